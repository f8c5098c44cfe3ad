/*
 * Handles the share entry of the dashboard's car popup. It closes the popup, builds a text map
 * link from the car's current location, and opens the system chooser so the user can pick a target
 * app.
 */
package popupactions

import android.content.Intent
import android.widget.PopupWindow
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import com.prirotor.app.screen.dashboard.DashboardFragment

/** Kind 3: shares the car's position (a map link) with an app the user picks. */
class PopupAction(private val kind: Int, private val fragment: DashboardFragment, private val popup: PopupWindow) :
    ItemSelectListener {
    override fun onItemSelected(item: PopupMenuItem) {
        when (kind) {
            3 -> {
                // The popup is dismissed before the early returns, so it closes even when nothing
                // can be shared.
                popup.dismiss()
                // Without a loaded car or a known location, nothing is shared.
                val location = fragment.viewModel.carDetail.value?.location ?: return
                val activity = fragment.getMainActivity() ?: return
                val text = "https://maps.google.com/?q=${location.latitude},${location.longitude}"
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                // The chooser takes the tapped entry's title as its heading.
                activity.startActivity(Intent.createChooser(intent, item.title))
            }
            else -> throw IllegalArgumentException("PopupAction kind $kind")
        }
    }
}
