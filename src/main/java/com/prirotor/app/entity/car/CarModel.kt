/*
 * Describes one car as received from JSON, where the key "id" fills carId and "menuLink" fills
 * menuLinks. It is passed between Android components as a Parcelable. The display helpers choose a
 * label: getName prefers nick over fullModelName and getPlate is the registration, treating empty
 * strings like null, while getTitle, getSubtitle and getSingleLineName combine these values.
 * writeToParcel writes every property in declaration order, putting a null marker before nullable
 * Booleans, Doubles and the menu link list, and the CREATOR in the companion must read them back
 * in that same order.
 */
package com.prirotor.app.entity.car

import android.os.Parcel
import android.os.Parcelable
import app.car3.CarBoxInfoModel
import com.google.gson.annotations.SerializedName as JsonFieldName
import com.prirotor.app.entity.menu.MenuLinkModel as MenuLink
import app.parcel.ParcelCreator
import app.parcel.ParcelWriter
import java.io.Serializable

/**
 * carId is the only non-null property, so every construction must supply it; all the properties
 * are vars and can change after creation.
 */
class CarModel(
    @JsonFieldName("id")
    var carId: Long,
    @JsonFieldName("fullModelName")
    var fullModelName: String? = null,
    @JsonFieldName("registrationId")
    var registrationId: String? = null,
    @JsonFieldName("nick")
    var nick: String? = null,
    @JsonFieldName("gsmOnline")
    var gsmOnline: Boolean? = null,
    @JsonFieldName("boxInfo")
    var boxInfo: CarBoxInfoModel? = null,
    @JsonFieldName("tankCapacity")
    var tankCapacity: Double? = null,
    @JsonFieldName("pricePerKm")
    var pricePerKm: Double? = null,
    @JsonFieldName("currency")
    var currency: String? = null,
    @JsonFieldName("iBeacon")
    var iBeacon: String? = null,
    @JsonFieldName("requestTakeOver")
    var requestTakeOver: Boolean? = null,
    @JsonFieldName("customerType")
    var customerType: String? = null,
    @JsonFieldName("canEdit")
    var canEdit: Boolean? = null,
    @JsonFieldName("canSetup")
    var canSetup: Boolean? = null,
    @JsonFieldName("nonExclusive")
    var nonExclusive: Boolean? = null,
    @JsonFieldName("externalHash")
    var externalHash: String? = null,
    @JsonFieldName("menuLink")
    var menuLinks: List<MenuLink>? = null,
    @JsonFieldName("carTypeIco")
    var carTypeIco: String? = null
) : Serializable, Parcelable {
    /**
     * An empty nick falls through to fullModelName: nick "" with fullModelName "Golf" gives
     * "Golf", and it returns null when both are null or empty.
     */
    private fun getName() =
        nick?.takeIf { it.isNotEmpty() } ?: fullModelName?.takeIf { it.isNotEmpty() }
    private fun getPlate() = registrationId?.takeIf { it.isNotEmpty() }

    /**
     * Example: nick null, fullModelName "Golf", registrationId "AB123" gives "Golf - AB123"; with
     * fullModelName "" it gives "AB123"; with nick "Home" it gives "Home" whatever the other
     * fields hold; with all three empty or null it gives "--".
     */
    fun getSingleLineName(): String {
        val newName = nick?.takeIf { it.isNotEmpty() }
        val newNameField =
            fullModelName?.takeIf { it.isNotEmpty() }?.run {
                // When the plate is missing or empty, the elvis below makes the model name stand
                // alone.
                registrationId?.takeIf { it.isNotEmpty() }?.run {
                    "$fullModelName - $registrationId"
                } ?: fullModelName
            }
        val newNameRegistration = registrationId?.takeIf { it.isNotEmpty() }

        return newName ?: newNameField ?: newNameRegistration ?: "--"
    }

    /**
     * The plate is shown as a subtitle only under a name. Without a name, getTitle already falls
     * back to the plate, so the subtitle is null: nick "Home" and plate "AB123" give title "Home"
     * and subtitle "AB123", while plate alone gives title "AB123" and subtitle null.
     */
    fun getSubtitle() = getName()?.run {
        getPlate()
    }

    fun getTitle() = getName() ?: getPlate() ?: "--"

    /**
     * Besides the stored fields, it also prints every derived label, which helps when checking how
     * a car will be shown.
     */
    override fun toString(): String {
        val name = getName()
        val plate = getPlate()
        val title = getTitle()
        val subtitle = getSubtitle()
        val singleLineName = getSingleLineName()
        return "CarModel(carId=$carId, fullModelName=$fullModelName, registrationId=$registrationId, " +
            "nick=$nick, gsmOnline=$gsmOnline, boxInfo=$boxInfo, tankCapacity=$tankCapacity, " +
            "pricePerKm=$pricePerKm, currency=$currency, iBeacon=$iBeacon, " +
            "requestTakeOver=$requestTakeOver, customerType=$customerType, canEdit=$canEdit, " +
            "canSetup=$canSetup, nonExclusive=$nonExclusive, externalHash=$externalHash, " +
            "menuLinks=$menuLinks, carTypeIco=$carTypeIco, name=$name, plate=$plate, " +
            "title='$title', subtitle=$subtitle, singleLineName='$singleLineName')"
    }

    override fun describeContents(): Int = 0

    /**
     * Fields are written in declaration order, and this order is the parcel layout that CREATOR
     * has to mirror.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(carId)
        dest.writeString(fullModelName)
        dest.writeString(registrationId)
        dest.writeString(nick)
        // Nullable values are prefixed with a marker: 0 for null, 1 for a present value
        gsmOnline.also { value ->
            if (value == null) dest.writeInt(0)
            else
                ParcelWriter.writeBooleanValue(
                    dest,
                    1,
                    value
                )
        }
        // writeParcelable also records the class name, and a null boxInfo is written as null, so
        // this field needs no separate marker.
        dest.writeParcelable(boxInfo, flags)
        tankCapacity.also { value ->
            if (value == null) dest.writeInt(0)
            else
                ParcelWriter.writeDoubleValue(
                    dest,
                    1,
                    value
                )
        }
        pricePerKm.also { value ->
            if (value == null) dest.writeInt(0)
            else
                ParcelWriter.writeDoubleValue(
                    dest,
                    1,
                    value
                )
        }
        dest.writeString(currency)
        dest.writeString(iBeacon)
        requestTakeOver.also { value ->
            if (value == null) dest.writeInt(0)
            else
                ParcelWriter.writeBooleanValue(
                    dest,
                    1,
                    value
                )
        }
        dest.writeString(customerType)
        canEdit.also { value ->
            if (value == null) dest.writeInt(0)
            else
                ParcelWriter.writeBooleanValue(
                    dest,
                    1,
                    value
                )
        }
        canSetup.also { value ->
            if (value == null) dest.writeInt(0)
            else
                ParcelWriter.writeBooleanValue(
                    dest,
                    1,
                    value
                )
        }
        nonExclusive.also { value ->
            if (value == null) dest.writeInt(0)
            else
                ParcelWriter.writeBooleanValue(
                    dest,
                    1,
                    value
                )
        }
        dest.writeString(externalHash)
        // The loop walks the list that writeListValue returns and writes each link with
        // writeParcelable. Because of the cast, every element must be Parcelable at runtime or the
        // write throws ClassCastException.
        menuLinks.also { value ->
            if (value == null) dest.writeInt(0)
            else
                for (menuLink in ParcelWriter.writeListValue(
                    dest,
                    1,
                    value
                )) dest.writeParcelable(
                    menuLink as Parcelable,
                    flags
                )
        }
        dest.writeString(carTypeIco)
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<CarModel> = ParcelCreator(25)

        /**
         * Possible string values of customerType, compared as exact strings.
         */
        const val CUSTOMER_TYPE_CAR = "CAR"
        const val CUSTOMER_TYPE_CAR_2 = "CAR 2"
        const val CUSTOMER_TYPE_FLEET = "FLEET"

        /**
         * String names for car icon kinds, in lower case, unlike the upper-case customer types
         * above.
         */
        const val ICON_TYPE_MOTO = "moto"
        const val ICON_TYPE_BIKE = "bike"
        const val ICON_TYPE_TIR = "tir"
        const val ICON_TYPE_TRAILER = "trailer"
        const val ICON_TYPE_TRUCK = "truck"
        const val ICON_TYPE_VAN = "van"
        const val ICON_TYPE_VETERAN = "veteran"
    }
}
