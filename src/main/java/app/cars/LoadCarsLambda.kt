/*
 * Runs as a coroutine block. It maps carsState.b to CarViews, chooses filterState, publishes the
 * list and starts FilterCarsAction on Dispatchers.b. A null carsState.b does nothing.
 */
package app.cars

import kotlinx.coroutines.Dispatchers
import app.cars.FilterCarsAction as CarsUpdateTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoadCarsLambda(val viewModel: CarListViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = viewModel.carsState.b
        if (response != null) {
            val cars = viewModel.carMapper.buildCarList(response, viewModel)
            // Ten cars give true and nine give false.
            val showFilter = cars.size > 9
            viewModel.filterState.e(showFilter)
            viewModel.loadingEvent.k(false)
            viewModel.carsLiveData.k(cars)
            CoroutineScope(Dispatchers.b).launch(block = CarsUpdateTask(cars, viewModel))
            viewModel.loading.e(false)
        }
    }
}
