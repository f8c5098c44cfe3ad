package app.bridge

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import app.home.HomeViewModel
import app.validation.FormValidator
import validation.FieldValidator
import viewmodel.AppViewModel

/**
 * What the build leaves out of LambdaDispatcher and the module definitions, moved here unchanged:
 * kinds 12, 21 and 22 build navigation's internal view models (NavControllerViewModel and the
 * fragment navigator's and back stack entry's), which have no public constructor and are reached
 * only from library copies; FieldValidator/FormValidator and AppViewModel/HomeViewModel exist
 * nowhere and nothing resolves them.
 */
object LambdaDispatcherOtherKinds {
    fun invoke(kind: Int, p1: Any?): Any? = when (kind) {
        12 -> r0.t_2()
        21 -> t0.g_2.a_2()
        // A SavedStateHandle is built from the CreationExtras supplied by the caller.
        22 -> u0.b_2((p1 as CreationExtras).let { it.createSavedStateHandle() })
        else -> null
    }

    fun module(factory: (Any, Any) -> Unit, viewModelFactory: (Any, Any) -> Unit) {
            factory(FieldValidator::class, ModuleDefinitions(9))
            viewModelFactory(AppViewModel::class, ModuleDefinitions(21))
    }

    fun definition(definitionId: Int): Any? = when (definitionId) {
            9 -> FormValidator(0)
            21 -> HomeViewModel()
            else -> null
    }
}
