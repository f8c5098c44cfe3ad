/*
 * Holds one logbook trip and flattens it into an Android Parcel. Gson reads and writes the backing
 * fields, because the @field: target puts each JSON key on the field itself. Every property
 * defaults to null, so partial JSON still builds an object. writeToParcel emits the fields in one
 * fixed order, which TripModelCreator has to read back identically. The points list and the two
 * address models nest other Parcelable objects.
 */
package com.prirotor.app.entity.logBook

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import app.car3.CarLocationModel
import app.logbook.TripModelCreator
import app.parcel.ParcelWriter
import java.io.Serializable
import java.util.Date

class TripModel(

    @field:JsonFieldName("id") val id: Long? = null,
    @field:JsonFieldName("startDate") val startDate: Date? = null,
    @field:JsonFieldName("endDate") val endDate: Date? = null,

    @field:JsonFieldName("distance") val distance: Double? = null,
    @field:JsonFieldName("startLatitude") val startLatitude: Double? = null,
    @field:JsonFieldName("startLongitude") val startLongitude: Double? = null,

    @field:JsonFieldName("startPlace") val startPlace: String? = null,
    @field:JsonFieldName("endPlace") val endPlace: String? = null,

    @field:JsonFieldName("startPlaceJson") val startPlaceJson: CarLocationModel.AddressLinesModel? = null,
    @field:JsonFieldName("endPlaceJson") val endPlaceJson: CarLocationModel.AddressLinesModel? = null,

    @field:JsonFieldName("ongoing") val ongoing: String? = null,
    @field:JsonFieldName("driverId") val driverId: String? = null,
    @field:JsonFieldName("driver") val driver: String? = null,

    @field:JsonFieldName("kmCost") val kmCost: Double? = null,
    @field:JsonFieldName("averageSpeed") val averageSpeed: Double? = null,
    @field:JsonFieldName("maxSpeed") val maxSpeed: Double? = null,

    @field:JsonFieldName("duration") val duration: Long? = null,
    @field:JsonFieldName("points") val points: List<CarLocationModel>? = null,

    @field:JsonFieldName("hiddenData") val hiddenData: Long? = null,
    @field:JsonFieldName("hidden") val isHidden: Boolean? = null,
    @field:JsonFieldName("private") val isPrivate: Boolean? = null,

    @field:JsonFieldName("idUser") val idUser: String? = null,
    @field:JsonFieldName("userName") val userName: String? = null,
    @field:JsonFieldName("routeType") val routeType: Long? = null,
    @field:JsonFieldName("routeTypeName") val routeTypeName: String? = null,
    @field:JsonFieldName("canEdit") val canEdit: Boolean? = null,
    @field:JsonFieldName("purpose") val purpose: String? = null,
    @field:JsonFieldName("isRunning") val isRunning: Long? = null,


    ) : Serializable, Parcelable {
    // Android looks up CREATOR by this exact static field name, and @JvmField makes it a plain
    // static field instead of a companion getter.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripModel> = TripModelCreator()
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int = 0

    // Nullable values are written as a presence flag (0 = null, 1 = value follows)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel data is read back in sequence with no field names. Any reordering, insertion or
        // removal here must be mirrored in TripModelCreator, or every later field is misread.
        with(dest) {
            // For example, id = 42 is handed to ParcelWriter.writeLong with flag 1, while a null
            // id leaves only a single int 0.
            if (id == null) writeInt(0) else ParcelWriter.writeLong(dest, 1, id)
            // writeSerializable encodes null itself, so dates get no separate presence flag.
            writeSerializable(startDate)
            writeSerializable(endDate)

            if (distance == null) writeInt(0) else ParcelWriter.writeDouble(dest, 1, distance)
            if (startLatitude == null) writeInt(0) else ParcelWriter.writeDouble(dest, 1, startLatitude)
            if (startLongitude == null) writeInt(0) else ParcelWriter.writeDouble(dest, 1, startLongitude)

            // Strings also rely on writeString's own null marker instead of an explicit flag.
            writeString(startPlace)
            writeString(endPlace)

            // writeParcelable stores the object's class name ahead of its data and handles null
            // itself.
            writeParcelable(startPlaceJson, flags)
            writeParcelable(endPlaceJson, flags)

            writeString(ongoing)
            writeString(driverId)
            writeString(driver)

            if (kmCost == null) writeInt(0) else ParcelWriter.writeDouble(dest, 1, kmCost)
            if (averageSpeed == null) writeInt(0) else ParcelWriter.writeDouble(dest, 1, averageSpeed)
            if (maxSpeed == null) writeInt(0) else ParcelWriter.writeDouble(dest, 1, maxSpeed)

            if (duration == null) writeInt(0) else ParcelWriter.writeLong(dest, 1, duration)
            if (points == null) {
                writeInt(0)
            } else {
                // writeListHeader takes the list with flag 1 and returns the iterator used to emit
                // each point. Every element must be Parcelable, or the cast throws
                // ClassCastException.
                val iterator = ParcelWriter.writeListHeader(dest, 1, points)
                while (iterator.hasNext()) {
                    writeParcelable(iterator.next() as Parcelable, flags)
                }
            }

            if (hiddenData == null) writeInt(0) else ParcelWriter.writeLong(dest, 1, hiddenData)
            // Booleans use the same flag scheme, so three states survive: null, false and true.
            if (isHidden == null) writeInt(0) else ParcelWriter.writeBoolean(dest, 1, isHidden)
            if (isPrivate == null) writeInt(0) else ParcelWriter.writeBoolean(dest, 1, isPrivate)

            writeString(idUser)
            writeString(userName)

            if (routeType == null) writeInt(0) else ParcelWriter.writeLong(dest, 1, routeType)
            writeString(routeTypeName)
            if (canEdit == null) writeInt(0) else ParcelWriter.writeBoolean(dest, 1, canEdit)
            writeString(purpose)

            // isRunning is a Long rather than a Boolean, so it goes through writeLong.
            if (isRunning == null) writeInt(0) else ParcelWriter.writeLong(dest, 1, isRunning)
        }
    }

}
