package buttonpanel

import app.commands.CarCommand

/**
 * One button of the car's control panel (control_item): its [label], the [actionId] it sends
 * and whether it can be pressed now.
 */
class ButtonState @JvmOverloads constructor(
    @JvmField val label: CharSequence?,
    @JvmField val actionId: CarCommand,
    @JvmField val enabled: Boolean = true,
) {
    override fun toString(): String = "ButtonState(label=$label, actionId=$actionId, enabled=$enabled)"
}
