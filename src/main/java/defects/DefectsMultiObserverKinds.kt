/*
 * Routes each observed value by [type], casting [target] and [source] to the classes that kind
 * expects, so a mismatched pairing fails with ClassCastException. Kind 1 ignores the value and
 * subscribes the start screen to the settings view model's authorization provider. Kind 2 handles
 * a reservation's links and then always clears the reservation view model's loading flag. Any
 * other kind forwards the value to [source] at most once per time the listener's pending flag is
 * set.
 */
package defects

import app.favorites.dao.CustomTabLaunch
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.PopupWindow
import com.prirotor.app.R
import com.prirotor.app.entity.reservation.ReservationLinkModel
import com.prirotor.app.screen.init.InitFragment
import com.prirotor.app.screen.reservations.ReservationsFragment
import events.CarSelectionListener
import app.databinding.GridListBinding
import app.databinding.ListScreenBinding
import menu.PopupMenuItem
import reservations.ReservationViewModel
import app.settings.SettingsViewModel
import app.cars.SwitchedLambda
import androidx.lifecycle.Observer
import com.prirotor.app.app.MainActivity

/**
 * Kinds 1, 2 and any other of DefectsMultiObserver, moved out unchanged: nothing here creates
 * them (the start screen subscribes through SwitchedLambda 7, CarSelectionListener forwards once
 * itself, and kind 2 is the reservation links' handler, which the reservations screen may take
 * back), so they stay out of the build.
 */
class DefectsMultiObserverKinds(
    val type: Int,
    val target: Any,
    val source: Any
) : Observer<Any?>
{
    override fun onChanged(value: Any?)
    {
        when (type)
        {
            // Every change adds one more subscription through SwitchedLambda kind 7 on the same
            // InitFragment.
            1 ->
            {
                (target as SettingsViewModel).authorizationProvider
                    .subscribe(SwitchedLambda((source as InitFragment), 7))
            }

            2 ->
            {
                // The cast is unchecked, so both a null and an empty list lead to the failure
                // snackbar.
                val links = value as List<ReservationLinkModel>?
                val fragment = target as ReservationsFragment
                if (links.isNullOrEmpty())
                {
                    fragment.mainActivity?.let {
                        it.showSnackbarResource(R.string.reserved_location_failed, true, false)
                    }
                }
                else
                {
                    // Only one link reaches this branch, because the empty case was handled above.
                    if (links.size <= 1)
                    {
                        val url = links.first().url
                        // A single link without a url shows nothing, and loading is still cleared.
                        if (url != null)
                        {
                            // Only external == true opens the link through the system's VIEW
                            // intent; false or null opens it in a custom tab inside the app.
                            if (links.first().external == true)
                            {
                                fragment.mainActivity?.let {
                                    it.startActivity(
                                        Intent(
                                            "android.intent.action.VIEW",
                                            Uri.parse(url)
                                        )
                                    )
                                }
                            }
                            else
                            {
                                fragment.mainActivity?.let {
                                    MainActivity.openCustomTab(it, url)
                                }
                            }
                        }
                    }
                    else
                    {
                        // With two or more links, the popup needs the screen's binding and its
                        // action button. If either is missing, nothing is shown, but loading is
                        // still cleared.
                        val bindingHolder = fragment.bindingHolder()
                        val binding = bindingHolder.value as ListScreenBinding?
                        if (binding != null)
                        {
                            val actionButton = binding.actionButton
                            if (actionButton != null)
                            {
                                val context = actionButton.getContext()
                                val gridListBinding =
                                    GridListBinding.inflate(LayoutInflater.from(context))
                                // The popup's width matches the action button's measured width,
                                // and -2 is WRAP_CONTENT for its height.
                                val popupWindow =
                                    PopupWindow(
                                        gridListBinding.root,
                                        actionButton.measuredWidth,
                                        -2
                                    )
                                val menuItems =
                                    ArrayList<PopupMenuItem>(links.size)
                                val iterator =
                                    links.iterator()
                                while (iterator.hasNext())
                                {
                                    val link = iterator.next()
                                    // Each item carries its link and the same CustomTabLaunch kind
                                    // 5, built with this popup and the fragment.
                                    menuItems.add(
                                        PopupMenuItem(
                                            link.name,
                                            CustomTabLaunch(
                                                5,
                                                popupWindow,
                                                fragment
                                            ),
                                            link
                                        )
                                    )
                                }
                                gridListBinding.setItems(menuItems)
                                // A touch outside the popup closes it.
                                popupWindow.isOutsideTouchable = true
                                popupWindow.elevation =
                                    fragment.resources.getDimension(R.dimen.default_spacing)
                                // The button only supplies the window, so the popup sits at the
                                // bottom centre of that window with no offset, not next to the
                                // button.
                                popupWindow.showAtLocation(
                                    actionButton,
                                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                                    0,
                                    0
                                )
                            }
                        }
                    }
                }
                (source as ReservationViewModel).loading.set(false)
            }

            else ->
            {
                // The atomic swap from true to false lets one value through per arming. Later
                // values are dropped until pending is set to true again.
                if ((target as CarSelectionListener).pending.compareAndSet(true, false))
                {
                    (source as Observer<Any?>).onChanged(value)
                }
            }
        }
    }
}
