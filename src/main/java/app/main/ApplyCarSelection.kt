/*
 * Runs as a coroutine body. It builds the car list from the CarModel items, picks the car whose
 * carId equals categoryId, and copies that car's id, name, box info and flags, plus the given
 * filter, into sessionStore. It then clears loadingState and launches NavigateSuspend on the main
 * dispatcher to show the dashboard.
 */
package app.main

import kotlinx.coroutines.CoroutineScope
import app.car2.CarStateFactory
import capabilities.CarCapabilities
import com.prirotor.app.app.MainActivity
import com.prirotor.app.entity.car.CarModel
import concurrency.CoroutineLauncher
import concurrency.DispatchersHolder
import concurrency.ScopeFactory
import kotlin.coroutines.Continuation

class ApplyCarSelection(
    private val activity: MainActivity,
    private val items: List<*>,
    private val categoryId: Long,
    private val filter: CarCapabilities?,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(
        coroutineScope: CoroutineScope,
        continuation: Continuation<Unit>,
    ): Any? {
        // Items that are not CarModel are dropped. When no car matches, the session is left
        // unchanged, but loading is still cleared and navigation still happens.
        val matchedCar = (activity.lazyProvider.value as CarStateFactory)
            .buildCarList(items.filterIsInstance<CarModel>(), null)
            .firstOrNull { car -> car.carId == categoryId }

        if (matchedCar != null) {
            activity.sessionStore.let { preferences ->
                preferences.activeCarId = matchedCar.carId
                preferences.activeCarName = matchedCar.singleLineName?.toString()
                preferences.activeCarBoxInfo = matchedCar.boxInfo
                // Capabilities come from the constructor rather than from the car, so a null
                // filter clears them.
                preferences.activeCarCapabilities = filter
                preferences.activeCarNeedsInspection = matchedCar.needsInspection
                preferences.activeCarRequestsTakeover = matchedCar.requestsTakeover
            }
        }

        activity.loadingState.set(false)
        // Navigates on the main dispatcher
        CoroutineLauncher.launchDefault(
            ScopeFactory.create(DispatchersHolder.main),
            null,
            NavigateSuspend(activity),
            3
        )
        return Unit
    }
}
