/*
 * Rebuilds request-body and ParameterValue models from a Parcel, choosing the model by the integer
 * kind fixed at construction. newArray gives an all-null array of the same kind's model. Both
 * methods throw IllegalArgumentException for a kind without a branch. The cast to T is unchecked,
 * so a creator whose T differs from its kind's model fails only where the result is used.
 */
package creators

import android.os.Parcel
import android.os.Parcelable
import app.options.ParameterType
import app.options.ParameterValue
import com.prirotor.app.entity.rest.InspectionBodyModel
import com.prirotor.app.entity.rest.LoginBodyModel
import com.prirotor.app.entity.rest.NotificationIdBodyModel
import com.prirotor.app.entity.rest.SubscriptionBodyModel
import com.prirotor.app.entity.rest.TokenBodyModel
import com.prirotor.app.entity.rest.TripSettingBodyModel
import com.prirotor.app.entity.rest.UnsecureBodyModel
import java.util.Date

/**
 * CREATOR of the request bodies and ParameterValue, one model per kind. Each branch reads the
 * fields in the order and width the model's writeToParcel wrote them: a nullable value is an int
 * flag (0 = null) followed by the value.
 */
class ParcelCreator<T>(@JvmField val kind: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        // The enum is read by its name, so a name that ParameterType lacks makes valueOf throw
        // IllegalArgumentException.
        11 -> ParameterValue(
            if (parcel.readInt() == 0) null else ParameterType.valueOf(parcel.readString()!!),
            if (parcel.readInt() == 0) null else parcel.readLong()
        )
        22 -> InspectionBodyModel(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else {
                // The list is length-prefixed: a size of 3 is followed by exactly three longs,
                // read in list order.
                val size = parcel.readInt()
                ArrayList<Long>(size).apply { repeat(size) { add(parcel.readLong()) } }
            }
        )
        23 -> LoginBodyModel(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        24 -> NotificationIdBodyModel(parcel.readString())
        25 -> SubscriptionBodyModel(parcel.createStringArrayList())
        // The first string must be present; a null there throws NullPointerException from the
        // non-null assertion.
        26 -> TokenBodyModel(parcel.readString()!!, parcel.readString())
        // Two strings, then a flag-guarded long, then a serialized Date that may be null.
        27 -> TripSettingBodyModel(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readSerializable() as Date?
        )
        28 -> UnsecureBodyModel(parcel.readSerializable() as Date?)
        else -> throw IllegalArgumentException("No parcel creator of kind $kind")
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind) {
        11 -> arrayOfNulls<ParameterValue>(size)
        22 -> arrayOfNulls<InspectionBodyModel>(size)
        23 -> arrayOfNulls<LoginBodyModel>(size)
        24 -> arrayOfNulls<NotificationIdBodyModel>(size)
        25 -> arrayOfNulls<SubscriptionBodyModel>(size)
        26 -> arrayOfNulls<TokenBodyModel>(size)
        27 -> arrayOfNulls<TripSettingBodyModel>(size)
        28 -> arrayOfNulls<UnsecureBodyModel>(size)
        else -> throw IllegalArgumentException("No parcel creator of kind $kind")
    } as Array<T?>
}
