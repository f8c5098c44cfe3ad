/*
 * Opens a dropdown under a settings field that lists either fuel types (code 0) or places (any
 * other code). Picking an entry hands it to ItemClickAction together with the field and the popup.
 * Fuel types keep their popup in activityRef and places in fragmentRef, so invoking the same kind
 * again while it is open closes that popup instead of stacking a second one. The places list also
 * begins with an entry that clears the field.
 */
package app.car.edit

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.action.CancelAction
import app.car2.ItemClickAction
import app.databinding.GridListBinding
import app.menu.PopupMenuItem
import app.ui2.SettingsEditField
import com.prirotor.app.R
import com.prirotor.app.entity.fuel.FuelTypeModel
import com.prirotor.app.entity.place.PlaceModel
import com.prirotor.app.screen.carDetail.CarDetailFragment
import java.lang.ref.WeakReference
import kotlin.jvm.functions.Function3

class FuelPlacePopupFunction(private val fragment: CarDetailFragment, private val type: Int) :
    Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (type) {
            0 -> {
                val clickField = p1 as SettingsEditField
                val view = p2 as View
                // The cast does not check the list's element type, so the caller must pass fuel
                // types here.
                val items = p3 as List<FuelTypeModel>
                if (fragment.activityRef.get() != null) {
                    val popupWindow = fragment.activityRef.get()
                    popupWindow?.dismiss()
                    return
                }
                val binding = GridListBinding.inflate(LayoutInflater.from(view.context))
                // The popup takes the field's measured width so that it lines up with the field,
                // and it grows with its content.
                val popup = PopupWindow(binding.root, view.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

                fragment.activityRef = WeakReference(popup)

                // The local popup keeps the object alive, so reading it back through the weak
                // reference yields it.
                val popupWindow = fragment.activityRef.get()
                if (popupWindow != null) {
                    // Entries keep the list's order, and each is labelled with its fuel type name
                    // and carries action code 14.
                    binding.items = items.map { PopupMenuItem(it.fuelTypeName, ItemClickAction(it, popupWindow, clickField, 14)) }

                    popupWindow.isOutsideTouchable = true
                    popupWindow.elevation = fragment.resources.getDimension(R.dimen.toolbar_elevation)
                    popupWindow.setOnDismissListener(PopupDismissListener(fragment, 2))
                    popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM)
                }
            }
            else -> {
                val clickField = p1 as SettingsEditField
                val view = p2 as View
                val items = p3 as List<PlaceModel>
                if (fragment.fragmentRef.get() != null) {
                    val popupWindow = fragment.fragmentRef.get()
                    popupWindow?.dismiss()
                    return
                }

                val binding = GridListBinding.inflate(LayoutInflater.from(view.context))
                val popup = PopupWindow(binding.root, view.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

                fragment.fragmentRef = WeakReference(popup)

                val popupWindow = fragment.fragmentRef.get()
                if (popupWindow != null) {
                    // Places use action code 13. The list is made mutable so that the extra entry
                    // can be inserted.
                    val basicList = items.map { PopupMenuItem(it.name, ItemClickAction(it, popupWindow, clickField, 13)) }.toMutableList()
                    // Index 0 puts the clear entry above every place, so the entry is offered even
                    // when the place list is empty.
                    basicList.add(
                        0, PopupMenuItem(
                            fragment.viewModel.localization.getText(R.string.clear_field),
                            CancelAction(22, clickField, popupWindow)
                        )
                    )

                    binding.items = basicList

                    popupWindow.isOutsideTouchable = true
                    popupWindow.elevation = fragment.resources.getDimension(R.dimen.toolbar_elevation)
                    popupWindow.setOnDismissListener(PopupDismissListener(fragment, 1))
                    popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM)
                }
            }
        }
    }

}
