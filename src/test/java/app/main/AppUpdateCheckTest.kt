package app.main

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.prirotor.app.R
import app.misc.MiscAppHost
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.InstallStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A4: the check on resume asks the Play Store through the manager AppUpdateManagerFactory gives the
 * app (not handed in through Koin). This host has no Play Store, so the lookup fails: no flow starts
 * and the check is not stamped; a check stamped less than 10 minutes ago is not repeated. The app's
 * install listener: a failed update opens the store page; a downloaded one asks first, and "not now"
 * opens the store page too. Where an update is available (the library's own FakeAppUpdateManager, set
 * by the test), the flow starts, the check is stamped, and a finished download asks to install.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdateCheckTest {
    private lateinit var host: MiscAppHost

    @After
    fun stop() = host.stop()

    private fun state(status: Int) = object : InstallState() {
        override fun installStatus() = status
        override fun installErrorCode() = 0
        override fun bytesDownloaded() = 0L
        override fun totalBytesToDownload() = 0L
        override fun packageName(): String = host.activity.packageName
    }

    /** The addresses of the activities the app has started since the last call. */
    private fun startedUrls() = generateSequence { shadowOf(host.activity).nextStartedActivity }.map { it.dataString }.toList()

    @Test
    fun checkOnResumeAndTheInstallListener() {
        host = MiscAppHost()
        val activity = host.activity
        val store = "https://play.google.com/store/apps/details?id=${activity.packageName}"
        // The check ran on resume; its failed lookup started nothing and left the check unstamped.
        host.idle()
        assertNotNull(activity.appUpdateManager)
        assertEquals(0L, activity.lastUpdateCheckTime)
        assertEquals(emptyList<String?>(), startedUrls())

        // A check that started a flow is not repeated within 10 minutes.
        activity.appUpdateManager = null
        activity.lastUpdateCheckTime = System.currentTimeMillis() - 9 * 60_000
        host.controller.pause().resume()
        assertNull(activity.appUpdateManager)

        activity.installStateListener.onStateUpdate(state(InstallStatus.FAILED))
        host.idle()
        assertEquals(listOf(store), startedUrls())

        activity.installStateListener.onStateUpdate(state(InstallStatus.DOWNLOADED))
        host.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        host.idle()
        assertEquals(listOf(store), startedUrls())
    }

    @Test
    fun anAvailableUpdateStartsTheFlow() {
        host = MiscAppHost()
        val activity = host.activity
        val store = FakeAppUpdateManager(activity).apply { setUpdateAvailable(2) }
        activity.appUpdateManager = store
        MainCallback(activity, 1234L, 1).invoke(store.appUpdateInfo.result)
        assertEquals(1234L, activity.lastUpdateCheckTime)
        assertTrue(store.isConfirmationDialogVisible)

        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        host.idle()
        val asked = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.update_downloaded), asked.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
