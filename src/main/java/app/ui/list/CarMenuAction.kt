package app.ui.list

import android.widget.PopupWindow
import app.car2.CarView
import app.cars.DeferredViewModelCall
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import com.prirotor.app.entity.menu.MenuLinkModel

/**
 * The car row menu's link entries: kind 7 one of the car's menu links (selectEvent, opened in a
 * custom tab), kind 8 the car's defects (picks the car like the other entries, then messageEvent).
 * The popup closes after every selection.
 */
class CarMenuAction(val car: CarView, val link: MenuLinkModel?, val window: PopupWindow, val kind: Int) : ItemSelectListener {

    constructor(kind: Int, car: CarView, window: PopupWindow) : this(car, null, window, kind)

    override fun onItemSelected(item: PopupMenuItem) {
        val viewModel = car.listener
        if (viewModel != null) {
            if (kind == 7) {
                viewModel.selectEvent.setValue(link)
            } else {
                // Like the other entries: the selected car is fetched at once, another one after
                // the box of the current car is disconnected.
                val selectedCarId = viewModel.settingsProvider.selectedCarId
                if (selectedCarId != null && selectedCarId == car.carId) {
                    viewModel.fetchCar(car, viewModel.pageListener)
                } else {
                    viewModel.bluetoothProvider.disconnect(false, DeferredViewModelCall(viewModel, car, 2)::invoke)
                }
            }
        }
        window.dismiss()
    }
}
