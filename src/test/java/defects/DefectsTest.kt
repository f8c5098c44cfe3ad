/*
 * Drives the app through Robolectric from car 101's row menu to the defects list. It waits for the
 * list's two rows, opens the gallery from the "Body" row and comes back with Back. It then presses
 * the list's action button and waits for car 101's new-defect link to be opened. Each screen's
 * binding is read only after host.waitFor has seen that screen shown.
 */
package defects

import app.cars.CarsAppHost
import app.databinding.ListScreenBinding2
import app.misc.rowShowing
import app.misc.shownRows
import app.misc.tapPopup
import app.misc.texts
import com.prirotor.app.R
import com.prirotor.app.screen.defects.DefectsFragment
import com.prirotor.app.screen.gallery.GalleryFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * F2, from car 101's row menu: the defects list shows the stand-in's defects of the car; a defect
 * with images opens their gallery; the action button opens the stand-in's new-defect link.
 */
@RunWith(RobolectricTestRunner::class)
class DefectsTest {
    private val cars = CarsAppHost("driver")
    private val host = cars.host

    /**
     * Runs after each test, a failed one too, so the host built for this test instance is stopped
     * before the next test.
     */
    @After
    fun stop() = cars.stop()

    @Test
    fun defectsGalleryAndNewDefectLink() {
        cars.rowMenu(101)
        host.tapPopup(host.activity.getString(R.string.view_issues))
        host.waitFor { host.screen() is DefectsFragment }
        val binding = (host.screen() as DefectsFragment).binding as ListScreenBinding2
        // The list fills after the screen appears, so the rows' texts are read only once exactly
        // two rows are on screen.
        host.waitFor { binding.recyclerView.shownRows().size == 2 }
        val texts = binding.recyclerView.shownRows().flatMap { it.texts() }
        // containsAll passes whatever the order and whatever other texts the rows hold; on failure
        // the message lists every text found.
        assertTrue(texts.toString(), texts.containsAll(listOf("Body", "Interior")))

        host.rowShowing(binding.recyclerView, "Body")!!.performClick()
        host.waitFor { host.screen() is GalleryFragment }
        @Suppress("DEPRECATION") host.activity.onBackPressed()
        host.waitFor { host.screen() is DefectsFragment }

        val again = (host.screen() as DefectsFragment).binding as ListScreenBinding2
        host.waitFor { again.actionButton.isEnabled }
        again.actionButton.performClick()
        host.waitFor { host.opened("https://app.example/deficiency/new?idCar=101") }
    }
}
