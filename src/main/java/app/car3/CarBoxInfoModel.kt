/*
 * Holds one car box's identifiers, keys, authorization status, installation date and MAC address
 * as mapped by Gson. It decides from publicId and the car's capabilities whether Bluetooth can be
 * used, logging the reason whenever it says no. It writes itself to a parcel field by field, and
 * its CREATOR comes from ParcelCreator with argument 3.
 */
package app.car3

import android.os.Parcel
import android.os.Parcelable
import app.creator.ParcelCreator
import app.log.AppLogger
import java.io.Serializable
import java.util.Date
import capabilities.CarCapabilities
import com.google.gson.annotations.SerializedName

class CarBoxInfoModel(
	@SerializedName("publicId") val publicId: String? = null,
	@SerializedName("publicKey") val publicKey: String? = null,
	@SerializedName("authorizationStatus") private val authorizationStatus: String? = null,
	@SerializedName("installationDate") private val installationDate: Date? = null,
	@SerializedName("temporaryKey") private val temporaryKeys: List<String>? = null,
	@SerializedName("macAddress") private val macAddress: String? = null
) : Serializable, Parcelable {

	/**
	 * First entry of temporaryKeys, or null when the list is null or empty.
	 */
	val firstTemporaryKey: String?
		get() = if (!temporaryKeys.isNullOrEmpty()){
			temporaryKeys[0]
		} else {
			null
		}

	/**
	 * Second entry, or null when the list has fewer than two keys, so a one-key list gives null
	 * here but a value from firstTemporaryKey.
	 */
	val secondTemporaryKey: String?
		get() = if (temporaryKeys != null && temporaryKeys.size > 1) {
			temporaryKeys[1]
		} else {
			null
		}

	/**
	 * The checks run in order, and the first one that fails logs its reason and returns false. A
	 * null capabilities or a null requestsTakeover never blocks Bluetooth here.
	 */
	fun canUseBluetooth(capabilities: CarCapabilities?, requestsTakeover: Boolean?): Boolean {
		if (publicId.isNullOrBlank()) {
			AppLogger.logger.log("$this does not allow bluetooth, publicId is missing")
			return false
		}
		if (capabilities?.isEnabled("nonExclusive", null) == true) {
			AppLogger.logger.log("$this does not allow bluetooth, is non exclusive")
			return false
		}
		if (requestsTakeover == true) {
			AppLogger.logger.log("$this does not allow bluetooth, requests takeover")
			return false
		}
		return true
	}

	/**
	 * Same as canUseBluetooth but without the takeover check, so a takeover request can make this
	 * true while canUseBluetooth returns false.
	 */
	fun hasBluetooth(capabilities: CarCapabilities?): Boolean {
		if (publicId.isNullOrBlank()) {
			AppLogger.logger.log("$this does not have bluetooth, publicId is missing")
			return false
		}
		if (capabilities?.isEnabled("nonExclusive", null) == true) {
			AppLogger.logger.log("$this does not have bluetooth, is non exclusive")
			return false
		}
		return true
	}

	override fun describeContents(): Int = 0

	override fun toString(): String {
		return "CarBoxInfoModel(publicId=$publicId, publicKey=$publicKey, authorizationStatus=$authorizationStatus, installationDate=$installationDate, temporaryKeys=$temporaryKeys, macAddress=$macAddress)"
	}

	/**
	 * This field order is the order a reader must consume. installationDate goes in as a
	 * Serializable and temporaryKeys as a string list, neither with a separate presence marker.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(publicId)
		dest.writeString(publicKey)
		dest.writeString(authorizationStatus)
		dest.writeSerializable(installationDate)
		dest.writeStringList(temporaryKeys)
		dest.writeString(macAddress)
	}

	companion object {

		@JvmField
    val CREATOR: Parcelable.Creator<CarBoxInfoModel> = ParcelCreator(3)
	}
}
