/*
 * One click listener with two behaviours, chosen by kind. The first and second values are cast to
 * types that depend on kind. Kind 0 builds a car's action popup: it inflates a grid list, adds
 * menu entries according to the car's flags and links, and shows the window aligned to the clicked
 * view. Any other kind treats first as a Snackbar and second as its action listener, runs the
 * action, then dismisses the bar.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import app.databinding.GridListBinding
import app.car2.CarView
import app.ui.list.CarMenuAction as CarDeleteAction
import app.ui.list.CarMenuAction as CustomTabLaunch
import app.util.showPopupAligned
import app.auth.UiResourceProvider
import app.links.MenuLink
import app.popup.PopupMenuEntry
import app.popup.PopupMenuItem
import app.popup.PopupMenuSeparator
import com.prirotor.app.R

class MenuClickListener(val kind: Int, val first: Any, val second: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        val second = this.second
        val first = this.first
        // A wrong pairing of kind and values fails at the casts below with a ClassCastException.
        when (this.kind) {
            0 -> {
                val gridListBinding = GridListBinding.inflate(LayoutInflater.from(view.context))
                val popupWindow = PopupWindow(gridListBinding.e, -2, -2)
                val arrayList = ArrayList<PopupMenuEntry>()
                val carView = second as CarView
                val isFavorite = carView.isFavorite
                val carListAdapter2 = first as CarListAdapter2
                // The favorite entry appears when the car is already a favorite, so it can be
                // removed, or when selectedPosition is above 1. A null position counts as 0. For
                // example, a non-favorite at position 2 shows "add", and at position 1 the entry
                // is hidden.
                if (isFavorite || (carListAdapter2.selectedPosition ?: 0) > 1) {
                    arrayList.add(PopupMenuItem(Config.instance().getString(if (isFavorite) R.string.remove_favorite else R.string.add_favorite), FavoriteToggleListener(carView, popupWindow, 0), icon = if (isFavorite) R.drawable.ic_star_filled else R.drawable.ic_star))
                }
                // The car action entry is always present. It uses CarActionListener kind 0, the
                // errorEvent path.
                arrayList.add(PopupMenuItem(Config.instance().getString(R.string.car_action), CarActionListener(carView, popupWindow, 0), icon = R.drawable.ic_car))
                if (carView.canManageDefects) {
                    // CustomTabLaunch and CarDeleteAction are both aliases of CarMenuAction. Only
                    // the arguments and the trailing code, 8 here and 7 for links, tell the
                    // entries apart.
                    arrayList.add(PopupMenuItem(Config.instance().getString(R.string.view_issues), CustomTabLaunch(8, carView, popupWindow), icon = R.drawable.ic_bug))
                }
                if (carView.isHasSettings) {
                    // FavoriteToggleListener with kind 1 takes the closeEvent fetch-or-queue path,
                    // not the favorite toggle.
                    arrayList.add(PopupMenuItem(Config.instance().getString(R.string.car_settings), FavoriteToggleListener(carView, popupWindow, 1), icon = R.drawable.ic_settings_2))
                }
                if (carView.canReturn) {
                    // CarActionListener kind 1 takes the scrollEvent path with deferred code 3.
                    arrayList.add(PopupMenuItem(Config.instance().getString(R.string.return_car), CarActionListener(carView, popupWindow, 1), icon = R.drawable.ic_uturn))
                }
                val menuLinks = carView.menuLinks
                // The separator is added whenever the list is non-null, so an empty link list
                // leaves a separator with nothing after it.
                if (menuLinks != null) {
                    arrayList.add(PopupMenuSeparator())
                    for (link in menuLinks as List<MenuLink>) {
                        arrayList.add(PopupMenuItem(link.title, CarDeleteAction(carView, link, popupWindow, 7), icon = R.drawable.ic_call))
                    }
                }
                gridListBinding.useFlexLayout()
                gridListBinding.setItems(arrayList)
                popupWindow.isOutsideTouchable = true
                val lazyCarFactory = CarListAdapter2.lazyCarFactory
                // Reading the lazy value initializes the shared provider on first use. The
                // elevation comes from a dimension resource.
                popupWindow.elevation = (lazyCarFactory.getValue() as UiResourceProvider).getContext().resources.getDimension(R.dimen.popup_elevation)
                view.getLocationInWindow(IntArray(2))
                // recyclerView is read through get(), which can yield null, and that value is
                // passed on unchanged.
                popupWindow.showPopupAligned(view, (lazyCarFactory.value as UiResourceProvider).getDimensionPixelSize2(R.dimen.popup_offset), 8388613, carListAdapter2.recyclerView?.get() as View?, true)
            }
            else -> {
                val bar: BaseTransientBottomBar<*> = first as Snackbar
                // The clicked view is forwarded to the action listener unchanged.
                val listener = second as View.OnClickListener
                listener.onClick(view)
                // The listener runs first, then the bar is dismissed with event code 1, the action
                // dismiss event.
                // (dispatchDismiss is not public: dismiss() reports event code 3, a manual dismiss.)
                bar.dismiss()
            }
        }
    }
}
