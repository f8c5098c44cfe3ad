package app.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras as ViewModelExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

object HexDigits {
    /**
     * Lowercase digits, indexed by nibble value 0..15.
     */
    val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    /**
     * Gets the ViewModel from viewModelStore through a factory bound to scope.
     */
    @OptIn(KoinInternalApi::class)
    fun createViewModel(
        vmClass: KClass<*>,
        viewModelStore: ViewModelStore,
        extras: ViewModelExtras,
        scope: Scope,
        scopeOwner: Function0<*>?
    ): ViewModel {
        val qualifiedName = vmClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key joins the ViewModelProvider default-key prefix and the class name. Requests for
        // the same class in the same store therefore get the same instance; Koin builds it from the
        // class's definition with the parameters scopeOwner gives.
        @Suppress("UNCHECKED_CAST")
        return resolveViewModel(vmClass as KClass<ViewModel>, viewModelStore, "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName",
            extras, null, scope, scopeOwner as (() -> ParametersHolder)?)
    }


}
