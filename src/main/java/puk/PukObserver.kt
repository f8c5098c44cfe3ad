package puk

import androidx.lifecycle.Observer
import com.prirotor.app.screen.puk.PukFragment

/** Mode 0: confirm tapped, 1: a request failed, else: request a new code tapped. */
class PukObserver(
    private val fragment: PukFragment,
    private val mode: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> fragment.currentViewModel().unlock()
            1 -> fragment.getMainActivity()?.handleError(value as Throwable?)
            else -> fragment.currentViewModel().requestPuk()
        }
    }
}
