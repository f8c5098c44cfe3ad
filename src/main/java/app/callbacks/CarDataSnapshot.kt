/*
 * Holds an immutable snapshot of car-related state (car lists, properties, detail, settings,
 * trips, refuelings, location and many UI flags) and flattens it into a Parcel. writeToParcel
 * writes every field in one fixed order. Nullable objects and the nullable id get a 0/1 presence
 * int before their content, lists are started through ParcelWriter before each element writes
 * itself, and booleans become 0/1 ints. Rebuilding goes through CREATOR, so its reads must follow
 * this same order.
 */
package app.callbacks

import com.prirotor.app.R
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.car.PrivateSettingModel
import com.prirotor.app.entity.logBook.RefuelingModel
import com.prirotor.app.entity.logBook.TripsWrapperModel
import app.parcel.ParcelWriter
import capabilities.CarCapabilities
import java.io.Serializable
import java.util.Calendar

/*
 * 车辆相关数据
 */
class CarDataSnapshot(
    val cars: List<CarModel>? = null,
    val carProperties: CarPropertiesModel? = null,
    val extraData: CarCapabilities? = null,
    val carDetail : CarDetailModel? = null,
    val privateSetting : PrivateSettingModel? = null,
    val tripsWrapper: TripsWrapperModel? = null,
    val refuelings: List<RefuelingModel>? = null,
    val label: String? = null,
    val location : Location? = null,
    val enabled : Boolean = false,
    val visible : Boolean = false,
    val loading : Boolean = false,
    val saved : Boolean = false,
    val refreshNeeded : Boolean = false,
    val archived : Boolean = false,
    val synced : Boolean = false,
    val iconRes : Int = R.id.menu_statistic,
    val selected : Boolean = false,
    val expanded : Boolean = true,
    val locked : Boolean = false,
    val tag : String? = null,
    val favorite : Boolean = false,
    val title : String? = null,
    val active : Boolean = true,
    val page : Int = Calendar.getInstance().get(Calendar.YEAR),
    val count : Int = Calendar.getInstance().get(Calendar.MONTH),
    val selectedId : Int? = null,
    val primary : Boolean = false
) : Serializable, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * A Parcel carries no field names, so reordering, adding or removing any write here shifts
     * every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // A null list is a lone 0; otherwise ParcelWriter.writeListStart returns an iterator
            // that is drained so each CarModel writes its own content.
            if (cars == null) {
                writeInt(0)
            } else {
                val iterator = ParcelWriter.writeListStart(this, 1, cars)
                while (iterator.hasNext()) {
                    (iterator.next() as CarModel).writeToParcel(this, flags)
                }
            }
            // Nullable objects use a presence int: 0 alone for null, or 1 followed by the object's
            // body, so the reader knows whether a body follows.
            if (carProperties == null) {
                writeInt(0)
            } else {
                writeInt(1)
                carProperties.writeToParcel(this, flags)
            }
            // writeParcelable accepts null by itself, so extraData and location get no presence
            // int.
            writeParcelable(extraData, flags)
            if (carDetail == null) {
                writeInt(0)
            } else {
                writeInt(1)
                carDetail.writeToParcel(this, flags)
            }
            if (privateSetting == null) {
                writeInt(0)
            } else {
                writeInt(1)
                privateSetting.writeToParcel(this, flags)
            }
            if (tripsWrapper == null) {
                writeInt(0)
            } else {
                writeInt(1)
                tripsWrapper.writeToParcel(this, flags)
            }
            if (refuelings == null) {
                writeInt(0)
            } else {
                val iterator = ParcelWriter.writeListStart(this, 1, refuelings)
                while (iterator.hasNext()) {
                    (iterator.next() as RefuelingModel).writeToParcel(this, flags)
                }
            }
            writeString(label)
            writeParcelable(location, flags)
            writeInt(if (enabled) 1 else 0)
            writeInt(if (visible) 1 else 0)
            writeInt(if (loading) 1 else 0)
            writeInt(if (saved) 1 else 0)
            writeInt(if (refreshNeeded) 1 else 0)
            writeInt(if (archived) 1 else 0)
            writeInt(if (synced) 1 else 0)
            writeInt(iconRes)
            writeInt(if (selected) 1 else 0)
            writeInt(if (expanded) 1 else 0)
            writeInt(if (locked) 1 else 0)
            writeString(tag)
            writeInt(if (favorite) 1 else 0)
            writeString(title)
            writeInt(if (active) 1 else 0)
            // page and count default to the current year and Calendar.MONTH, which is zero-based
            // (January is 0), taken when the object is built.
            writeInt(page)
            writeInt(count)
            // For example, selectedId 7 is written as 1 then 7, and null as a single 0.
            if (selectedId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(selectedId)
            }
            writeInt(if (primary) 1 else 0)
        }
    }

    companion object
    {
        // Android rebuilds Parcelables through a static CREATOR field; @JvmField exposes this one
        // as that field.
        @JvmField
        val CREATOR = ParcelCreator<CarDataSnapshot>(4)

    }
}
