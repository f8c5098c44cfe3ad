/*
 * Opens the coordinates with the maps app at its index in the shared query results, then closes
 * the popup.
 */
package app.car.edit

import android.content.pm.ResolveInfo
import android.widget.PopupWindow
import app.geo.AnchorCoordinates
import app.listener.ItemSelectListener
import app.menu.PopupMenuItem
import com.prirotor.app.screen.carDetail.CarDetailFragment
import kotlin.jvm.internal.Ref

class GeoAppSelectListener(
    private val fragment: CarDetailFragment,
    private val coordinates: AnchorCoordinates,
    private val resolveResults: Ref.ObjectRef<List<ResolveInfo>?>,
    private val index: Int,
    private val window: PopupWindow
) : ItemSelectListener {
    override fun onItemSelected(popupMenuItem: PopupMenuItem) {
        // The results are read when the entry is tapped, not when it was built, and null is passed
        // on if there are none.
        fragment.openInMaps(coordinates, resolveResults.element?.get(index))
        window.dismiss()
    }
}
