package app.car.edit

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CarListBinding
import app.databinding.InputFieldBinding
import app.misc.MiscAppHost
import app.popup.PopupMenuItem
import com.prirotor.app.R
import com.prirotor.app.screen.carDetail.CarDetailFragment
import databinding.FlexListBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * C5, the detail screen of car 101: it shows the stand-in's fields and opens the parking place in
 * a maps app (geo:); Edit, a new plate typed, the tank capacity blanked, another fuel type and the
 * parking place cleared in their pickers, Save: the stand-in keeps them (PUT cars/101) and the
 * reloaded screen shows them.
 */
@RunWith(RobolectricTestRunner::class)
class CarDetailEditTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
        host.signIn("driver")
    }

    @After
    fun stop() = host.stop()

    /** The shown row labelled [label] of the list, laid out first. */
    private fun row(list: RecyclerView, label: Int): InputFieldBinding {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) }
            .filterIsInstance<InputFieldBinding>().first { it.item?.label?.toString() == host.activity.getString(label) }
    }

    /** Picks the entry titled [title] of the popup the last tap opened. */
    private fun pick(title: String) {
        val popup = shadowOf(host.app).latestPopupWindow
        val entry = (DataBindingUtil.getBinding<FlexListBinding>(popup.contentView)!!.items as List<*>)
            .filterIsInstance<PopupMenuItem>().first { it.title.toString() == title }
        entry.listener!!.onItemSelected(entry)
        host.idle()
    }

    @Test
    fun detailEditSaveAndReload() {
        host.activity.navController.navigate(R.id.carDetailFragment, bundleOf("carId" to 101L))
        host.waitFor { (host.screen() as? CarDetailFragment)?.viewModel?.messages?.value != null }
        val fragment = host.screen() as CarDetailFragment
        val vm = fragment.viewModel
        val binding = fragment.binding as CarListBinding
        val detail = host.server.state().getAsJsonObject("details").getAsJsonObject("101")
        assertEquals(detail.get("fullModelName").asString, row(binding.reservationRecycler, R.string.settings_editCar_item_val_model).editText.text.toString())

        // The parking place opens in a maps app, through the chooser when none is preferred.
        row(binding.reservationRecycler, R.string.settings_editCar_item_val_parking_place).rootLayout.performClick()
        host.idle()
        pick(host.activity.getString(R.string.open_maps))
        val chooser = shadowOf(host.activity).nextStartedActivity
        assertEquals("geo:50.075500,14.437800?q=50.075500,14.437800", (chooser.getParcelableExtra(Intent.EXTRA_INTENT) as Intent?)!!.dataString)

        binding.filterButton.performClick() // Edit
        host.idle()
        row(binding.carRecycler, R.string.settings_editCar_item_val_licence).editText.setText("9XY 9999")
        row(binding.carRecycler, R.string.settings_editCar_item_val_fuel_tank_capacity).editText.setText("")
        row(binding.carRecycler, R.string.settings_editCar_item_val_default_fuel).rootLayout.performClick()
        host.idle()
        pick("LPG")
        row(binding.carRecycler, R.string.settings_editCar_item_val_parking_place).rootLayout.performClick()
        host.idle()
        pick(host.activity.getString(R.string.clear_field))
        binding.addButton.performClick() // Save

        host.waitFor { vm.carLiveData.value?.licensePlate == "9XY 9999" && vm.carDetail.get()?.fuelName == "LPG" }
        val saved = host.server.state().getAsJsonObject("details").getAsJsonObject("101")
        assertEquals("9XY 9999", saved.get("registrationId").asString)
        assertEquals("LPG", saved.get("_fuelNameId").asString)
        assertFalse(saved.has("parkingPlaceName"))
        assertFalse(saved.has("fuelCapacity")) // a blank number is sent as -1, which clears it
        host.waitFor { row(binding.reservationRecycler, R.string.settings_editCar_item_val_licence).editText.text.toString() == "9XY 9999" }
    }
}
