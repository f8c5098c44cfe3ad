package app.car2

import android.widget.PopupWindow
import app.maps.AnchorCoordinates
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import app.ui2.SettingsEditField
import com.prirotor.app.entity.fuel.FuelTypeModel
import com.prirotor.app.entity.place.PlaceModel
import com.prirotor.app.screen.carDetail.CarDetailFragment

/**
 * The picker entries of the car detail, by kind: 12 opens the parking place in a maps app the user
 * chooses (first = the fragment, third = the place's coordinates), 13 puts a parking place into
 * the field (first = PlaceModel, third = the field), 14 a fuel type (first = FuelTypeModel). The
 * field shows the name and keeps the id as its edited value, which its validator writes into the
 * edit body. The popup closes after the tap.
 */
class ItemClickAction(
    private val first: Any,
    private val popup: PopupWindow,
    private val third: Any,
    private val kind: Int,
) : ItemSelectListener {

    override fun onItemSelected(item: PopupMenuItem) {
        when (kind) {
            12 -> (first as CarDetailFragment).openMap(third as AnchorCoordinates, null)
            13 -> {
                val place = first as PlaceModel
                pick(third as SettingsEditField, place.name, place.idPlace?.toString())
            }
            else -> {
                val fuel = first as FuelTypeModel
                pick(third as SettingsEditField, fuel.fuelTypeName, fuel.idFuelType)
            }
        }
        popup.dismiss()
    }

    private fun pick(field: SettingsEditField, name: String?, id: String?) {
        field.text.set(name)
        field.hint?.set(id)
        field.validator?.onItemEnd(field)
    }
}
