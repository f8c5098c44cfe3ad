package app.cars

import androidx.fragment.app.Fragment
import androidx.lifecycle.E_2
import androidx.lifecycle.o_2
import androidx.lifecycle.t_2
import androidx.lifecycle.u_2
import androidx.lifecycle.w_2
import app.capabilities.CarCapabilities
import app.carpicker.CarSelectionListener
import app.car2.CarView
import app.coroutines.AppDispatchers
import app.coroutines.CoroutineJob
import app.coroutines.CoroutineLauncher
import app.coroutines.CoroutineScopes
import app.dispatch.Coroutines
import app.fragmentnavigation.FragmentStackNavigator
import app.logging.AppLogger
import app.navigation.NavigationEntry
import app.util.DelayContinuation
import kotlin.jvm.internal.Ref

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
				val capabilities = value as CarCapabilities
				val viewModel = receiver as CarListViewModel
				val logger = AppLogger.tree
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
					// Without a listener the open event fires with null.
					viewModel.openCarEvent.k(null)
				}
				// Refreshing is cleared only after the selection has been published.
				viewModel.refreshing.set(false)
			}
			1 -> {
				val jobRef = receiver as Ref.ObjectRef<Any?>
				val job = jobRef.element as CoroutineJob?
				if (job != null) {
					job.cancel(null)
				}
				val scheduler = AppDispatchers.scheduler
				jobRef.element = CoroutineLauncher.launch(CoroutineScopes.create(Coroutines.dispatcher), null, DelayContinuation(target as E_2, extra as CarSelectionListener, null), 3)
			}
			else -> {
				val lifecycleOwner = value as u_2?
				val navigator = receiver as FragmentStackNavigator
				val fragment = target as Fragment
				// A pending operation whose first element equals this fragment's tag blocks
				// attaching the observer.
				var pendingPop = false
				if (!navigator.pendingOperations.isEmpty()) {
					val iterator = navigator.pendingOperations.iterator()
					while (iterator.hasNext()) {
						val operation = iterator.next()
						if ((operation as Pair<*, *>).first == fragment.tag) {
							pendingPop = true
							break
						}
					}
				}
				// Nothing is attached when no lifecycle owner is passed.
				if (lifecycleOwner != null && !pendingPop) {
					val fragmentLifecycle = fragment.viewLifecycleOwner.lifecycle
					if ((fragmentLifecycle as w_2).c.a(o_2.CREATED)) {
						val navEntry = extra as NavigationEntry
						fragmentLifecycle.a(navigator.viewObserverFactory.invoke(navEntry) as t_2)
					}
				}
			}
		}
		return Unit
	}

}
