package help

import app.misc.MiscAppHost
import app.popup.PopupMenuItem
import com.prirotor.app.R
import com.prirotor.app.screen.help.HelpFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** G3: from the drawer, Help lists the stand-in's manual links; a tapped one opens in a custom tab. */
@RunWith(RobolectricTestRunner::class)
class HelpTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
    }

    @After
    fun stop() = host.stop()

    @Test
    fun listsManualLinksAndOpensOne() {
        host.signIn("driver")
        host.drawer(R.id.help)
        host.waitFor { host.screen() is HelpFragment }
        val vm = (host.screen() as HelpFragment).viewModel
        host.waitFor { vm.itemsLiveData.value?.size == 2 }
        val rows = vm.itemsLiveData.value!!.map { it as PopupMenuItem }
        assertEquals(listOf("User manual", "FAQ"), rows.map { it.title.toString() })

        rows[1].listener!!.onItemSelected(rows[1])
        host.waitFor { host.opened("https://portal.example/faq") }
    }
}
