package buttonpanel

import app.callbacks.DashboardViewModel
import app.car2.CarDetailView

/**
 * One page of the car's control panel (control_item): two commands of [car], the first on the
 * left button (cancelState), the second on the right one (acceptState); a press sends the command
 * through [dashboard].
 */
class ButtonPanelViewModel(@JvmField val car: CarDetailView?, @JvmField val dashboard: DashboardViewModel?) {
    @JvmField
    var cancelState: ButtonState? = null

    @JvmField
    var acceptState: ButtonState? = null

    val firstCommand: ButtonState?
        get() = cancelState

    fun setFirstCommand(command: ButtonState?) {
        cancelState = command
    }

    fun setSecondCommand(command: ButtonState?) {
        acceptState = command
    }

    override fun toString(): String = "ButtonPanelViewModel(first=$cancelState, second=$acceptState)"
}
