/*
 * Pairs a total distance with a list of trips, both filled from JSON by Gson. writeToParcel writes
 * the distance under the 0/1 presence-flag scheme, then the trips.
 */
package com.prirotor.app.entity.logBook

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import creator.ParcelCreator
import app.parcel.ParcelWriter
import java.io.Serializable

class TripsWrapperModel (

    @field:JsonFieldName("totalDistance") val totalDistance : Double? = null,
    @field:JsonFieldName("rides") val rides : List<TripModel>? = null

    ) : Serializable, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripsWrapperModel> = ParcelCreator(2)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            if (totalDistance == null) writeInt(0) else ParcelWriter.writeDouble(dest, 1, totalDistance)
            if (rides == null) {
                writeInt(0)
                // Because with is inline, this return leaves writeToParcel itself, and nothing
                // follows the 0 for a null list.
                return
            }
            // Each trip writes its own fields directly instead of going through writeParcelable.
            // No class name precedes a trip, so the reader has to rebuild TripModel instances in
            // the same sequence.
            val iterator = ParcelWriter.writeListHeader(dest, 1, rides)
            while (iterator.hasNext()) {
                (iterator.next() as TripModel).writeToParcel(dest, flags)
            }
        }
    }
}
