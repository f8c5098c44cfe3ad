package app.main

import app.misc.MiscAppHost
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A4: with an update available (Play Core's FakeAppUpdateManager as the Play Store) the check on
 * resume starts the update flow; a failed update offers the app's store page.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdateCheckTest {
    private lateinit var host: MiscAppHost

    @After
    fun stop() {
        AppUpdateStateListener.updateManager = null
        host.stop()
    }

    @Test
    fun updateFlowStartsAndAFailureOffersTheStore() {
        val store = FakeAppUpdateManager(RuntimeEnvironment.getApplication()).apply { setUpdateAvailable(2) }
        AppUpdateStateListener.updateManager = store
        host = MiscAppHost()
        // The flow the check asks for (AppUpdateOptions of MainCallback 1) is shown.
        host.waitFor { store.isImmediateFlowVisible || store.isConfirmationDialogVisible }

        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadFails()
        host.waitFor {
            host.opened("https://play.google.com/store/apps/details?id=${host.activity.packageName}")
        }
        assertTrue(host.activity.appUpdateManager === store)
    }
}
