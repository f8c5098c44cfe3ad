package app.callbacks

import android.view.View
import android.widget.AdapterView
import app.logging.AppLogger
import com.prirotor.app.screen.dashboard.DashboardFragment

/**
 * The period chosen in the private mode (kind 0) or transport mode (kind 1) prompt; the prompt's
 * buttons read and store the choice (PrivateModeListener, TransportModeListener).
 */
class SpinnerItemSelectedListener(private val fragment: DashboardFragment, private val kind: Int) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        AppLogger.debug("Period $position chosen in prompt $kind")
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
