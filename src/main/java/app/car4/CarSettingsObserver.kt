package app.car4

import androidx.lifecycle.Observer
import app.car.edit.mainActivity
import com.prirotor.app.screen.carSettings.CarSettingsFragment

/**
 * The car settings screen's events: kind 0 a setting was saved (a snackbar shows the server's
 * message), 1 an error (the error display shows it).
 */
class CarSettingsObserver(private val fragment: CarSettingsFragment, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val main = fragment.mainActivity ?: return
        when (kind) {
            0 -> if (value is CharSequence) main.showSnackbar(value, false, false)
            else -> if (value is Throwable) main.handleError(value)
        }
    }
}
