/*
 * Models one reported car position with speed, time, address lines and position flags, as mapped
 * by Gson. It builds a display address from the nested AddressLinesModel and defines equality over
 * its stored fields. It writes itself to a parcel with a presence marker before each nullable
 * number or flag.
 */
package app.car3

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date
import com.google.gson.annotations.SerializedName
import app.parcel.ParcelWriter
import app.util.appendWithDelimiter

class CarLocationModel(
	@SerializedName("latitude") val latitude: Double? = null,
	@SerializedName("longitude") val longitude: Double? = null,
	@SerializedName("speed") private val speed: Double? = null,
	@SerializedName("timestamp") private val timestamp: Date? = null,
	@SerializedName("addresLines") private val addressLines: AddressLinesModel? = null,
	@SerializedName("privatePosition") private val privatePosition: Boolean? = null,
	@SerializedName("isValidPosition") private val isValidPosition: Boolean? = null,
	@SerializedName("break") val isBreak: Boolean? = null
) : Serializable, Parcelable {

	// Line 2 followed by line 1, comma separated; null when both are blank.
	val address: String?
		get() {
			return buildString {
				// Each line is trimmed before it is appended and blank lines are skipped.
				// addressLine3 is never used for the address.
				addressLines?.addressLine2?.takeIf { it.isNotBlank() }?.let {
					appendWithDelimiter(it.trim(), ", ")
				}
				addressLines?.addressLine1?.takeIf { it.isNotBlank() }?.let {
					appendWithDelimiter(it.trim(), ", ")
				}
			}.takeIf { it.isNotBlank() }
		}

	override fun describeContents(): Int = 0

	/**
	 * Compares every constructor field except isBreak, with the nested address lines compared
	 * through AddressLinesModel.equals.
	 */
	public override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		other as CarLocationModel
		if (latitude != other.latitude) return false
		if (longitude != other.longitude) return false
		if (speed != other.speed) return false
		if (timestamp != other.timestamp) return false
		if (addressLines != other.addressLines) return false
		if (privatePosition != other.privatePosition) return false
		if (isValidPosition != other.isValidPosition) return false
		return true
	}

	/**
	 * Combines the same fields that equals compares, each step multiplying by 31. A null field
	 * adds 0, so two models that are equal always hash alike.
	 */
	public override fun hashCode(): Int {
		var result = latitude?.hashCode() ?: 0
		result = 31 * result + (longitude?.hashCode() ?: 0)
		result = 31 * result + (speed?.hashCode() ?: 0)
		result = 31 * result + (timestamp?.hashCode() ?: 0)
		result = 31 * result + (addressLines?.hashCode() ?: 0)
		result = 31 * result + (privatePosition?.hashCode() ?: 0)
		result = 31 * result + (isValidPosition?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "CarLocationModel(latitude=$latitude, longitude=$longitude, speed=$speed, timestamp=$timestamp, addresLines=$addressLines, privatePosition=$privatePosition, isValidPosition=$isValidPosition)"
	}

	/**
	 * Holds up to three address lines under the JSON keys l1, l2 and l3. Two instances are equal
	 * only when all three lines match.
	 */
	class AddressLinesModel(
		@SerializedName("l1") val addressLine1: String? = null,
		@SerializedName("l2") val addressLine2: String? = null,
		@SerializedName("l3") private val addressLine3: String? = null
	) : Serializable, Parcelable {

		override fun describeContents(): Int {
			return  0
		}

		override fun toString(): String {
			return "AddressLinesModel(l1=$addressLine1, l2=$addressLine2, l3=$addressLine3)"
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (javaClass != other?.javaClass) return false
			other as AddressLinesModel
			return addressLine1 == other.addressLine1 && addressLine2 == other.addressLine2 && addressLine3 == other.addressLine3
		}

		override fun hashCode(): Int {
			var result = addressLine1?.hashCode() ?: 0
			result = 31 * result + (addressLine2?.hashCode() ?: 0)
			result = 31 * result + (addressLine3?.hashCode() ?: 0)
			return result
		}

		/**
		 * The three strings are written in order, and AddressLinesCreator reads them back in that
		 * same order.
		 */
		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(addressLine1)
			dest.writeString(addressLine2)
			dest.writeString(addressLine3)
		}

		companion object {

			@JvmField
      val CREATOR: Parcelable.Creator<AddressLinesModel> = AddressLinesCreator()
		}
	}

	// Nullable values are written as 0 when absent, otherwise as marker 1 followed by the value.
	override fun writeToParcel(dest: Parcel, flags: Int) {
		// The write order is latitude, longitude, speed, timestamp, addressLines, privatePosition,
		// isValidPosition, isBreak, and a reader must follow it exactly.
		if (latitude == null) {
			dest.writeInt(0)
		} else {
			ParcelWriter.writeDoubleValue(dest, 1, latitude)
		}
		if (longitude == null) {
			dest.writeInt(0)
		} else {
			ParcelWriter.writeDoubleValue(dest, 1, longitude)
		}
		if (speed == null) {
			dest.writeInt(0)
		} else {
			ParcelWriter.writeDoubleValue(dest, 1, speed)
		}
		// The timestamp has no presence marker. It goes straight in as a Serializable, which may
		// be null.
		dest.writeSerializable(timestamp)
		if (addressLines == null) {
			dest.writeInt(0)
		} else {
			// Marker 1 is followed by the three address strings written inline, so the reader must
			// check the marker before reading them.
			dest.writeInt(1)
			addressLines.writeToParcel(dest, flags)
		}
		if (privatePosition == null) {
			dest.writeInt(0)
		} else {
			ParcelWriter.writeBooleanValue(dest, 1, privatePosition)
		}
		if (isValidPosition == null) {
			dest.writeInt(0)
		} else {
			ParcelWriter.writeBooleanValue(dest, 1, isValidPosition)
		}
		if (isBreak == null) {
			dest.writeInt(0)
		} else {
			ParcelWriter.writeBooleanValue(dest, 1, isBreak)
		}
	}

	companion object {

		@JvmField
    val CREATOR: Parcelable.Creator<CarLocationModel> = ItemRequestSource()
	}
}
