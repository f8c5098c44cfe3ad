package defects

import app.defects.DefectItemMapper
import app.gallery.args.GalleryFragmentArgs
import app.http.ServerSettings
import app.inspect.OpenGalleryAction
import app.misc.ServerHost
import com.prirotor.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * F2: the defects list shows the stand-in's defects of the car; a defect opens the gallery of its
 * images; a new defect opens the stand-in's damage link.
 */
@RunWith(RobolectricTestRunner::class)
class DefectsTest {
    private val server = ServerHost(deadlineMillis = 15_000).apply { token("driver") }

    @After
    fun stop() = server.stop()

    private fun waitFor(condition: () -> Boolean) = server.waitFor(condition)

    @Test
    fun defectsGalleryAndNewDefectLink() {
        val koin = GlobalContext.get()
        val vm = DefectsViewModel(koin.get(), koin.get(), DefectItemMapper(), DefectsUiState(null, null))
        // As DefectsFragment sets it from its carId argument.
        vm.carIdState.value = 101L
        waitFor { vm.defectItems.value?.size == 2 }
        val items = vm.defectItems.value!!
        assertEquals(listOf("Body", "Interior"), items.map { it.title })
        assertNull(items[1].gallery)

        val scratch = items[0]
        vm.onDefectSelected(scratch)
        assertSame(scratch, vm.defectSelectedEvent.value)
        // DefectsObserver 0 navigates with it to the gallery.
        val action = OpenGalleryAction(scratch.gallery!!)
        assertEquals(R.id.openGallery, action.actionId)
        val base = ServerSettings.imageBaseUrl
        assertEquals(listOf(base + "d3f3c701?maxSize=false", base + "d3f3c702?maxSize=false"),
            GalleryFragmentArgs.fromBundle(action.arguments).gallery.imageUrls)

        vm.loadNewDefectLink()
        waitFor { vm.newDefectLinkEvent.value != null }
        assertEquals("https://app.example/deficiency/new?idCar=101", vm.newDefectLinkEvent.value)
    }
}
