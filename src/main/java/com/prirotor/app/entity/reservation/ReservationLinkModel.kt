/*
 * Holds one reservation link (name, url, company id and an external flag) that Gson fills from the
 * annotated keys and that can travel as Java Serializable or Android Parcelable. For the parcel
 * path, writeToParcel and CREATOR must handle the fields in the same order. Nullable numbers and
 * booleans are stored as an int presence flag followed by the value.
 */
package com.prirotor.app.entity.reservation

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * The names passed to SerializedName are the serialized keys. Every property is nullable with a null default,
 * so a missing key leaves that field null.
 */
class ReservationLinkModel(
    @field:SerializedName("name")
    val name: String? = null,
    @field:SerializedName("url")
    val url: String? = null,
    @field:SerializedName("idCompany")
    val idCompany: Long? = null,
    @field:SerializedName("external")
    val external: Boolean? = null,
) : Serializable, Parcelable {

    /**
     * Builds the text field by field; it is for logging only, and nothing parses it back.
     */
    override fun toString(): String {
        return "ReservationLinkModel(" +
                "name=$name, " +
                "url=$url, " +
                "idCompany=$idCompany," +
                " external=$external)" +
                ""
    }

    /**
     * Strings go in directly, and writeString also stores null. Each nullable Long or Boolean gets
     * a 1/0 flag first. Example: idCompany = 7 and external = false are written as 1, 7L, 1, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.name)
        parcel.writeString(this.url)
        if (this.idCompany == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.idCompany)
        }
        if (this.external == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Boolean is stored as an int; CREATOR reads any nonzero value as true.
            parcel.writeInt(if (this.external) 1 else 0)
        }
    }

    /**
     * Returns 0 because no file descriptors are placed in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        // Reads the fields in the order written by writeToParcel; a 0 flag marks a null value.
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<ReservationLinkModel> = object : Parcelable.Creator<ReservationLinkModel> {
            override fun createFromParcel(parcel: Parcel): ReservationLinkModel {
                return ReservationLinkModel(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                )
            }

            // Parcel code fills this null-initialised array with instances.
            override fun newArray(size: Int): Array<ReservationLinkModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
