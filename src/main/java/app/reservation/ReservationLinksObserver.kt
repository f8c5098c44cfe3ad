package app.reservation

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import com.prirotor.app.R
import com.prirotor.app.entity.reservation.ReservationLinkModel
import com.prirotor.app.screen.reservations.ReservationsFragment
import databinding.FlexListBinding as GridListBinding

/**
 * The reservation links the action button asked for (DefectsMultiObserver kind 2 of the first
 * commit): none show a failure snackbar; one opens at once, an external one through an ACTION_VIEW
 * intent, any other in a custom tab; several are offered in a popup above the button. In every
 * case the view model's loading flag is cleared afterwards.
 */
class ReservationLinksObserver(val fragment: ReservationsFragment, val viewModel: ReservationViewModel) : Observer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        val links = value as List<ReservationLinkModel>?
        if (links.isNullOrEmpty()) {
            fragment.mainActivity?.showSnackbarResource(R.string.reserved_location_failed, true, false)
        } else if (links.size <= 1) {
            openLink(fragment, links.first())
        } else {
            // As wide as the action button; -2 is WRAP_CONTENT for its height.
            val actionButton = fragment.binding.actionButton
            val gridListBinding = GridListBinding.inflate(LayoutInflater.from(actionButton.context))
            val popupWindow = PopupWindow(gridListBinding.root, actionButton.measuredWidth, -2)
            // One menu entry per link, labelled with its name, in list order.
            val menuItems = ArrayList<PopupMenuItem>(links.size)
            for (link in links) {
                menuItems.add(PopupMenuItem(link.name, ReservationLinkAction(popupWindow, fragment), link))
            }
            gridListBinding.setItems(menuItems)
            popupWindow.isOutsideTouchable = true
            popupWindow.elevation = fragment.resources.getDimension(R.dimen.default_spacing)
            popupWindow.showAtLocation(actionButton, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        viewModel.loading.set(false)
    }

    companion object {
        /** A link without a URL does nothing. */
        fun openLink(fragment: ReservationsFragment, link: ReservationLinkModel) {
            val url = link.url ?: return
            val activity = fragment.mainActivity ?: return
            if (link.external == true) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } else {
                activity.openCustomTab(url)
            }
        }
    }
}

/** A link picked in the popup of several reservation links: it is opened and the popup closes. */
class ReservationLinkAction(val window: PopupWindow, val fragment: ReservationsFragment) : ItemSelectListener {
    override fun onItemSelected(item: PopupMenuItem) {
        (item.payload as? ReservationLinkModel)?.let { ReservationLinksObserver.openLink(fragment, it) }
        window.dismiss()
    }
}
