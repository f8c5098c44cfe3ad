/*
 * Handles two-argument callbacks from the car detail fragment. Code 0 builds a popup listing the
 * installed apps that can show a map location, and every other code uploads the picked image when
 * the pick succeeded. The map popup is tracked through the fragment's hostRef, so calling this
 * while one is open only closes it. The list of matching apps sits in a Ref.ObjectRef that every
 * menu entry shares with its GeoAppSelectListener, which looks up its app by position when tapped.
 */
package app.car.edit

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.car2.ItemClickAction
import app.compat.PackageManagerFlags
import app.databinding.CarListBinding
import app.databinding.GridListBinding
import app.geo.AnchorCoordinates
import app.logging.AppLogger
import app.menu.PopupMenuItem
import app.util.getAppLabel
import com.prirotor.app.R
import com.prirotor.app.screen.carDetail.CarDetailFragment
import kotlin.Function2
import kotlin.jvm.internal.Ref
import java.lang.ref.WeakReference

class CarDetailPopupFunction(private val fragment: CarDetailFragment, private val type: Int) :
    Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (type) {
            0 -> {
                // A null view builds no popup, but the coordinates must be present.
                val view = p1 as View?
                val coordinates = p2 as AnchorCoordinates

                if (fragment.hostRef.get() != null) {
                    val popupWindow = fragment.hostRef.get()
                    popupWindow?.dismiss()
                    return
                }
                view?.let {
                    val binding = GridListBinding.inflate(LayoutInflater.from(view.context))
                    val popup = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    fragment.hostRef = WeakReference(popup)
                    val items = mutableListOf<PopupMenuItem>()

                    val resolveResults = Ref.ObjectRef<List<ResolveInfo>?>()
                    val popupWindow = fragment.hostRef.get()
                    if (popupWindow != null) {
                        val main = fragment.mainActivity
                        if (main != null) {
                            try {
                                // The generic geo URI serves only to ask which activities can
                                // handle a map view.
                                val gmmIntentUri = Uri.parse("geo:0,0")
                                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                                // API 33 and later take the query flags as an object from
                                // PackageManagerFlags, while older versions take the int flag.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    resolveResults.element = main.packageManager?.queryIntentActivities(mapIntent, PackageManagerFlags.resolveInfoFlags())
                                } else {
                                    resolveResults.element = main.packageManager?.queryIntentActivities(mapIntent, PackageManager.MATCH_DEFAULT_ONLY)
                                }
                            } catch (e: Exception) {
                                AppLogger.log("Failed to list geo activities")
                            }
                            if (!resolveResults.element.isNullOrEmpty()) {
                                // Each app gets its own entry, labelled with its app label or
                                // "..." when its activity info is missing. The entry keeps its
                                // index i into the shared list.
                                for (i in 0 until (resolveResults.element?.size ?: 0)) {
                                    val label =
                                        fragment.viewModel.localization.getFormattedString(R.string.open_maps_with, resolveResults.element?.get(i)?.activityInfo?.let { it.getAppLabel(main) }
                                                ?: "...")
                                    items.add(PopupMenuItem(label, GeoAppSelectListener(fragment, coordinates, resolveResults, i, popupWindow)))
                                }
                            } else {
                                // With no matching app, one generic entry is offered, handled by
                                // ItemClickAction with code 12.
                                items.add(
                                    PopupMenuItem(
                                        fragment.viewModel.localization.getText(R.string.open_maps), ItemClickAction(fragment, popupWindow, coordinates, 12)
                                    )
                                )
                            }
                        }

                        binding.items = items

                        // The anchor's on-screen rectangle and the window's visible frame feed the
                        // vertical offset used when showing the popup.
                        val rootRect = Rect()
                        it.getGlobalVisibleRect(rootRect)

                        val screenRect = Rect()
                        (fragment.binding as CarListBinding?)?.root?.getWindowVisibleDisplayFrame(screenRect)
                        popupWindow.isOutsideTouchable = true
                        popupWindow.elevation = fragment.viewModel.resources.context().resources.getDimension(R.dimen.toolbar_elevation)
                        popupWindow.animationStyle = android.R.style.Animation_Dialog
                        popupWindow.setOnDismissListener(PopupDismissListener(fragment, 3))
                        // Take a visible frame bottom of 2000, an anchor top of 1500, an anchor
                        // height of 100 and w12 of 36. The offset is 2000 - 1500 + 100 + 36 = 636,
                        // measured up from the bottom, which puts the popup's bottom edge at 1364,
                        // 136 pixels above the anchor's top.
                        val rootView = (fragment.binding as CarListBinding?)?.root
                        // Shown from the bottom of the window so that it sits just above the anchor
                        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, screenRect.bottom - rootRect.top + rootRect.height() + fragment.viewModel.resources.dimen(R.dimen.w12))
                    }
                }
            }
            1 -> {
                // Both remaining codes behave alike: the image is uploaded only when the first
                // argument is true, and the URI may still be null.
                val isSelected = p1 as Boolean
                val uri = p2 as Uri?
                if (isSelected) {
                    fragment.viewModel.uploadImage(uri)
                }
            }
            else -> {
                val isSelected = p1 as Boolean
                val uri = p2 as Uri?
                if (isSelected) {
                    fragment.viewModel.uploadImage(uri)
                }
            }
        }
    }

}
