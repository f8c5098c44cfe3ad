package app.car.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import app.cars.CarsAppHost
import app.databinding.CarListBinding
import app.misc.popupRows
import app.misc.showsTextsWhole
import app.misc.tapPopup
import com.prirotor.app.R
import com.prirotor.app.screen.carDetail.CarDetailFragment
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * C6, from the avatar menu of car 101's detail: an image picked in the gallery (a content: URI) is
 * copied, compressed and uploaded (POST cars/101/avatar) and the screen shows it; the delete entry
 * removes it (DELETE cars/101/avatar). With none set, a placeholder shows where to tap, and the
 * menu, as wide as the picture, shows its entries whole.
 */
@RunWith(RobolectricTestRunner::class)
class CarAvatarTest {
    private val cars = CarsAppHost("driver")
    private val host = cars.host

    @After
    fun stop() = cars.stop()

    private fun hash() = host.server.state().getAsJsonObject("details").getAsJsonObject("101").get("externalHash")?.asString

    @Test
    fun avatarUploadsThenDeletes() {
        cars.rowMenu(101)
        host.tapPopup(host.activity.getString(R.string.car_action))
        host.waitFor { host.screen() is CarDetailFragment }
        val avatar = ((host.screen() as CarDetailFragment).binding as CarListBinding).avatarImage
        host.waitFor { avatar.getTag(R.id.bind_image_url) != null }
        val before = hash()
        assertNotNull(avatar.drawable ?: avatar.background)

        avatar.performClick()
        host.idle()
        assertTrue(popupRows(host.app).all { it.showsTextsWhole() })
        host.tapPopup(host.activity.getString(R.string.avatar_pick_photo)) // pick from the gallery
        val picker = shadowOf(host.activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val image = File(host.app.cacheDir, "picked.png")
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = FileProvider.getUriForFile(host.app, host.app.packageName, image)
        shadowOf(host.activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))

        host.waitFor { hash() != null && hash() != before }
        assertTrue(host.server.state().getAsJsonObject("avatars").has("101"))
        host.waitFor { avatar.getTag(R.id.bind_image_url) == host.server.identityBaseUrl() + "api/v2.2/image/hash/${hash()}?maxSize=true" }

        avatar.performClick()
        host.idle()
        host.tapPopup(host.activity.getString(R.string.avatar_delete)) // delete
        host.waitFor { hash() == null }
        assertFalse(host.server.state().getAsJsonObject("avatars").has("101"))
    }
}
