/*
 * Holds the values one car's detail screen shows. The caller builds them all up front, and almost
 * every field is a read-only constructor value. The getters near the top expose those values under
 * the names that the map marker, the car menu and the banner read. A few flags and the lock icon
 * are computed once at construction from `boxInfo`, `capabilities` and `locked`. `controls` and
 * the contents of `avatarUri` are filled in later. `getAvatarFile` finds the per-car cache file
 * that goes with `avatarUri`.
 */
package app.car2

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.prirotor.app.R
import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.capabilities.CarCapabilities
import app.car3.CarBoxInfoModel
import app.location.AnchorCoordinates
import app.logging.AppLogger
import java.io.File

/**
 * Display data for the car detail screen.
 */
class CarDetailView(
	val carId: Long,
	val singleLineName: String?,
	val title: String?,
	val subtitle: String?,
	val modelName: String?,
	val licensePlate: String?,
	val location: AnchorCoordinates?,
	val parkingPlaceName: String?,
	val parkingSpace: String?,
	val parkingPlaceGps: AnchorCoordinates?,
	val address: CharSequence?,
	@param:DrawableRes val addressIconId: Int?,
	val driver: String?,
	val liquidFuelTitle: CharSequence?,
	val liquidFuelStatus: SpannableStringBuilder?,
	val liquidFuelAndRange: SpannableString?,
	val liquidFuelTank: SpannableString?,
	val liquidFuelName: String?,
	val liquidFuelCapacityValue: String?,
	val evFuelTitle: CharSequence?,
	val evFuelStatus: SpannableStringBuilder?,
	val evFuelDetail: SpannableString?,
	val evRangeDetail: SpannableString?,
	val evUsableCapacity: String?,
	@param:ColorRes val evFuelIconColor: Int,
	val humidityStatus: SpannableString?,
	val batteryTitle: CharSequence?,
	val batteryStatus: CharSequence?,
	val internalBatteryStatus: SpannableString?,
	@param:DrawableRes val internalBatteryIconId: Int,
	val buttonsClickable: Boolean?,
	val controlBlockVisible: Boolean?,
	val exclusive: Boolean?,
	val needsInspection: Boolean?,
	val requestsTakeover: Boolean?,
	val inspectionLabel: CharSequence?,
	val locked: Boolean?,
	val statusFrom: String?,
	@param:ColorRes val statusFromColor: Int,
	val status: CharSequence?,
	@param:DrawableRes val statusIconId: Int?,
	@param:ColorRes val statusIconColor: Int?,
	val status2: SpannableString?,
	@param:DrawableRes val status2IconId: Int?,
	@param:ColorRes val status2IconColor: Int?,
	val temperatureVisible: Boolean,
	val temperature: SpannableString?,
	val driving: Boolean?,
	val keylessAllowed: Boolean?,
	val boxInfo: CarBoxInfoModel?,
	val capabilities: CarCapabilities?,
	@param:DrawableRes val bluetoothIconId: Int,
	@param:ColorRes val bluetoothIconColor: Int,
	val connecting: Boolean,
	val secured: Boolean,
	val parked: Boolean,
	val favorite: Boolean,
	val logBookUri: String?,
	val logBookCostQuery: String?,
	val logBookCorrectionQuery: String?,
	val canManageDefects: Boolean,
	val canTransport: Boolean,
	val canReturn: Boolean,
	val canCorrectLogBook: Boolean,
	val canEdit: Boolean,
	val canSos: Boolean,
	val canEmergency: Boolean,
	val hasSettings: Boolean,
	val isLegacyCarUser: Boolean,
	val hiddenAddress: Boolean,
	val privateTrip: Boolean,
	val canSwitchPrivateMode: Boolean,
	val chatLink: String?,
	val adminPhone: String?,
	val carPrivate: Boolean?,
	val driverPrivate: Boolean?,
	val transporting: Boolean,
	val evCharging: Boolean,
	val diagnostics: SpannableString?,
	val odometer: String?,
	val consumption: String?,
	val consumptionValue: String?,
	val evRangeValue: String?,
	val evCapacityValue: String?,
	val imageUrl: String?,
	@param:DrawableRes val fallbackImageId: Int?,
	@param:DrawableRes val mapMarkerId: Int?,
	val basicControlsVisible: Boolean,
	val basicSecurityVisible: Boolean,
	val basicSecurityTimeout: ObservableField<String>,
	val basicSecurityInactive: ObservableBoolean,
	val menuLinks: List<*>?
) {
	// The names the dashboard's screen, callbacks and bindings read these values by.

	val isExclusive: Boolean? get() = exclusive
	/** The car's marker is left off the map while its position is hidden. */
	val markerHidden: Boolean get() = hiddenAddress
	// Falls back to 0 when `mapMarkerId` is null, so this getter always yields a plain non-null
	// `Int`.
	@get:DrawableRes val markerIcon: Int get() = mapMarkerId ?: 0
	// Reads the car's own `location`, not `parkingPlaceGps`, so the marker follows the car rather
	// than its parking place.
	val position: AnchorCoordinates? get() = location
	/** The car menu's entries: distress (SOS), transport mode, lock or unlock, calling the admin. */
	val flagEnabled: Boolean get() = canSos
	// `targetEnabled` comes straight from `canTransport`.
	val targetEnabled: Boolean get() = canTransport
	// True only when `exclusive` is exactly true; a null `exclusive` counts the same as false.
	val lockEnabled: Boolean get() = exclusive == true
	// Depends only on whether `adminPhone` is non-null; the number itself is not examined.
	val downloadEnabled: Boolean get() = adminPhone != null
	// `menuLinks` is typed `List<*>`; this getter exposes it with `MenuLinkModel` elements, and
	// the cast checks only the list type, not each element.
	@Suppress("UNCHECKED_CAST")
	val links: List<com.prirotor.app.entity.menu.MenuLinkModel>? get() = menuLinks as List<com.prirotor.app.entity.menu.MenuLinkModel>?
	/** The car locks itself (no prompt after unlocking); the box's key is known (Bluetooth). */
	val hasAutoLock: Boolean? get() = keylessAllowed
	// `hasBluetooth` is declared further down, but this is a getter, so it runs only on access,
	// after construction has set `hasBluetooth`.
	val hasBleKey: Boolean? get() = hasBluetooth
	// Returns the same `ObservableField` instance as `avatarUri`, so a value set through either
	// name is seen through both.
	val photoUri get() = avatarUri
	/** The dashboard's banner: the car, its plate, calling its administrator, its chat, its data. */
	val id: Long get() = carId
	// The banner actions are the raw `adminPhone` and `chatLink` strings, and each is null when
	// the car has none.
	val primaryAction: String? get() = adminPhone
	val secondaryAction: String? get() = chatLink
	// `extraEnabled` and `extraAvailable` come from separate fields, so a car can have a known
	// location while its address is hidden.
	val extraEnabled: Boolean get() = location != null
	val extraAvailable: Boolean get() = !hiddenAddress
	// `editVisible` is driven by `canTransport`, the same source as `targetEnabled`, not by
	// `canEdit`.
	val editVisible: Boolean get() = canTransport
	// Constant: the close control is shown for every car.
	val closeVisible: Boolean get() = true
	// `refreshVisible` follows `canSwitchPrivateMode`.
	val refreshVisible: Boolean get() = canSwitchPrivateMode

	// Starts null and is assigned after construction; `toString` prints whatever it holds at call
	// time.
	var controls: ArrayList<*>? = null

	// Starts with no value; the URI is set later, separately from the file that `getAvatarFile`
	// returns.
	val avatarUri = ObservableField<android.net.Uri>()

	// Computed once at construction. `boxInfo` is a `val`, so the null check lets it be used
	// directly, and a null `boxInfo` gives false without calling `hasBluetooth`.
	val hasBluetooth: Boolean = boxInfo != null && boxInfo.hasBluetooth(capabilities)
	// Defaults to allowed: null `capabilities` gives true. It is false only when capabilities are
	// present and lack `CmdWarningLights`.
	val canBlink = !(capabilities != null && !capabilities.hasCapability("CmdWarningLights", null))
	// Unlike `canBlink`, null `capabilities` gives false here. The horn counts as present only
	// when the capability is listed.
	val hasHorn = capabilities != null && capabilities.hasCapability("CmdHorn", null)
	// Same rule as `hasHorn`: null `capabilities` or a missing `CmdTrunkClose` gives false.
	val canCloseTrunk = capabilities != null && capabilities.hasCapability("CmdTrunkClose", null)

	@DrawableRes
	val lockIconId = when {
		// `locked` is a nullable `Boolean`, so true and false pick the two icons and null falls
		// through to 0.
		locked == true -> R.drawable.ico_locked
		locked == false -> R.drawable.ico_opened
		else -> 0
	}

	/**
	 * Returns the cached avatar file of this car inside the cache directory,
	 * creating it when [create] is set and it does not exist yet.
	 */
	fun getAvatarFile(context: Context, create: Boolean): File? {
		// Any `Throwable` raised while building the path or touching the file system is logged and
		// turned into a null result.
		return try {
			// The trailing slash lets the car id be appended directly to form a file name inside
			// the avatars folder.
			val path = "${context.cacheDir}/avatars/"
			val dir = File(path)
			// `mkdirs` runs only when the folder is missing; if it returns false, the method logs
			// a warning and returns null.
			if (dir.exists() || dir.mkdirs()) {
				// The file is named by the decimal car id, so car 42 maps to `avatars/42` under
				// the cache directory.
				val file = File(path + carId)
				// With `create` false the `File` is returned even if nothing exists on disk, so
				// callers check `exists()` themselves. The result of `createNewFile` is not
				// checked.
				if (!file.exists() && create) file.createNewFile()
				file
			} else {
				AppLogger.logger.warn("Failed to create photo cache directory")
				null
			}
		} catch (e: Throwable) {
			AppLogger.logger.error(e, "Failed to get avatar temp file")
			null
		}
	}

	// Prints the constructor values in order, mixes in a few fixed entries that are not fields,
	// then the values set or computed after construction.
	override fun toString() = buildString {
		append("CarDetailView(carId=").append(carId)
		append(", singleLineName=").append(singleLineName)
		append(", title=").append(title)
		append(", subtitle=").append(subtitle)
		append(", modelName=").append(modelName)
		append(", licensePlate=").append(licensePlate)
		append(", location=").append(location)
		append(", parkingPlaceName=").append(parkingPlaceName)
		append(", parkingSpace=").append(parkingSpace)
		append(", parkingPlaceGps=").append(parkingPlaceGps)
		append(", address=").append(address)
		append(", addressIconId=").append(addressIconId)
		// `addressIconColor` is not a constructor value; it prints the fixed color resource id.
		append(", addressIconColor=").append(R.color.main_address)
		append(", driver=").append(driver)
		append(", liquidFuelTitle=").append(liquidFuelTitle)
		append(", liquidFuelStatus=").append(liquidFuelStatus)
		append(", liquidFuelAndRange=").append(liquidFuelAndRange)
		append(", liquidFuelTank=").append(liquidFuelTank)
		append(", liquidFuelName=").append(liquidFuelName)
		append(", liquidFuelCapacityValue=").append(liquidFuelCapacityValue)
		// The unit entries, such as this one and the later consumption, distance and capacity
		// units, are fixed strings rather than fields.
		append(", liquidFuelUnit=").append("l")
		append(", evFuelTitle=").append(evFuelTitle)
		append(", evFuelStatus=").append(evFuelStatus)
		append(", evFuelDetail=").append(evFuelDetail)
		append(", evRangeDetail=").append(evRangeDetail)
		append(", evUsableCapacity=").append(evUsableCapacity)
		append(", evFuelIconColor=").append(evFuelIconColor)
		append(", humidityStatus=").append(humidityStatus)
		append(", batteryTitle=").append(batteryTitle)
		append(", batteryStatus=").append(batteryStatus)
		append(", internalBatteryStatus=").append(internalBatteryStatus)
		append(", internalBatteryIconId=").append(internalBatteryIconId)
		append(", buttonsClickable=").append(buttonsClickable)
		append(", controlBlockVisible=").append(controlBlockVisible)
		append(", exclusive=").append(exclusive)
		append(", needsInspection=").append(needsInspection)
		append(", requestsTakeover=").append(requestsTakeover)
		append(", inspectionLabel=").append(inspectionLabel)
		append(", locked=").append(locked)
		append(", statusFrom=").append(statusFrom)
		append(", statusFromColor=").append(statusFromColor)
		append(", status=").append(status)
		append(", statusIconId=").append(statusIconId)
		append(", statusIconColor=").append(statusIconColor)
		append(", status2=").append(status2)
		append(", status2IconId=").append(status2IconId)
		append(", status2IconColor=").append(status2IconColor)
		append(", temperature=").append(temperature)
		append(", driving=").append(driving)
		append(", keylessAllowed=").append(keylessAllowed)
		append(", boxInfo=").append(boxInfo)
		append(", capabilities=").append(capabilities)
		append(", bluetoothIconId=").append(bluetoothIconId)
		append(", bluetoothIconColor=").append(bluetoothIconColor)
		append(", connecting=").append(connecting)
		append(", secured=").append(secured)
		append(", parked=").append(parked)
		append(", favorite=").append(favorite)
		append(", logBookUri=").append(logBookUri)
		append(", logBookCostQuery=").append(logBookCostQuery)
		append(", logBookCorrectionQuery=").append(logBookCorrectionQuery)
		append(", canManageDefects=").append(canManageDefects)
		append(", canTransport=").append(canTransport)
		append(", canReturn=").append(canReturn)
		append(", canCorrectLogBook=").append(canCorrectLogBook)
		append(", canEdit=").append(canEdit)
		append(", canSos=").append(canSos)
		append(", canEmergency=").append(canEmergency)
		append(", hasSettings=").append(hasSettings)
		append(", isLegacyCarUser=").append(isLegacyCarUser)
		append(", hiddenAddress=").append(hiddenAddress)
		append(", privateTrip=").append(privateTrip)
		append(", canSwitchPrivateMode=").append(canSwitchPrivateMode)
		append(", chatLink=").append(chatLink)
		append(", adminPhone=").append(adminPhone)
		append(", carPrivate=").append(carPrivate)
		append(", driverPrivate=").append(driverPrivate)
		append(", transporting=").append(transporting)
		append(", evCharging=").append(evCharging)
		append(", diagnostics=").append(diagnostics)
		append(", odometer=").append(odometer)
		append(", consumption=").append(consumption)
		append(", consumptionValue=").append(consumptionValue)
		append(", consumptionUnit=").append("l/100km")
		append(", evRangeValue=").append(evRangeValue)
		append(", distanceUnit=").append("km")
		append(", evCapacityValue=").append(evCapacityValue)
		append(", batteryCapacityUnit=").append("kWh")
		append(", imageUrl=").append(imageUrl)
		append(", fallbackImageId=").append(fallbackImageId)
		append(", mapMarkerId=").append(mapMarkerId)
		append(", basicControlsVisible=").append(basicControlsVisible)
		append(", basicSecurityVisible=").append(basicSecurityVisible)
		append(", basicSecurityTimeout=").append(basicSecurityTimeout)
		append(", basicSecurityInactive=").append(basicSecurityInactive)
		append(", menuLinks=").append(menuLinks)
		// `controls` and `avatarUri` reflect their state when `toString` is called, not at
		// construction.
		append(", controls=").append(controls)
		append(", avatarUri=").append(avatarUri)
		append(", hasBluetooth=").append(hasBluetooth)
		append(", canBlink=").append(canBlink)
		append(", hasHorn=").append(hasHorn)
		append(", canCloseTrunk=").append(canCloseTrunk)
		append(", lockIconId=").append(lockIconId)
		append(")")
	}
}
