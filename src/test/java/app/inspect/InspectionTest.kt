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
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.auth.AppPreferences
import app.callbacks.carPanel
import app.callbacks.expandButton
import app.callbacks.sheet
import app.databinding.CarListBinding2
import app.misc.MiscAppHost
import app.misc.tapPopup
import app.ui.list.SummaryViewHolder
import com.google.gson.JsonObject
import com.prirotor.app.R
import com.prirotor.app.entity.photo.PhotoView.PhotoStatus
import com.prirotor.app.screen.cars.CarsFragment
import com.prirotor.app.screen.dashboard.DashboardFragment
import com.prirotor.app.screen.inspect.InspectFragment
import java.io.FileOutputStream
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * F1 from the app's start: car 102 picked in the car list asks for a takeover, its dashboard's
 * takeover button opens the takeover inspection with the stand-in's requirements, two photos taken
 * through the camera intent upload into one new image set, and the submit with the agreements
 * switched on reaches the stand-in; the return of the active car 101 opens from the car list's row
 * menu, a photo whose upload failed shows as failed and submit sends it again. A car unlocked and
 * then locked from the dashboard's car menu (D2) shows each state after the next poll and can then
 * be returned from its row menu; returned from its row menu right after sign-in, before its
 * capabilities are known, it offers no Lock or Unlock and can be submitted after the screen's poll.
 * A takeover left and opened again submits the photos it had; one without photos is stored too.
 * A car returned, taken over and returned again sends each inspection with its own photo set.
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

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The car list (from the drawer) and its row of the car, laying the list out first. */
    private fun carRow(carId: Long): SummaryViewHolder {
        host.drawer(R.id.cars)
        var row: SummaryViewHolder? = null
        host.waitFor {
            val list = ((host.screen() as? CarsFragment)?.binding as CarListBinding2?)?.resultList
            row = list?.let { rows(it).map { v -> list.getChildViewHolder(v) as? SummaryViewHolder }.firstOrNull { it?.binding?.item?.carId == carId } }
            row != null
        }
        return row!!
    }

    /** The car's row tapped in the car list: the app makes it the active car and opens its dashboard. */
    private fun pick(carId: Long): DashboardFragment {
        carRow(carId).binding.root.performClick()
        host.waitFor { (host.screen() as? DashboardFragment)?.viewModel?.carDetail?.value?.carId == carId }
        return host.screen() as DashboardFragment
    }

    private fun inspection(): InspectFragment {
        host.waitFor { host.screen() is InspectFragment }
        return host.screen() as InspectFragment
    }

    private fun <T : View> View.find(type: Class<T>, match: (T) -> Boolean = { true }): T? =
        if (type.isInstance(this) && match(type.cast(this))) type.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(type, match) } }

    private fun switchAll(fragment: InspectFragment) =
        rows(fragment.binding.optionList).forEach { it.find(SwitchCompat::class.java)!!.performClick() }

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

    private fun status(fragment: InspectFragment, index: Int) = fragment.viewModel.photos.value!![index].status.value

    /** The car's return from its row menu in the car list, with its one photo taken and uploaded. */
    private fun returnWithPhoto(carId: Long): InspectFragment {
        carRow(carId).binding.carContainer.performClick()
        host.tapPopup(host.app.getString(R.string.return_car))
        val fragment = inspection()
        host.waitFor { rows(fragment.binding.photoList).size == 1 && rows(fragment.binding.optionList).size == 1 }
        takePhoto(fragment, 0)
        host.waitFor { status(fragment, 0) == PhotoStatus.UPLOADED }
        return fragment
    }

    private fun lastInspection(): JsonObject? = host.server.state().getAsJsonArray("inspections")?.lastOrNull()?.asJsonObject

    /** Submit tapped: the stand-in stores the inspection of [type] and the app, once it has the answer, leaves the screen. */
    private fun submit(fragment: InspectFragment, type: String) {
        fragment.binding.submitButton.performClick()
        host.waitFor { lastInspection()?.get("type")?.asString == type && host.screen() !== fragment }
    }

    /** The dashboard's takeover button, shown for a car that asks for its takeover. */
    private fun takeoverButton(dashboard: DashboardFragment): Button {
        val takeover = dashboard.binding.bottomSheet.toolbarView.root.findViewById<Button>(R.id.takeover_button)
        host.waitFor { takeover.visibility == View.VISIBLE }
        assertEquals(host.app.getString(R.string.car_take_over_requested), takeover.text.toString())
        return takeover
    }

    @Test
    fun takeover() {
        takeoverButton(pick(102L)).performClick()
        val fragment = inspection()
        val args = host.activity.navController.currentBackStackEntry!!.arguments!!
        assertEquals(102L, args.getLong("carId"))
        assertTrue(args.getBoolean("takeoverMode", false))
        // The screen lists the requirements' photos and agreements.
        host.waitFor { rows(fragment.binding.photoList).size == 2 && rows(fragment.binding.optionList).size == 2 }
        assertEquals(listOf("front", "rear"), fragment.viewModel.photos.value!!.map { it.name })
        // The submit button says what it sends at each step, before, between and after the photos.
        val submitText = "Submit the takeover (photos are optional)"
        host.waitFor { fragment.binding.submitButton.text.toString() == submitText }

        // One after the other, as the driver takes them: the first asks for the new image set.
        for (i in 0..1) {
            takePhoto(fragment, i)
            host.waitFor { status(fragment, i) == PhotoStatus.UPLOADED }
            host.waitFor { fragment.binding.submitButton.text.toString() == submitText }
        }
        switchAll(fragment)
        submit(fragment, "takeover")
        assertEquals(102L, lastInspection()!!.get("idCar").asLong)
        assertEquals(listOf(1L, 2L), lastInspection()!!.getAsJsonArray("idAgreement").map { it.asLong })
        assertEquals(2, lastInspection()!!.get("images").asInt)
    }

    @Test
    fun takeoverLeftAndOpenedAgainSubmitsItsPhotos() {
        val dashboard = pick(102L)
        takeoverButton(dashboard).performClick()
        var fragment = inspection()
        host.waitFor { rows(fragment.binding.photoList).size == 2 }
        for (i in 0..1) {
            takePhoto(fragment, i)
            host.waitFor { status(fragment, i) == PhotoStatus.UPLOADED }
        }
        // Back, and the dialog's Leave: the dashboard again, whose button opens the takeover anew.
        @Suppress("DEPRECATION") host.activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.waitFor { host.screen() is DashboardFragment }
        takeoverButton(host.screen() as DashboardFragment).performClick()
        host.waitFor { host.screen() is InspectFragment && host.screen() !== fragment }
        fragment = inspection()
        host.waitFor { rows(fragment.binding.photoList).size == 2 && rows(fragment.binding.optionList).size == 2 }
        host.waitFor { (0..1).all { status(fragment, it) == PhotoStatus.UPLOADED } }
        switchAll(fragment)
        submit(fragment, "takeover")
        assertEquals(2, lastInspection()!!.get("images").asInt)
    }

    @Test
    fun takeoverWithoutPhotos() {
        takeoverButton(pick(102L)).performClick()
        val fragment = inspection()
        host.waitFor { rows(fragment.binding.photoList).size == 2 && rows(fragment.binding.optionList).size == 2 }
        switchAll(fragment)
        host.waitFor { fragment.binding.submitButton.isEnabled }
        submit(fragment, "takeover")
        assertEquals(0, lastInspection()!!.get("images").asInt)
    }

    @Test
    fun returnOfACarUnlockedThenLockedFromTheDashboard() {
        // Car 103 is unlocked at the stand-in.
        val dashboard = pick(103L)
        // The car menu's lock entry locks an unlocked car and unlocks a locked one.
        for ((sent, locked) in listOf(true, false, true).withIndex()) {
            dashboard.getBindingHolder().value!!.sheet!!.carPanel!!.expandButton!!.performClick()
            host.tapPopup(host.app.getString(R.string.switch_lock))
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Once the command reached the stand-in, the next poll shows what it set.
            host.waitFor { host.server.state().getAsJsonArray("commands")?.size() == sent + 1 }
            host.waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
                dashboard.viewModel.carDetail.value?.basicSecurityVisible == locked
            }
        }
        // Locked again, the car can be returned from its row menu.
        val fragment = returnWithPhoto(103L)
        switchAll(fragment)
        host.waitFor { fragment.binding.submitButton.isEnabled }
        submit(fragment, "return")
        assertEquals(103L, lastInspection()!!.get("idCar").asLong)
    }

    @Test
    fun returnFromTheCarListRightAfterSignIn() {
        // Car 103's return before its capabilities are known: no Lock or Unlock, and after the
        // inspection's poll it can still be submitted.
        val fragment = returnWithPhoto(103L)
        switchAll(fragment)
        host.waitFor { fragment.binding.submitButton.isEnabled }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        host.waitFor { !fragment.viewModel.carLoadingState.value }
        repeat(25) { host.idle(); Thread.sleep(20) } // the car's answer reaches the screen
        assertTrue(fragment.binding.submitButton.isEnabled)
        assertEquals(View.GONE, fragment.binding.lockButton.visibility)
        assertEquals(View.GONE, fragment.binding.unlockButton.visibility)
        submit(fragment, "return")
        assertEquals(103L, lastInspection()!!.get("idCar").asLong)
    }

    @Test
    fun returnAfterATakeoverOfTheSameCarGoesIntoItsOwnSet() {
        // Car 103 returned: the stand-in then asks for its takeover.
        var fragment = returnWithPhoto(103L)
        switchAll(fragment)
        submit(fragment, "return")
        takeoverButton(pick(103L)).performClick()
        fragment = inspection()
        host.waitFor { rows(fragment.binding.photoList).size == 2 && rows(fragment.binding.optionList).size == 2 }
        for (i in 0..1) {
            takePhoto(fragment, i)
            host.waitFor { status(fragment, i) == PhotoStatus.UPLOADED }
        }
        switchAll(fragment)
        submit(fragment, "takeover")
        val takeoverSet = lastInspection()!!.get("idPhotoSet").asLong
        assertEquals(2, lastInspection()!!.get("images").asInt)

        // Its return again, right after: a set of its own with only its own photo.
        fragment = returnWithPhoto(103L)
        switchAll(fragment)
        submit(fragment, "return")
        assertTrue(lastInspection()!!.get("idPhotoSet").asLong != takeoverSet)
        assertEquals(1, lastInspection()!!.get("images").asInt)
    }

    @Test
    fun returnSendsAFailedPhotoAgain() {
        // Car 101 picked (the active car), then its row menu's return entry.
        pick(101L)
        val fragment = returnWithPhoto(101L)

        // Taken again while the stand-in is down: the upload fails.
        host.server.setUnavailable(true)
        takePhoto(fragment, 0)
        host.waitFor { status(fragment, 0) == PhotoStatus.ERROR }
        assertEquals(host.app.getString(R.string.label_status_error), fragment.binding.messageText.text.toString())

        // Submit sends the failed photo again and the next submit the return.
        host.server.setUnavailable(false)
        fragment.binding.submitButton.performClick()
        host.waitFor { status(fragment, 0) == PhotoStatus.UPLOADED }
        switchAll(fragment)
        submit(fragment, "return")
        assertEquals(101L, lastInspection()!!.get("idCar").asLong)
        assertEquals(listOf(3L), lastInspection()!!.getAsJsonArray("idAgreement").map { it.asLong })
        assertEquals(2, lastInspection()!!.get("images").asInt)
        // The returned car is no longer the active one once the app has the answer.
        host.waitFor { preferences.activeCarId == null }
    }
}
