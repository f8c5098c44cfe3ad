/*
 * Handles a choice from a car's popup menu. If the car is the currently selected car, the view
 * model fetches it right away; otherwise a DeferredViewModelCall is handed to the Bluetooth
 * provider's queue. The popup window is dismissed afterwards.
 */
package app.ui.list

import android.widget.PopupWindow
import app.car2.CarView
import app.cars.DeferredViewModelCall
import app.listener.ItemSelectListener
import app.popup.PopupMenuItem

class CarActionListener(val car: CarView, val window: PopupWindow, val kind: Int) : ItemSelectListener {

    override fun onItemClick(popupMenuItem: PopupMenuItem) {
        val car = this.car
        // Kind 0 uses errorEvent and deferred code 1. Any other kind uses scrollEvent and deferred
        // code 3.
        if (this.kind != 0) {
            val viewModel = car.listener
            if (viewModel != null) {
                val selectedCarId = viewModel.settingsProvider.selectedCarId
                // A null selectedCarId counts as a different car, so the call is queued instead of
                // fetched.
                if (selectedCarId != null && selectedCarId == car.carId) {
                    viewModel.fetchCar(car, viewModel.scrollEvent)
                } else {
                    viewModel.bluetoothProvider.enqueue(false, DeferredViewModelCall(viewModel, car, 3))
                }
            }
        } else {
            val viewModel2 = car.listener
            if (viewModel2 != null) {
                val selectedCarId = viewModel2.settingsProvider.selectedCarId
                if (selectedCarId != null && selectedCarId == car.carId) {
                    viewModel2.fetchCar(car, viewModel2.errorEvent)
                } else {
                    viewModel2.bluetoothProvider.enqueue(false, DeferredViewModelCall(viewModel2, car, 1))
                }
            }
        }
        // The window is dismissed even when the car has no listener and nothing else ran.
        this.window.dismiss()
    }
}
