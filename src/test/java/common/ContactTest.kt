/*
 * Opens Contact from the drawer, with no sign-in first, and compares the shown e-mail and phone
 * with the string resources they come from.
 */
package common

import android.widget.TextView
import app.misc.MiscAppHost
import com.prirotor.app.R
import com.prirotor.app.screen.contact.ContactFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** G4: from the drawer, Contact shows its screen with the vendor's e-mail and phone. */
@RunWith(RobolectricTestRunner::class)
class ContactTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
    }

    @After
    fun stop() = host.stop()

    @Test
    fun showsTheContactScreen() {
        host.drawer(R.id.contact)
        // Polled because the drawer's navigation completes after drawer() returns.
        host.waitFor { host.screen() is ContactFragment }
        val view = (host.screen() as ContactFragment).requireView()
        // The expected values come from the same resources, so a wrong view binding or a missing
        // text shows up here.
        assertEquals(host.activity.getString(R.string.contact_email_text), view.findViewById<TextView>(R.id.contact_email).text.toString())
        assertEquals(host.activity.getString(R.string.contact_phone_text), view.findViewById<TextView>(R.id.contact_phone).text.toString())
    }
}
