package app.talvevan

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.parcel.ParcelCreator
import app.parcel.ParcelWriter
import com.prirotor.app.entity.TalveVan.TripsSettingsModel

/**
 * The saved state of the trip settings sheet (TalveVanViewModel), field for field: the car's id
 * (tripId), the code list's name and the purpose text, the three dropdowns' labels with the chosen
 * position of each, the settings as loaded, and the loaded code list (sectionsA, CodeListItemModel)
 * and drivers (sectionsB, DriverModel). ParcelCreator kind 13 reads it back in this order.
 */
class TalveVanUiState(
    val tripId: Long? = null,
    val title: CharSequence? = null,
    val subtitle: CharSequence? = null,
    val firstItems: ArrayList<*>? = null,
    val firstCount: Int? = null,
    val secondItems: ArrayList<*>? = null,
    val secondCount: Int? = null,
    val thirdItems: ArrayList<*>? = null,
    val thirdCount: Int? = null,
    val settings: TripsSettingsModel? = null,
    val sectionsA: List<*>? = null,
    val sectionsB: List<*>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (tripId == null) dest.writeInt(0) else ParcelWriter.writeLong(dest, 1, tripId)
        TextUtils.writeToParcel(title, dest, flags)
        TextUtils.writeToParcel(subtitle, dest, flags)
        writeTexts(dest, firstItems, flags)
        writeInt(dest, firstCount)
        writeTexts(dest, secondItems, flags)
        writeInt(dest, secondCount)
        writeTexts(dest, thirdItems, flags)
        writeInt(dest, thirdCount)
        if (settings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            settings.writeToParcel(dest, flags)
        }
        writeParcelables(dest, sectionsA, flags)
        writeParcelables(dest, sectionsB, flags)
    }

    private fun writeInt(dest: Parcel, value: Int?) {
        if (value == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(value)
        }
    }

    private fun writeTexts(dest: Parcel, list: List<*>?, flags: Int) {
        if (list == null) {
            dest.writeInt(0)
            return
        }
        val iterator = ParcelWriter.writeListHeader(dest, 1, list)
        while (iterator.hasNext()) {
            TextUtils.writeToParcel(iterator.next() as CharSequence?, dest, flags)
        }
    }

    /** Each element is written inline, as the creator of its type reads it. */
    private fun writeParcelables(dest: Parcel, list: List<*>?, flags: Int) {
        if (list == null) {
            dest.writeInt(0)
            return
        }
        val iterator = ParcelWriter.writeListHeader(dest, 1, list)
        while (iterator.hasNext()) {
            (iterator.next() as Parcelable).writeToParcel(dest, flags)
        }
    }

    override fun toString(): String =
        "TalveVanUiState(tripId=$tripId, title=$title, subtitle=$subtitle, firstItems=$firstItems, " +
            "firstCount=$firstCount, secondItems=$secondItems, secondCount=$secondCount, " +
            "thirdItems=$thirdItems, thirdCount=$thirdCount, settings=$settings, sectionsA=$sectionsA, " +
            "sectionsB=$sectionsB)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TalveVanUiState> = ParcelCreator(13)
    }
}

/** ParcelCreator's name for it. */
typealias TripsSummaryModel = TalveVanUiState
