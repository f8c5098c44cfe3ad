/*
 * Walks from the cars list through car 101's defects to the "Body" defect's gallery, then checks
 * its paging. The ViewPager2 is measured and laid out by hand at 1080×1920, so it has a page width
 * and creates its pages. A fake drag then moves it on by one page. The image URL bound on page 1
 * is compared with ServerSettings.imageBaseUrl.
 */
package app.gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cars.CarsAppHost
import app.databinding.ListScreenBinding2
import app.databinding.ViewPagerBinding
import app.http.ServerSettings
import app.misc.rowShowing
import app.misc.tapPopup
import app.ui.list.ImageUrlViewHolder
import com.prirotor.app.R
import com.prirotor.app.screen.defects.DefectsFragment
import com.prirotor.app.screen.gallery.GalleryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** F3: a defect's gallery, opened from car 101's defects, shows its images one page each, and swipes to the next. */
@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    private val cars = CarsAppHost("driver")
    private val host = cars.host

    @After
    fun stop() = cars.stop()

    @Test
    fun galleryPagesThroughItsImages() {
        cars.rowMenu(101)
        host.tapPopup(host.activity.getString(R.string.view_issues))
        host.waitFor { host.screen() is DefectsFragment }
        val defects = ((host.screen() as DefectsFragment).binding as ListScreenBinding2).recyclerView
        // rowShowing is called again after the wait to get the row's view to click.
        host.waitFor { host.rowShowing(defects, "Body") != null }
        host.rowShowing(defects, "Body")!!.performClick()
        host.waitFor { host.screen() is GalleryFragment }

        val pager = ((host.screen() as GalleryFragment).binding as ViewPagerBinding).pager
        // The exact measure specs give the pager a 1080 px width, against which the 800 px drag
        // below is judged.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1920)
        host.waitFor { pager.adapter?.itemCount == 2 }

        // A swipe to the left.
        pager.beginFakeDrag()
        // A negative offset pulls the content left, toward the next page; 800 of 1080 px is most
        // of a page, so the drag settles on page 1.
        pager.fakeDragBy(-800f)
        pager.endFakeDrag()
        host.waitFor { pager.currentItem == 1 }
        // ViewPager2 holds its pages in the RecyclerView at child 0, so page 1's holder is found
        // there by adapter position.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1) as ImageUrlViewHolder
        // The gallery page asks for the image with maxSize=false.
        assertEquals(ServerSettings.imageBaseUrl + "d3f3c702?maxSize=false", page.binding.imageUrl)
    }
}
