/*
 * Holds an optional latitude and longitude pair, mapped from the JSON keys lat and lng. Equality
 * and hashing cover both values. Each value is written to a parcel behind a presence marker, and
 * its CREATOR comes from ParcelCreator with argument 6.
 */
package app.car3

import android.os.Parcel
import android.os.Parcelable
import app.creator.ParcelCreator
import java.io.Serializable
import com.google.gson.annotations.SerializedName
import app.parcel.ParcelWriter

class LatLngModel(
	@SerializedName("lat") val latitude: Double? = null,
	@SerializedName("lng") val longitude: Double? = null
) : Serializable, Parcelable {
	override fun describeContents(): Int = 0

	/**
	 * Two pairs are equal when both coordinates match, with null equal to null. A model with only
	 * a latitude therefore differs from one with both values.
	 */
	public override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		other as LatLngModel
		if (latitude != other.latitude) return false
		if (longitude != other.longitude) return false
		return true
	}

	/**
	 * With both coordinates null the hash is 0, and null longitude alone gives 31 times the
	 * latitude hash.
	 */
	public override fun hashCode(): Int {
		var result = latitude?.hashCode() ?: 0
		result = 31 * result + (longitude?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "LatLngModel(lat=$latitude, lng=$longitude)"
	}

	// Nullable values are written as 0 when absent, otherwise as marker 1 followed by the value.
	override fun writeToParcel(dest: Parcel, flags: Int) {
		// Latitude is written before longitude. A pair with both values null becomes just two 0
		// ints.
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
	}

	companion object {

		@JvmField
    val CREATOR: Parcelable.Creator<LatLngModel> = ParcelCreator(6)
	}
}
