/*
 * Holds one place record that Gson fills from the JSON keys given in its annotations, and that can
 * be passed through Android Parcels or Java serialization. Every field is nullable and defaults to
 * null. The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 * Nullable numbers and booleans go through the parcel as an int presence flag followed by the
 * value. Strings are written directly.
 */
package com.prirotor.app.entity.place

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class PlaceModel(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("lat")
    val lat: Double? = null,
    @SerializedName("lng")
    val lng: Double? = null,
    @SerializedName("radius")
    val radius: Long? = null,
    @SerializedName("idCategory")
    val idCategory: Long? = null,
    @SerializedName("idCompanyUnit")
    val idCompanyUnit: Long? = null,
    @SerializedName("personal")
    val personal: Boolean? = null,
    @SerializedName("idPlace")
    val idPlace: Long? = null,
    @SerializedName("categoryName")
    val categoryName: String? = null,
    @SerializedName("companyUnitName")
    val companyUnitName: String? = null,
    @SerializedName("categoryColor")
    val categoryColor: String? = null,
    @SerializedName("canEdit")
    val canEdit: Boolean? = null,
) : Serializable, Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them, so reordering either side without
     * the other shifts every later field. For each flagged field a 0 flag means null and no value
     * follows. Booleans come back from an int, where any nonzero value is true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun toString(): String {
        return "PlaceModel(name=$name, lat=$lat, lng=$lng, radius=$radius, idCategory=$idCategory, " +
            "idCompanyUnit=$idCompanyUnit, personal=$personal, idPlace=$idPlace, categoryName=$categoryName, " +
            "companyUnitName=$companyUnitName, categoryColor=$categoryColor, canEdit=$canEdit)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable values are written as a presence flag (0 or 1) followed by the value
        dest.writeString(name)
        // For example, lat 55.75 is written as int 1 then the double, while a null lat is written
        // as a single int 0, so the reader must check the flag before reading a value.
        if (lat == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(lat)
        }
        if (lng == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(lng)
        }
        if (radius == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(radius)
        }
        if (idCategory == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(idCategory)
        }
        if (idCompanyUnit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(idCompanyUnit)
        }
        if (personal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // A true value is written as flag 1 then int 1, and false as flag 1 then int 0.
            dest.writeInt(if (personal) 1 else 0)
        }
        if (idPlace == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(idPlace)
        }
        // Parcel.writeString accepts null, and readString gives it back as null, so strings need
        // no separate flag.
        dest.writeString(categoryName)
        dest.writeString(companyUnitName)
        dest.writeString(categoryColor)
        if (canEdit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (canEdit) 1 else 0)
        }
    }

    /**
     * Returns 0 because the written content includes no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static field named CREATOR to rebuild instances from a Parcel, and
     * naming the companion CREATOR provides that field.
     */
    companion object CREATOR : Parcelable.Creator<PlaceModel> {
        override fun createFromParcel(parcel: Parcel): PlaceModel {
            return PlaceModel(parcel)
        }

        override fun newArray(size: Int): Array<PlaceModel?> {
            return arrayOfNulls(size)
        }
    }
}
