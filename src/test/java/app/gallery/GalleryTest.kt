package app.gallery

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.gallery.args.GalleryViewModel
import app.gallery.args.GalleryWrapper
import app.http.ServerSettings
import app.ui.list.ImageUrlViewHolder
import com.prirotor.app.R
import com.prirotor.app.entity.gallery.GalleryModel
import databinding.GalleryFragmentBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** F3: a defect's gallery shows its images one page each, and swipes to the next. */
@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun galleryPagesThroughItsImages() {
        val urls = listOf(ServerSettings.imageBaseUrl + "d3f3c701?maxSize=false", ServerSettings.imageBaseUrl + "d3f3c702?maxSize=false")
        val koin = GlobalContext.get()
        val vm = GalleryViewModel(koin.get(), koin.get(), koin.get(), GalleryWrapper(null))
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val binding = DataBindingUtil.inflate<ViewDataBinding>(activity.layoutInflater, R.layout.gallery_fragment, null, false) as GalleryFragmentBinding
        activity.setContentView(binding.root)
        binding.pagerViewModel = vm
        // As GalleryFragment sets it from its gallery argument.
        vm.stateHolder.value = GalleryModel(urls)
        binding.executePendingBindings()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, binding.pager.adapter!!.itemCount)

        binding.pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, binding.pager.currentItem)
        val pages = binding.pager.getChildAt(0) as RecyclerView
        val page = pages.findViewHolderForAdapterPosition(1) as ImageUrlViewHolder
        assertEquals(urls[1], page.binding.imageUrl)
    }
}
