package app.parcel

import android.location.Location
import android.os.Build
import android.os.Parcel
import state.ParcelableState
import savedstate.ParcelIntHolder
import location.LocationListHolder
import location.LocationHolder
import com.huawei.location.lite.common.http.request.BaseRequest
import com.huawei.location.lite.common.http.request.HeadBuilder
import com.huawei.location.req.LocationRequestInfo

/**
 * ParcelCreator's kinds for library classes: 0, 1 and 15 are the Huawei location SDK's
 * BaseRequest, HeadBuilder and LocationRequestInfo (the SDK is not served), 17 and 18 the
 * location.* copies of its location holders, 14 and 16 library saved states whose constructors
 * from a Parcel are not public. Nothing in the app uses a ParcelCreator of these kinds. Out of the
 * build (tools/left-out.txt).
 */
internal fun parcelCreatorOtherKinds(kind: Int, parcel: Parcel, size: Int): Any? {
        val created = when (kind)
        {
            1 -> HeadBuilder(parcel)
            0 -> BaseRequest(parcel)
            15 -> LocationRequestInfo(parcel)
            // The extra int is read after the constructor has consumed its part of the parcel.
            16 -> { val r=ParcelIntHolder(parcel); r.value=parcel.readInt(); r }
            // No null flag comes first here. createTypedArrayList returns null when the stored
            // length is -1.
            17 -> { val r=LocationListHolder(); r.locations=parcel.createTypedArrayList<LocationHolder?>(LocationHolder.CREATOR); r }
            // The provider string is read only when the new holder has no location yet. Any later
            // field read assumes location is set by this point.
            18 -> { val r=LocationHolder(); if (r.location==null) r.location=Location(parcel.readString())
                    r.location!!.time=parcel.readLong(); r.location!!.elapsedRealtimeNanos=parcel.readLong()
                    // one byte is stored but not used
                    parcel.readByte(); r.location!!.latitude=parcel.readDouble(); r.location!!.longitude=parcel.readDouble()
                    r.location!!.altitude=parcel.readDouble(); r.location!!.speed=parcel.readFloat(); r.location!!.bearing=parcel.readFloat(); r.location!!.accuracy=parcel.readFloat()
                    // The three accuracy floats are read only on API 26 and later. A parcel that
                    // has them but is read on an older level leaves the bundle read misaligned,
                    // and the reverse holds too.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                    { r.location!!.verticalAccuracyMeters=parcel.readFloat(); r.location!!.speedAccuracyMetersPerSecond=parcel.readFloat(); r.location!!.bearingAccuracyDegrees=parcel.readFloat() }
                    // The holder's own class loader resolves any Parcelable values inside the
                    // extras bundle.
                    r.location!!.extras=parcel.readBundle(LocationHolder::class.java.classLoader); r }
            14 -> ParcelableState(parcel)
            else -> null
        }
    val array: Any? = when (kind)
    {
        1 -> arrayOfNulls<HeadBuilder>(size)
        0 -> arrayOfNulls<BaseRequest>(size)
        15 -> arrayOfNulls<LocationRequestInfo>(size)
        16 -> arrayOfNulls<ParcelIntHolder>(size)
        17 -> arrayOfNulls<LocationListHolder>(size)
        18 -> arrayOfNulls<LocationHolder>(size)
        14 -> arrayOfNulls<ParcelableState>(size)
        else -> null
    }
    return created ?: array
}
