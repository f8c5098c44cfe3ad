/*
 * Reacts to LiveData emissions for the car detail fragment, and the constructor's type code
 * decides how the value is read. A car view opens the avatar menu and a string opens a link. Two
 * other codes hide the keyboard or show a confirmation snackbar, and every remaining code hands
 * the value to the main activity as an error. The avatar popup is tracked through the fragment's
 * contextRef, so an emission while it is open closes it instead of opening a second one.
 */
package app.car.edit

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import app.car2.CarDeleteAction
import app.car2.CarDetailView
import app.car2.CarFlagAction
import app.databinding.CarListBinding
import app.databinding.GridListBinding
import app.menu.PopupMenuItem
import app.util.hideKeyboard
import com.prirotor.app.R
import com.prirotor.app.app.MainActivity
import com.prirotor.app.screen.carDetail.CarDetailFragment
import java.lang.ref.WeakReference

class CarDetailObserver(private val fragment: CarDetailFragment, private val type: Int) :
    Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (type) {
            0 -> {
                // Nothing happens unless the binding is a CarListBinding with an avatar image.
                // Beyond that point the emitted view must not be null.
                val value = t as CarDetailView?
                val avatarImage = (fragment.binding as CarListBinding?)?.avatarImage
                if (avatarImage != null) {
                    value!!
                    // A popup still held here means the menu is showing, so this emission acts as
                    // a toggle and closes it.
                    if (fragment.contextRef.get() != null) {
                        val popupWindow = fragment.contextRef.get()
                        popupWindow?.dismiss()
                        return
                    }
                    val binding = GridListBinding.inflate(LayoutInflater.from(avatarImage.context))
                    // The popup takes the avatar's measured width, so the avatar needs to have
                    // been laid out. Its height follows its content.
                    val popup = PopupWindow(binding.root, avatarImage.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

                    fragment.contextRef = WeakReference(popup)

                    // Reading back through the weak reference returns the popup, because the local
                    // variable still holds it strongly.
                    val popupWindow = fragment.contextRef.get()
                    if (popupWindow != null) {
                        binding.items = listOf(
                            PopupMenuItem(fragment.viewModel.localization.getText(R.string.avatar_pick_photo), CarFlagAction(fragment, value, popupWindow, 15)),
                            PopupMenuItem(fragment.viewModel.localization.getText(R.string.avatar_take_photo), CarFlagAction(fragment, value, popupWindow, 16)),
                            PopupMenuItem(fragment.viewModel.localization.getText(R.string.avatar_delete), CarFlagAction(fragment, value, popupWindow, 21))
                        )

                        popupWindow.isOutsideTouchable = true
                        popupWindow.elevation = fragment.resources.getDimension(R.dimen.toolbar_elevation)
                        popupWindow.setOnDismissListener(PopupDismissListener(fragment, 0))
                        popupWindow.showAsDropDown(avatarImage, 0, 0, Gravity.BOTTOM)
                    }
                }
            }
            2 -> {
                val activity1 = fragment.activity
                if (activity1 != null) {
                    activity1.hideKeyboard()
                }
            }
            3 -> {
                val main = fragment.mainActivity
                if (main != null) {
                    main.showSnackbarResource(R.string.follow_set, false, false)
                }
            }
            1 -> {
                val url = t as String?
                if (url != null) {
                    val main = fragment.mainActivity
                    if (main != null) {
                        main.openCustomTab(url)
                    }
                }
            }
            else -> {
                // Any type outside 0 to 3, including a negative one, lands here, and the value
                // must be a Throwable or null.
                val throwable = t as Throwable?
                val main = fragment.mainActivity
                if (main != null) {
                    main.handleError(throwable)
                }
            }
        }
    }

}
