package app.ui2

import com.prirotor.app.R
import android.view.View
import androidx.databinding.ObservableBoolean
import java.lang.ref.WeakReference

/**
 * List item that displays a button with icon and text.
 *
 * @property text The button label text
 * @property hint Optional hint or description text
 * @property iconRes Optional resource ID for the button icon
 * @property enabled Observable boolean controlling whether the button is enabled
 * @property inCooldown Observable boolean tracking whether the button is in cooldown period
 */
class ActionButton(
    val text: CharSequence?,
    val hint: CharSequence?,
    val iconRes: Int?,
    val enabled: ObservableBoolean,
    val inCooldown: ObservableBoolean,
) : WeakViewItem(true, WeakReference<View?>(null)) {
    /** Fixed resource ID. */
    val backgroundRes: Int? = R.color.greyDark

    /** The names the toggle row's binding reads the switch state and the hint by. */
    val enabledState: ObservableBoolean
        get() = enabled
    val description: CharSequence?
        get() = hint
}
