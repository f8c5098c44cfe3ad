package app.car.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import app.databinding.CarListBinding
import app.misc.MiscAppHost
import app.popup.PopupMenuItem
import com.prirotor.app.R
import com.prirotor.app.screen.carDetail.CarDetailFragment
import databinding.FlexListBinding
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * C6, from the avatar menu of car 101's detail: an image picked in the gallery (a content: URI) is
 * copied, compressed and uploaded (POST cars/101/avatar) and the screen shows it; the delete entry
 * removes it (DELETE cars/101/avatar).
 */
@RunWith(RobolectricTestRunner::class)
class CarAvatarTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
        host.signIn("driver")
    }

    @After
    fun stop() = host.stop()

    private fun hash() = host.server.state().getAsJsonObject("details").getAsJsonObject("101").get("externalHash")?.asString

    /** Taps the avatar and picks the menu entry titled [title]. */
    private fun avatarMenu(binding: CarListBinding, title: Int) {
        binding.avatarImage.performClick()
        host.idle()
        val popup = shadowOf(host.app).latestPopupWindow
        val entry = (DataBindingUtil.getBinding<FlexListBinding>(popup.contentView)!!.items as List<*>)
            .filterIsInstance<PopupMenuItem>().first { it.title.toString() == host.activity.getString(title) }
        entry.listener!!.onItemSelected(entry)
        host.idle()
    }

    @Test
    fun avatarUploadsThenDeletes() {
        host.activity.navController.navigate(R.id.carDetailFragment, bundleOf("carId" to 101L))
        host.waitFor { (host.screen() as? CarDetailFragment)?.viewModel?.carLiveData?.value != null }
        val fragment = host.screen() as CarDetailFragment
        val binding = fragment.binding as CarListBinding
        val before = hash()

        avatarMenu(binding, R.string.avatar_pick_photo) // pick from the gallery
        val picker = shadowOf(host.activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val image = File(host.app.cacheDir, "picked.png")
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = FileProvider.getUriForFile(host.app, host.app.packageName, image)
        shadowOf(host.activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))

        host.waitFor { hash() != null && hash() != before }
        assertTrue(host.server.state().getAsJsonObject("avatars").has("101"))
        host.waitFor { fragment.viewModel.carLiveData.value?.imageUrl == host.server.identityBaseUrl() + "api/v2.2/image/hash/${hash()}?maxSize=true" }

        avatarMenu(binding, R.string.avatar_delete) // delete
        host.waitFor { hash() == null }
        assertFalse(host.server.state().getAsJsonObject("avatars").has("101"))
    }
}
