/*
 * Turns callbacks into view model calls, with the type code given at construction choosing the
 * action.
 */
package app.car.edit

import kotlin.Function1

class CarDetailLoadFunction(private val viewModel: CarDetailViewModel, private val type: Int) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (type) {
            // Refetches only when the flag goes from false to true. Previous false and new true
            // fetches, while a previous null or true does not. The new value is stored either way.
            0 -> {
                val value = p1 as Boolean?
                if (value == true && viewModel.pendingCarId.get() == false) {
                    viewModel.fetchData(false)
                }
                viewModel.pendingCarId.set(value)
            }
            1, 2, 3, 4, 5 -> {
                viewModel.fetchData(false)
            }
            6 -> {
                viewModel.resetItems()
            }
            else -> {
                // The current car properties are copied into the realtime data, with a missing car
                // id becoming 0, before the car is reloaded.
                val carProperties = viewModel.carProperties.get()
                if (carProperties != null) {
                    viewModel.realtimeData.updateFromResponse(
                        carProperties.carId ?: 0L, carProperties.properties, carProperties.location,
                        carProperties.hidden, carProperties.isPrivate, carProperties.dataTime?.time
                    )
                }
                viewModel.loadCar()
            }
        }
    }
}
