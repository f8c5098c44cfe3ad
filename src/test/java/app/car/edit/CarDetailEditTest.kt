package app.car.edit

import android.content.Intent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.cars.CarsAppHost
import app.databinding.CarListBinding
import app.databinding.InputFieldBinding
import app.misc.shownRows
import app.misc.tapPopup
import com.prirotor.app.R
import com.prirotor.app.screen.carDetail.CarDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * C5, the detail screen of car 101 from its row menu: it shows the stand-in's fields and opens the
 * parking place in a maps app (geo:); Edit, a new plate typed, the tank capacity blanked, another
 * fuel type and the parking place cleared in their pickers, Save: the stand-in keeps them (PUT
 * cars/101) and the reloaded screen shows them.
 */
@RunWith(RobolectricTestRunner::class)
class CarDetailEditTest {
    private val cars = CarsAppHost("driver")
    private val host = cars.host

    @After
    fun stop() = cars.stop()

    /** The shown row labelled [label] of the list. */
    private fun row(list: RecyclerView, label: Int): InputFieldBinding? =
        list.shownRows().map { DataBindingUtil.getBinding<ViewDataBinding>(it) }
            .filterIsInstance<InputFieldBinding>().firstOrNull { it.item?.label?.toString() == host.activity.getString(label) }

    /** Taps the row labelled [label], then the entry titled [title] of the popup it opens. */
    private fun pick(list: RecyclerView, label: Int, title: String) {
        row(list, label)!!.rootLayout.performClick()
        host.idle()
        host.tapPopup(title)
    }

    @Test
    fun detailEditSaveAndReload() {
        cars.rowMenu(101)
        host.tapPopup(host.activity.getString(R.string.car_action))
        host.waitFor { host.screen() is CarDetailFragment }
        val binding = (host.screen() as CarDetailFragment).binding as CarListBinding
        val shown = binding.reservationRecycler
        host.waitFor { row(shown, R.string.settings_editCar_item_val_model) != null }
        // Loading ends once the rows are built.
        assertEquals(View.GONE, binding.emptyLayout.visibility)
        val detail = host.server.state().getAsJsonObject("details").getAsJsonObject("101")
        assertEquals(detail.get("fullModelName").asString, row(shown, R.string.settings_editCar_item_val_model)!!.editText.text.toString())

        // The parking place opens in a maps app, through the chooser when none is preferred.
        pick(shown, R.string.settings_editCar_item_val_parking_place, host.activity.getString(R.string.open_maps))
        val chooser = shadowOf(host.activity).nextStartedActivity
        assertEquals("geo:50.075500,14.437800?q=50.075500,14.437800", (chooser.getParcelableExtra(Intent.EXTRA_INTENT) as Intent?)!!.dataString)

        binding.filterButton.performClick() // Edit
        host.idle()
        val form = binding.carRecycler
        row(form, R.string.settings_editCar_item_val_licence)!!.editText.setText("9XY 9999")
        row(form, R.string.settings_editCar_item_val_fuel_tank_capacity)!!.editText.setText("")
        pick(form, R.string.settings_editCar_item_val_default_fuel, "LPG")
        pick(form, R.string.settings_editCar_item_val_parking_place, host.activity.getString(R.string.clear_field))
        binding.addButton.performClick() // Save

        host.waitFor { host.server.state().getAsJsonObject("details").getAsJsonObject("101").get("registrationId").asString == "9XY 9999" }
        val saved = host.server.state().getAsJsonObject("details").getAsJsonObject("101")
        assertEquals("LPG", saved.get("_fuelNameId").asString)
        assertFalse(saved.has("parkingPlaceName"))
        assertFalse(saved.has("fuelCapacity")) // a blank number is sent as -1, which clears it
        host.waitFor { row(shown, R.string.settings_editCar_item_val_licence)?.editText?.text?.toString() == "9XY 9999" }
    }
}
