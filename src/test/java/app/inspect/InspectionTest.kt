package app.inspect

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.auth.AppPreferences
import app.callbacks.OpenInspectDirections
import app.callbacks.carPanel
import app.callbacks.expandButton
import app.callbacks.sheet
import app.databinding.CarListBinding2
import app.misc.MiscAppHost
import app.popup.PopupMenuItem
import app.ui.list.SummaryViewHolder
import com.google.gson.JsonObject
import com.prirotor.app.R
import com.prirotor.app.entity.photo.PhotoView.PhotoStatus
import com.prirotor.app.screen.cars.CarsFragment
import com.prirotor.app.screen.dashboard.DashboardFragment
import com.prirotor.app.screen.inspect.InspectFragment
import databinding.FlexListBinding
import java.io.FileOutputStream
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * F1: the inspection screen as the dashboard opens it (OpenInspectDirections) for the active car:
 * the takeover shows the stand-in's requirements, two photos taken through the camera intent upload
 * into one new image set, and the submit with the agreements switched on reaches the stand-in; the
 * return works the same way, a failed upload shows as failed and submit sends it again; a car
 * unlocked and then locked from the dashboard's car menu (D2) shows each state after the next poll
 * and can be returned.
 */
@RunWith(RobolectricTestRunner::class)
class InspectionTest {
    private lateinit var host: MiscAppHost
    private val preferences get() = GlobalContext.get().get<AppPreferences>()

    @Before
    fun start() {
        forgetFileProviderRoots()
        host = MiscAppHost()
        host.signIn("driver")
        preferences.activeCarId = 101L
        // A camera app that answers IMAGE_CAPTURE.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.example"; name = "camera.example.Capture" } }
        @Suppress("DEPRECATION")
        shadowOf(host.app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
    }

    @After
    fun stop() {
        host.stop()
        forgetFileProviderRoots()
    }

    /** FileProvider keeps the roots it read (this test's cache dir) in a static map that outlives the test. */
    private fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun open(takeover: Boolean, carId: Long = 101L): InspectFragment {
        (host.activity.supportFragmentManager.findFragmentById(2131231325) as NavHostFragment).navController
            .navigate(OpenInspectDirections(carId, takeover))
        host.waitFor { host.screen() is InspectFragment }
        return host.screen() as InspectFragment
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The car list's row of the car, laying the list out first. */
    private fun carRow(carId: Long): SummaryViewHolder? {
        val list = ((host.screen() as? CarsFragment)?.binding as CarListBinding2?)?.resultList ?: return null
        rows(list)
        return (0 until list.childCount).mapNotNull { list.getChildViewHolder(list.getChildAt(it)) as? SummaryViewHolder }
            .firstOrNull { it.binding.item?.carId == carId }
    }

    private fun View.switch(): SwitchCompat? = this as? SwitchCompat
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).switch() } }

    /** A photo row tapped: the camera app writes its picture to the uri it was given and answers OK. */
    private fun takePhoto(fragment: InspectFragment, index: Int) {
        rows(fragment.binding.photoList)[index].performClick()
        host.idle()
        val started = shadowOf(host.activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.action)
        @Suppress("DEPRECATION")
        val uri = started.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Through the uri's descriptor (closing Android's own stream needs java.io opened to reflection).
        val descriptor = host.app.contentResolver.openFileDescriptor(uri, "w")!!
        FileOutputStream(descriptor.fileDescriptor).use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(host.activity).receiveResult(started, Activity.RESULT_OK, null)
    }

    private fun imagesIn(setId: Long?): Int =
        host.server.state().getAsJsonObject("imageSets")?.getAsJsonObject(setId.toString())?.getAsJsonArray("images")?.size() ?: -1

    private fun lastInspection(): JsonObject? = host.server.state().getAsJsonArray("inspections")?.lastOrNull()?.asJsonObject

    @Test
    fun takeover() {
        val fragment = open(true)
        val vm = fragment.viewModel
        // The screen lists the requirements' photos and agreements.
        host.waitFor { rows(fragment.binding.photoList).size == 2 && rows(fragment.binding.optionList).size == 2 }
        assertEquals(listOf("front", "rear"), vm.photos.value!!.map { it.name })

        // One after the other, as the driver takes them: the first asks for the new image set.
        for (i in 0..1) {
            takePhoto(fragment, i)
            host.waitFor { vm.photos.value!![i].status.value == PhotoStatus.UPLOADED }
        }
        assertEquals(2, imagesIn(vm.photoSetIdState.value))

        rows(fragment.binding.optionList).forEach { it.switch()!!.performClick() }
        fragment.binding.submitButton.performClick()
        host.waitFor { lastInspection()?.get("type")?.asString == "takeover" }
        assertEquals(listOf(1L, 2L), lastInspection()!!.getAsJsonArray("idAgreement").map { it.asLong })
        assertEquals(2, lastInspection()!!.get("images").asInt)
    }

    @Test
    fun returnOfACarUnlockedThenLockedFromTheDashboard() {
        // Car 103 is unlocked at the stand-in; tapping its row in the car list opens its dashboard.
        host.drawer(R.id.cars)
        host.waitFor { carRow(103) != null }
        carRow(103)!!.binding.root.performClick()
        host.waitFor { (host.screen() as? DashboardFragment)?.viewModel?.carDetail?.value?.carId == 103L }
        val dashboard = host.screen() as DashboardFragment
        // The car menu's lock entry locks an unlocked car and unlocks a locked one.
        for (locked in listOf(true, false, true)) {
            dashboard.getBindingHolder().value!!.sheet!!.carPanel!!.expandButton!!.performClick()
            val entries = DataBindingUtil.getBinding<FlexListBinding>(shadowOf(host.app).latestPopupWindow.contentView)!!.items as List<*>
            val entry = entries.filterIsInstance<PopupMenuItem>().single { it.title == host.app.getString(R.string.switch_lock) }
            entry.listener!!.onItemSelected(entry)
            host.idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The next poll shows what the stand-in set.
            host.waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
                dashboard.viewModel.carDetail.value?.basicSecurityVisible == locked
            }
        }

        val fragment = open(false, 103L)
        val vm = fragment.viewModel
        host.waitFor { rows(fragment.binding.photoList).size == 1 && rows(fragment.binding.optionList).size == 1 }
        takePhoto(fragment, 0)
        host.waitFor { vm.photos.value!![0].status.value == PhotoStatus.UPLOADED }
        rows(fragment.binding.optionList).single().switch()!!.performClick()
        host.waitFor { fragment.binding.submitButton.isEnabled }
        fragment.binding.submitButton.performClick()
        host.waitFor { lastInspection()?.get("type")?.asString == "return" && lastInspection()!!.get("idCar").asLong == 103L }
    }

    @Test
    fun returnSendsAFailedPhotoAgain() {
        val fragment = open(false)
        val vm = fragment.viewModel
        host.waitFor { rows(fragment.binding.photoList).size == 1 && rows(fragment.binding.optionList).size == 1 }

        // An image set the stand-in does not know: the upload fails.
        vm.photoSetIdState.set(999_999L)
        takePhoto(fragment, 0)
        host.waitFor { vm.photos.value!![0].status.value == PhotoStatus.ERROR }
        assertEquals(host.app.getString(R.string.label_status_error), vm.message.get())

        // Submit sends the failed photo again (into a new set) and the next submit the return.
        vm.photoSetIdState.set(null)
        fragment.binding.submitButton.performClick()
        host.waitFor { vm.photos.value!![0].status.value == PhotoStatus.UPLOADED }
        assertEquals(1, imagesIn(vm.photoSetIdState.value))
        rows(fragment.binding.optionList).single().switch()!!.performClick()
        fragment.binding.submitButton.performClick()
        host.waitFor { lastInspection()?.get("type")?.asString == "return" }
        assertEquals(listOf(3L), lastInspection()!!.getAsJsonArray("idAgreement").map { it.asLong })
        // The returned car is no longer the active one once the app has the answer.
        host.waitFor { preferences.activeCarId == null }
    }
}
