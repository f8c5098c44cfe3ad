/*
 * Rebuilds the entity models from a parcel, choosing the model by kind. Reading consumes the
 * parcel strictly in sequence, so each branch must mirror its model's writeToParcel field for
 * field; one value read out of order shifts every later read. newArray gives arrays of the same
 * model type as createFromParcel, and any kind without a branch throws.
 */
package parcel

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.prirotor.app.entity.defect.DefectModel
import com.prirotor.app.entity.driver.DriverModel
import com.prirotor.app.entity.favorites.FavoriteModel
import com.prirotor.app.entity.fuel.FuelTypeModel
import com.prirotor.app.entity.gallery.GalleryModel
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.entity.login.LoginResponseModel
import com.prirotor.app.entity.menu.MenuLinkModel
import com.prirotor.app.entity.photo.LocalPhotoModel
import com.prirotor.app.entity.photo.`PhotoView$PhotoStatus`

/**
 * CREATOR of the entity models whose companions name it, one model per kind. Each branch reads
 * the fields in the order and width the model's writeToParcel wrote them: a nullable number or
 * boolean is an int flag (0 = null) followed by the value, a boolean is an int (non-zero = true).
 */
class ParcelCreator<T>(@JvmField val kind: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        // For a nullable long, the flag 1 followed by the long 42 yields 42. The flag 0 yields
        // null, and no long is read at all.
        7 -> LoginDataModel(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )
        // The nested login data is guarded by its own flag and is then read by LoginDataModel's
        // CREATOR, in the middle of this model's fields.
        8 -> LoginResponseModel(
            if (parcel.readInt() == 0) null else LoginDataModel.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else {
                // The map is written as its size followed by key and value strings in turn. A size
                // of 2 reads four strings, and a null key or value throws at the !! check.
                val size = parcel.readInt()
                HashMap<String, String>(size).apply {
                    repeat(size) { put(parcel.readString()!!, parcel.readString()!!) }
                }
            }
        )
        // Reads two strings, which may be null, in the order the model wrote them.
        9 -> MenuLinkModel(parcel.readString(), parcel.readString())
        // The three flag-guarded longs come first. createStringArrayList gives null when a null
        // list was written.
        10 -> DefectModel(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.createStringArrayList()
        )
        11 -> DriverModel(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        // The status is stored by its enum name. A null name throws at the !! check, and a name
        // unknown to the enum throws in valueOf.
        12 -> LocalPhotoModel(
            `PhotoView$PhotoStatus`.valueOf(parcel.readString()!!),
            parcel.readParcelable<Uri>(LocalPhotoModel::class.java.classLoader)
        )
        // This model has no null flags, so both longs are read directly, and its string must not
        // be null.
        16 -> FavoriteModel(parcel.readLong(), parcel.readString()!!, parcel.readLong(), parcel.readInt() != 0)
        17 -> FuelTypeModel(parcel.readString(), parcel.readString(), parcel.readString())
        // The list is required here. A null list makes the !! check throw.
        22 -> GalleryModel(parcel.createStringArrayList()!!)
        else -> throw IllegalArgumentException("No parcel creator of kind $kind")
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind) {
        // The array's runtime type is the model's own type, which the unchecked cast to Array<T?>
        // relies on.
        7 -> arrayOfNulls<LoginDataModel>(size)
        8 -> arrayOfNulls<LoginResponseModel>(size)
        9 -> arrayOfNulls<MenuLinkModel>(size)
        10 -> arrayOfNulls<DefectModel>(size)
        11 -> arrayOfNulls<DriverModel>(size)
        12 -> arrayOfNulls<LocalPhotoModel>(size)
        16 -> arrayOfNulls<FavoriteModel>(size)
        17 -> arrayOfNulls<FuelTypeModel>(size)
        22 -> arrayOfNulls<GalleryModel>(size)
        else -> throw IllegalArgumentException("No parcel creator of kind $kind")
    } as Array<T?>
}
