package app.car2

import android.content.Context
import app.auth.ContextHolder
import app.callbacks.DashboardResultHandler
import capabilities.CarCapabilities
import com.prirotor.app.entity.car.CarModel
import java.io.File

/*
 * The names the dashboard's car state (CarStateFactory) calls the car models, capabilities and
 * address lookup by.
 */

val CarModel.title: String
    get() = getTitle()

val CarModel.subtitle: String?
    get() = getSubtitle()

/** The first address line (up to its first comma) at the position, or null (DashboardResultHandler). */
fun ContextHolder.getAddress(latitude: Double, longitude: Double): String? =
    DashboardResultHandler(this, 4).invoke(latitude, longitude) as String?

/** The command pages of the car's control panel. */
fun CarDetailView.setCommands(commands: ArrayList<*>) {
    controls = commands
}

fun CarDetailView.getPhoto(context: Context, create: Boolean): File? = getAvatarFile(context, create)

/*
 * What the box lets the user do, by capability key: a command is offered when its key is listed
 * and can be changed over the channel in use (Bluetooth while connected to the box, else GSM).
 */
private fun CarCapabilities.canChange(key: String, viaBluetooth: Boolean?): Boolean {
    val capability = boxProperties?.firstOrNull { it.key == key } ?: return false
    return if (viaBluetooth == true) capability.canBeChangedViaBt == true else capability.canBeChangedViaGsm == true
}

fun CarCapabilities.hasTemperature(viaBluetooth: Boolean?): Boolean = isAvailable("TEMP_OUTSIDE", viaBluetooth)

fun CarCapabilities.canTurnOnLights(viaBluetooth: Boolean?): Boolean = canChange("CmdWarningLights", viaBluetooth)

fun CarCapabilities.canHonk(viaBluetooth: Boolean?): Boolean = isAvailable("CmdHorn", viaBluetooth)

fun CarCapabilities.isHonkAllowed(viaBluetooth: Boolean?): Boolean = canChange("CmdHorn", viaBluetooth)

fun CarCapabilities.canOpenCloseTrunk(viaBluetooth: Boolean?): Boolean = canChange("CmdTrunkClose", viaBluetooth)

fun CarCapabilities.canLockTrunk(viaBluetooth: Boolean?): Boolean = canChange("CmdTrunkLock", viaBluetooth)

fun CarCapabilities.canUnlockTrunk(viaBluetooth: Boolean?): Boolean = canChange("CmdTrunkUnlock", viaBluetooth)

fun CarCapabilities.canLockDoors(viaBluetooth: Boolean?): Boolean = canChange("CmdDoorsLock", viaBluetooth)

fun CarCapabilities.canUnlockDoors(viaBluetooth: Boolean?): Boolean = canChange("CmdDoorsUnlock", viaBluetooth)

fun CarCapabilities.canOpenRightDoor(viaBluetooth: Boolean?): Boolean = canChange("CmdRightDoor", viaBluetooth)

fun CarCapabilities.canOpenLeftDoor(viaBluetooth: Boolean?): Boolean = canChange("CmdLeftDoor", viaBluetooth)

fun CarCapabilities.canStopHeating(viaBluetooth: Boolean?): Boolean = canChange("CmdHeating", viaBluetooth)

fun CarCapabilities.canStartHeating(viaBluetooth: Boolean?): Boolean = canChange("CmdHeating", viaBluetooth)

fun CarCapabilities.canCloseWindows(viaBluetooth: Boolean?): Boolean = canChange("CmdWindows", viaBluetooth)

fun CarCapabilities.canOpenWindows(viaBluetooth: Boolean?): Boolean = canChange("CmdWindows", viaBluetooth)

fun CarCapabilities.canControlEngine(viaBluetooth: Boolean?): Boolean = canChange("CmdEngine", viaBluetooth)

/** The car the lists mark as chosen: the active car. */
val app.auth.AppPreferences.favoriteId: Long?
    get() = activeCarId
