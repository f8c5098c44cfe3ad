/*
 * Signs in, opens Help from the drawer and waits until two links are shown. It checks their
 * titles, then taps "FAQ" and waits for its address to be opened.
 */
package help

import app.databinding.SwipeListBinding
import app.misc.MiscAppHost
import app.misc.rowShowing
import app.misc.shownRows
import app.misc.texts
import com.prirotor.app.R
import com.prirotor.app.screen.help.HelpFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** G3: from the drawer, Help lists the stand-in's manual links; a tapped one opens in a custom tab. */
@RunWith(RobolectricTestRunner::class)
class HelpTest {
    private val host = MiscAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun listsManualLinksAndOpensOne() {
        host.signIn("driver")
        host.drawer(R.id.help)
        host.waitFor { host.screen() is HelpFragment }
        val list = ((host.screen() as HelpFragment).binding as SwipeListBinding).recyclerView
        host.waitFor { list.shownRows().size == 2 }
        // Blank texts are dropped before comparing, so only non-empty texts count; assertEquals
        // then needs exactly these two titles, in this order.
        assertEquals(listOf("User manual", "FAQ"), list.shownRows().flatMap { it.texts() }.filter { it.isNotBlank() })

        host.rowShowing(list, "FAQ")!!.performClick()
        host.waitFor { host.opened("https://portal.example/faq") }
    }
}
