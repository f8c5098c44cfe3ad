package app.callbacks

import app.commands.CarCommand
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * D2: LOCK and UNLOCK (confirmed from the car menu) and START_ENGINE (its confirm dialog) reach
 * the stand-in (POST command) and their success is shown; a command the stand-in refuses shows
 * its error.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardCommandsTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun commandsAfterConfirmation() {
        val vm = host.viewModel
        val car = host.car()
        var shown = 0
        vm.commandSuccessEvent.observeForever { shown++ }

        vm.sendCommand(car, CarCommand.LOCK, true)
        vm.sendCommand(car, CarCommand.UNLOCK, true)
        // START_ENGINE asks first (DashboardDialogObserver kind 7), the answer sends it.
        var asked: Any? = null
        vm.lockEvents.observeForever { asked = it }
        vm.onCommandClicked(car, CarCommand.START_ENGINE, false)
        host.waitFor { asked != null }
        CarConfirmCallback(vm, car, 7).invoke(true)

        host.waitFor { host.commands().size == 3 && shown == 3 }
        // LOCK and UNLOCK go out on their own threads: their order at the server is not fixed.
        assertEquals(listOf("56:0", "56:1", "57:1"), host.commands().map { it.get("idCommandType").asString + ":" + it.get("value").asString }.sorted())

        // Car 999 is not the user's: the stand-in refuses the command.
        var error: Any? = null
        vm.errorEvent.observeForever { error = it }
        vm.commandProvider.sendCommand(999L, CarCommand.LOCK, DashboardCommandCallback(CarCommand.LOCK, vm, car, 1))
        host.waitFor { error != null }
        assertNotNull(error)
    }
}
