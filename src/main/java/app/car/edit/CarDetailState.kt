/*
 * Holds the car detail screen's state, with aliases for the view model, and writes it into a
 * Parcel as a fixed sequence of entries. Each nullable field is preceded by a presence marker
 * where 0 means absent. The edit body and the privacy flag are always written. Whatever reads the
 * parcel back must consume the entries in this same order and with the same markers.
 */
package app.car.edit

import android.os.Parcel
import android.os.Parcelable
import app.creator.ParcelCreatorFactory
import app.parcel.ParcelWriter
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.fuel.FuelTypeModel
import com.prirotor.app.entity.place.PlaceModel
import com.prirotor.app.entity.rest.CarEditBodyModel
import java.io.Serializable

class CarDetailState(
    val id: Long? = null,
    val cars: List<CarModel>? = null,
    val properties: CarPropertiesModel? = null,
    val detail: CarDetailModel? = null,
    val places: List<PlaceModel>? = null,
    val fuelTypes: List<FuelTypeModel>? = null,
    val editBody: CarEditBodyModel = CarEditBodyModel(),
    val isPrivate: Boolean = false
) : Serializable, Parcelable {
    // The names the view model reads the state by.
    val carId: Long? get() = id
    val carList: List<CarModel>? get() = cars
    val carProperties: CarPropertiesModel? get() = properties
    val carDetail: CarDetailModel? get() = detail
    val options: List<PlaceModel>? get() = places
    val alternatives: List<FuelTypeModel>? get() = fuelTypes

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // An absent id is written as a lone 0, while a present one goes through writeLongEntry
        // with marker 1.
        if (this.id == null) {
            dest.writeInt(0)
        } else {
            ParcelWriter.writeLongEntry(dest, 1, this.id)
        }
        if (this.cars == null) {
            dest.writeInt(0)
        } else {
            // writeListHeader receives marker 1 and the list and returns the items, which then
            // write themselves in list order.
            ParcelWriter.writeListHeader(dest, 1, this.cars).forEach { item ->
                (item as CarModel).writeToParcel(dest, flags)
            }
        }
        if (this.properties == null) {
            dest.writeInt(0)
        } else {
            // Nested models follow their marker 1 directly.
            dest.writeInt(1)
            this.properties.writeToParcel(dest, flags)
        }
        if (this.detail == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.detail.writeToParcel(dest, flags)
        }
        if (this.places == null) {
            dest.writeInt(0)
        } else {
            ParcelWriter.writeListHeader(dest, 1, this.places).forEach { item ->
                (item as PlaceModel).writeToParcel(dest, flags)
            }
        }
        if (this.fuelTypes == null) {
            dest.writeInt(0)
        } else {
            ParcelWriter.writeListHeader(dest, 1, this.fuelTypes).forEach { item ->
                (item as FuelTypeModel).writeToParcel(dest, flags)
            }
        }
        // The edit body writes no marker because it defaults to an empty CarEditBodyModel and
        // cannot be null.
        this.editBody.writeToParcel(dest, flags)
        dest.writeInt(if (this.isPrivate) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreatorFactory(1)
    }
}
