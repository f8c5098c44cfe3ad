/*
 * Describes one car reservation: ids, car name and registration, time range, state, driver, link
 * data and an icon value. Gson maps it from JSON keys; State converts through its integer id. The
 * object can also be passed as Serializable or Parcelable. writeToParcel and CREATOR share one
 * strict field order with null flags. carDisplayName is derived on every access and is never
 * stored or parcelled.
 */
package com.prirotor.app.entity.reservation

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

import java.io.Serializable
import java.util.Date

import com.google.gson.annotations.SerializedName

class ReservationModel(
    @field:SerializedName("idReservation")
    val idReservation: Long? = null,
    @field:SerializedName("idCar")
    val idCar: Long? = null,
    @field:SerializedName("carRegistrationNumber")
    val carRegistrationNumber: String? = null,
    @field:SerializedName("carName")
    val carName: String? = null,
    @field:SerializedName("timeFrom")
    val timeFrom: Date? = null,
    @field:SerializedName("timeTo")
    val timeTo: Date? = null,
    @field:SerializedName("state")
    val state: State? = null,
    @field:SerializedName("idCompany")
    val idCompany: Long? = null,
    @field:SerializedName("validFrom")
    val validFrom: Date? = null,
    @field:SerializedName("driverName")
    val driverName: String? = null,
    @field:SerializedName("externalHash")
    val externalHash: String? = null,
    @field:SerializedName("link")
    val link: String? = null,
    @field:SerializedName("carTypeIco")
    val carTypeIco: String? = null,
) : Serializable, Parcelable {

    /**
     * id is the numeric form of each constant, used by Adapter; Unknown doubles as the fallback
     * for unmatched input.
     */
    enum class State(
        val id: Int,
    ) {
        Unknown(0),
        Pending(1),
        Approved(2),
        ;

        /**
         * Gson converter that writes and reads a State as its id instead of its constant name.
         */
        class Adapter : JsonSerializer<State>, JsonDeserializer<State> {

            override fun serialize(src: State?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonPrimitive {
                return JsonPrimitive(src?.id)
            }

            override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): State {
                // Finds the constant whose id equals the JSON integer. Example: 2 gives Approved.
                // 5 matches nothing and gives Unknown. A null element gives null on the left,
                // which matches no id, so it also gives Unknown.
                return values().firstOrNull { json?.asInt == it.id } ?: Unknown
            }
        }
    }

    // Car name with registration number, or whichever of the two is set, else "--".
    val carDisplayName: String
        get() {
            // Uses the name only when it is non-empty. It appends the registration with " - " when
            // that is non-empty too. Example: "X" and "Y" give "X - Y"; "X" with an empty
            // registration gives "X".
            val combined = if (!carName.isNullOrEmpty()) {
                if (!carRegistrationNumber.isNullOrEmpty()) {
                    "${carName} - $carRegistrationNumber"
                } else {
                    carName
                }
            } else {
                null
            }
            // Used only when carName is null or empty, because combined is then null. Example:
            // carName empty and registration "Y" gives "Y"; both empty gives "--".
            val filtered = carRegistrationNumber.takeUnless { it.isNullOrEmpty() }
            return combined ?: filtered ?: "--"
        }

    /**
     * Also prints the derived carDisplayName, so the output shows the display fallback as well as
     * the raw fields.
     */
    override fun toString(): String {
        return "ReservationModel(" +
                "idReservation=$idReservation, " +
                "idCar=$idCar, " +
                "carRegistrationNumber=$carRegistrationNumber, " +
                "carName=$carName, " +
                "timeFrom=$timeFrom, " +
                "timeTo=$timeTo, " +
                "state=$state, " +
                "idCompany=$idCompany, " +
                "validFrom=$validFrom, " +
                "driverName=$driverName, " +
                "externalHash=$externalHash, " +
                "link=$link, " +
                "carTypeIco=$carTypeIco, " +
                "carDisplayName='$carDisplayName'" +
                ")"
    }

    /**
     * Field order here must match the constructor arguments in CREATOR exactly. Dates go through
     * writeSerializable, which also stores null, so they need no flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.idReservation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.idReservation)
        }
        if (this.idCar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.idCar)
        }
        parcel.writeString(this.carRegistrationNumber)
        parcel.writeString(this.carName)
        parcel.writeSerializable(this.timeFrom)
        parcel.writeSerializable(this.timeTo)
        if (this.state == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // State is written by constant name, not by its JSON id. Renaming a constant therefore
            // breaks reading of parcels written before the rename, because valueOf throws on an
            // unknown name.
            parcel.writeString(this.state.name)
        }
        if (this.idCompany == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.idCompany)
        }
        parcel.writeSerializable(this.validFrom)
        parcel.writeString(this.driverName)
        parcel.writeString(this.externalHash)
        parcel.writeString(this.link)
        parcel.writeString(this.carTypeIco)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        // Reads the fields in the order written by writeToParcel; a 0 flag marks a null value.
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<ReservationModel> = object : Parcelable.Creator<ReservationModel> {
            // The `!!` after readString is expected to hold because a name string is written only
            // after a 1 flag.
            override fun createFromParcel(parcel: Parcel): ReservationModel {
                return ReservationModel(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    if (parcel.readInt() == 0) null else State.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readSerializable() as Date?,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<ReservationModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
