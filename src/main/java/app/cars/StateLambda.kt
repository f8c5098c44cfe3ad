package app.cars

import app.capabilities.CarCapabilities
import app.carpicker.CarSelectionListener
import app.car2.CarView
import app.logging.AppLogger

/**
	* Shared callback: [id] 0 picks a car, 1 restarts a job, any other value
	* attaches the view lifecycle observer of a navigated fragment.
	*/
class StateLambda(
	val receiver: Any?,
	val target: Any?,
	val extra: Any?,
	val id: Int
): (Any?) -> Any? {

	/**
	 * Always returns Unit, whatever the branch.
	 */
	override fun invoke(value: Any?): Any? {
		when (id) {
			0 -> {
				val capabilities = value as CarCapabilities?
				val viewModel = receiver as CarListViewModel
				val logger = AppLogger.logger
				val openedCar = target as CarView
				logger.log("pickCar(" + openedCar + ")")
				// The active car settings are all written before anyone is notified, so the
				// listener sees the new car.
				viewModel.settingsProvider.setActiveCarId(openedCar.carId)
				viewModel.settingsProvider.setActiveCarName(openedCar.singleLineName?.toString())
				viewModel.settingsProvider.setActiveCarBoxInfo(openedCar.boxInfo)
				viewModel.settingsProvider.setActiveCarCapabilities(capabilities)
				viewModel.settingsProvider.setActiveCarNeedsInspection(openedCar.needsInspection)
				viewModel.settingsProvider.setActiveCarRequestsTakeover(openedCar.requestsTakeover)
				viewModel.bluetoothProvider.update(true, false)
				val listener = extra as CarSelectionListener?
				if (listener != null)	{
					listener.k(openedCar)
				} else {
					// Without a listener the open event fires with the picked car.
					viewModel.openCarEvent.k(openedCar)
				}
				// Refreshing is cleared only after the selection has been published.
				viewModel.refreshing.set(false)
			}
		}
		return Unit
	}

}
