/*
 * Rebuilds CarViewModel.carState from the car data cached in the view model and keeps the
 * unsecured-until timer in step with the car properties. It implements Function2 over a scope and
 * a continuation so it can be passed where a coroutine block of that shape is expected; invoke
 * calls update synchronously and returns Unit.
 */
package app.callbacks

import app.coroutines.AppDispatchers
import app.coroutines.CoroutineLauncher
import app.coroutines.CoroutineScopes
import java.util.Date
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class UnsecuredUntilUpdater(private val viewModel: CarViewModel) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * The form CoroutineLauncher starts (DashboardViewModel.launchSync): the task in its compiled
     * form; the state is rebuilt on the scope's dispatcher and the task ends at once.
     */
    constructor(viewModel: CarViewModel, completion: Continuation<*>?) : this(viewModel)

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        update()
        return Unit
    }

    /**
     * With no cars loaded, nothing is rebuilt and loading is left as it is; carStateEvent is
     * cleared in both cases.
     */
    fun update() {
        val cars = viewModel.cars.get()
        if (cars != null) {
            viewModel.carState.value = viewModel.carStateFactory.createState(
                cars,
                viewModel.carProperties.get(),
                viewModel.capabilities.get(),
                viewModel.carDetailState.get(),
                viewModel.privateSettings.get(),
                viewModel.privateMode.get(),
                viewModel.trailerTransportMode.get(),
                viewModel.distressMode.get(),
                viewModel
            )
            val carState = viewModel.carState.value
            val timeoutField = carState?.basicSecurityTimeout
            val indicatorField = carState?.basicSecurityInactive
            // The timeout and inactive fields come from the state just built, so
            // updateUnsecuredStatus always sees the values from this call.
            viewModel.carStateFactory.updateUnsecuredStatus(timeoutField, indicatorField, viewModel.carProperties.get())
            val unsecuredUntil = viewModel.carProperties.get()?.unsecuredUntil
            // The timer changes only when the deadline in the properties differs from the stored
            // one. A deadline 60,000 ms ahead gives remaining 60000, and a deadline already past
            // gives a negative value, which is passed on unchanged.
            if (unsecuredUntil != viewModel.unsecuredUntil.get()) {
                if (unsecuredUntil != null) {
                    val remaining = unsecuredUntil.time - Date().time
                    // Each launch uses a fresh scope on the main dispatcher, and update returns
                    // without waiting for it.
                    CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.main)) {
                        MyBaseCommand.startWithTimeout(viewModel, unsecuredUntil, remaining)
                    }
                } else {
                    CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.main)) {
                        MyBaseCommand.stopTimer(viewModel)
                    }
                }
            }
            viewModel.loading.set(false)
        }
        viewModel.carStateEvent.value = null
    }
}
