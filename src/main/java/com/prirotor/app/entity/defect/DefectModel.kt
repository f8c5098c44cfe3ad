/*
 * Carries one car damage record whose JSON keys Gson maps through the SerializedName annotations,
 * and it can travel by Java serialization or in an Android Parcel. Every field is nullable.
 * writeToParcel emits the fields in constructor order and puts an int marker before each nullable
 * number and before the edit flag. The shared ParcelCreator restores instances.
 */
package com.prirotor.app.entity.defect

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator
import java.io.Serializable
import app.parcel.ParcelWriter

class DefectModel(
    @JsonFieldName("idDamage") val idDamage: Long? = null,
    @JsonFieldName("idCar") val idCar: Long? = null,
    @JsonFieldName("idCategory") val idCategory: Long? = null,
    @JsonFieldName("categoryName") val categoryName: String? = null,
    @JsonFieldName("description") val description: String? = null,
    @JsonFieldName("canEdit") val canEdit: Boolean? = null,
    @JsonFieldName("imageHash") val imageHash: List<String?>? = null
) : Serializable, Parcelable {
    override fun describeContents() = 0

    /**
     * Field order here is the parcel layout, so any reader must consume the same sequence. A null
     * id writes only the marker 0, while a present one passes marker 1 and the value to
     * ParcelWriter, so the written length varies from record to record.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with (dest) {
        if (idDamage == null) {
            writeInt(0)
        } else {
            ParcelWriter.writeIntAndLong(dest, 1, idDamage)
        }

        if (idCar == null) {
            writeInt(0)
        } else {
            ParcelWriter.writeIntAndLong(dest, 1, idCar)
        }

        if (idCategory == null) {
            writeInt(0)
        } else {
            ParcelWriter.writeIntAndLong(dest, 1, idCategory)
        }

        writeString(categoryName)
        writeString(description)

        if (canEdit == null) {
            writeInt(0)
        } else {
            ParcelWriter.writeIntAndBoolean(dest, 1, canEdit)
        }

        // The hash list may itself be null and may hold null entries; both go straight to Parcel.
        writeStringList(imageHash)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<DefectModel> = ParcelCreator(10)
    }

    override fun toString(): String =
        "DefectModel(idDamage=$idDamage, idCar=$idCar, idCategory=$idCategory, categoryName=$categoryName, description=$description, canEdit=$canEdit, imageHash=$imageHash)"
}
