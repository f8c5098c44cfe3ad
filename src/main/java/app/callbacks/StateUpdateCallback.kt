/*
 * Reacts to changes in the dashboard view model. The selector fixed at construction decides which
 * state is read and what is reloaded or refreshed. Many branches end in refreshState; some read
 * the passed value, while others ignore it and read the view model's own observable fields.
 */
package app.callbacks

import app.util.emit as k

class StateUpdateCallback(
    private val viewModel: DashboardViewModel,
    private val selector: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (selector) {
            0, 1 -> {
                val booleanValue = value as Boolean
                // A true value also reloads before the refresh; refreshState runs either way.
                if (booleanValue) {
                    viewModel.reload(true)
                }
                viewModel.refreshState()
            }
            2 -> {
                val online = value as Boolean?
                val isOnline = online == true
                // Reload fires only on a change from false to true, so true after a null state
                // does not reload. The value is stored afterwards, null included, and the next
                // call compares against it.
                if (isOnline && viewModel.onlineState.value == false) {
                    viewModel.reload(true)
                }
                viewModel.onlineState.set(online)
            }
            3 -> {
                val cars = viewModel.cars.value
                if (cars != null) {
                    // The selected id is read again for every car, as the loop compares against it.
                    val match = cars.find {
                        val carId = it.carId
                        val selectedId = viewModel.selectedCarId()
                        selectedId != null && carId == selectedId
                    }
                    // With no matching car, or no selected id, the car info keeps its old name and
                    // box info.
                    if (match != null) {
                        val carInfo = viewModel.carInfo
                        carInfo.setName(match.singleLineName)
                        carInfo.setBoxInfo(match.boxInfo)
                    }
                }
                val carsList = viewModel.cars.value
                val noCarsEvent = viewModel.noCarsEvent
                // A null list counts as empty: it reports no cars and loads nothing.
                if (carsList != null && carsList.isNotEmpty()) {
                    noCarsEvent.k(false)
                    DashboardViewModel.loadCars(viewModel, false, 15)
                } else {
                    noCarsEvent.k(true)
                }
                viewModel.refreshState()
            }
            4, 5 -> viewModel.refreshCommandState()
            6 -> {
                val props = viewModel.carProperties.value
                // With no properties nothing happens, not even reload or refresh.
                if (props != null) {
                    // Attention is needed when either requestTakeOver or check is true, and null
                    // counts as false. A null carId becomes 0 before the status update.
                    val isTakeOverRequested = props.requestTakeOver == true || props.check == true
                    val carInfo = viewModel.carInfo
                    carInfo.setAttentionRequired(isTakeOverRequested)
                    carInfo.setTakeOverRequested(props.requestTakeOver == true)
                    val carId = props.carId ?: 0L
                    val properties = props.properties
                    val location = props.location
                    val hidden = props.hidden
                    val isPrivate = props.isPrivate
                    val dataTime = props.dataTime?.time
                    viewModel.carStatus.update(carId, properties, location, hidden, isPrivate, dataTime)
                    val pendingRefresh = viewModel.pendingRefresh
                    // When a refresh is pending, the refreshing flag is cleared; the pending flag
                    // itself stays set while keepPending is true.
                    if (pendingRefresh.value) {
                        viewModel.refreshing.set(false)
                        if (!viewModel.keepPending.value) {
                            pendingRefresh.set(false)
                        }
                    }
                    viewModel.reload(false)
                    viewModel.refreshState()
                }
            }
            7 -> {
                val caps = viewModel.capabilities.value
                if (caps != null) {
                    viewModel.carInfo.setCapabilities(caps)
                }
                // Reload and refresh run even when capabilities are null.
                viewModel.reload(true)
                viewModel.refreshState()
            }
            8, 9, 13 -> viewModel.refreshState()
            10 -> viewModel.resetEvent.k(null)
            11, 12 -> viewModel.refreshState()
            14 -> viewModel.refreshSheet()
            else -> {
                // As with selector 2, cars load only when activeState goes from false to true, and
                // the new value, null included, is stored after the check.
                val isRefreshing = value as Boolean?
                if (isRefreshing == true && viewModel.activeState.value == false) {
                    DashboardViewModel.loadCars(viewModel, false, 15)
                }
                viewModel.activeState.set(isRefreshing)
                viewModel.refreshLoadingState()
            }
        }
    }
}
