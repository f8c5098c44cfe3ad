package app.callbacks

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D3: basic security off reaches the stand-in and the "unsecured until" countdown runs; on again stops it. */
@RunWith(RobolectricTestRunner::class)
class DashboardSecurityTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun securityOffShowsCountdown() {
        val vm = host.viewModel
        vm.onBasicSecurityClicked(host.car(), false)
        host.waitFor { host.state("secure")?.asJsonObject?.getAsJsonObject("101")?.get("secure")?.asBoolean == false }
        host.waitFor { vm.carDetail.value?.basicSecurityInactive?.get() == true }
        // The stand-in keeps security off for 15 minutes: the countdown shows mm:ss below that.
        host.waitFor { vm.carDetail.value?.basicSecurityTimeout?.get()?.startsWith("14:") == true }

        vm.onBasicSecurityClicked(vm.carDetail.value!!, true)
        host.waitFor { host.state("secure")?.asJsonObject?.getAsJsonObject("101")?.get("secure")?.asBoolean == true }
        host.waitFor { vm.carDetail.value?.basicSecurityInactive?.get() == false }
        assertEquals(null, vm.carDetail.value?.basicSecurityTimeout?.get())
        assertTrue(vm.unsecuredUntil.get() == null)
    }
}
