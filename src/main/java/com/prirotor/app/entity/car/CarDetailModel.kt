/*
 * Holds one car's details as parsed from JSON, using the Gson names in the annotations, and lets
 * the object be passed between Android components as a Parcelable or saved as a Serializable.
 * getSingleLineName picks a one-line label by walking a fixed chain of fallbacks, from the
 * nickname to the model and registration to the registration alone. equals and hashCode both cover
 * every property in the same order, so equal objects always hash alike. writeToParcel writes the
 * properties in a fixed sequence, and that sequence is the parcel's layout, so whatever reads the
 * parcel back must read them in the same order.
 */
package com.prirotor.app.entity.car

import android.os.Parcel
import android.os.Parcelable
import app.car3.LatLngModel
import app.parcel.ParcelCreator
import com.prirotor.app.entity.menu.MenuLinkModel as MenuLink
import com.google.gson.annotations.SerializedName as JsonFieldName
import app.parcel.ParcelWriter
import java.io.Serializable

data class CarDetailModel(

    @JsonFieldName("idCar")
    var carId: Long,

    @JsonFieldName("fuelName")
    var fuelName: String? = null,

    @JsonFieldName("vehicleBatteryRangeMax")
    var vehicleBatteryRangeMax: Double? = null,

    @JsonFieldName("vehicleBatteryCapacity")
    var vehicleBatteryCapacity: Double? = null,

    @JsonFieldName("fuelConsumption")
    var fuelConsumption: Double? = null,

    @JsonFieldName("fuelCapacity")
    var fuelCapacity: Double? = null,

    @JsonFieldName("chatLink")
    var chatLink: String? = null,

    @JsonFieldName("adminPhone")
    var adminPhone: String? = null,

    @JsonFieldName("canEditRide")
    var canEditRide: Boolean? = null,

    @JsonFieldName("canPrivate")
    var canPrivate: Boolean? = null,

    @JsonFieldName("canCorr")
    var canCorrectLogBook: Boolean? = null,

    @JsonFieldName("generalCodelistName")
    var generalCodelistName: String? = null,

    @JsonFieldName("canEdit")
    var canEdit: Boolean? = null,

    @JsonFieldName("canSetup")
    var canSetup: Boolean? = null,

    @JsonFieldName("canTransport")
    var canTransport: Boolean? = null,

    @JsonFieldName("canSos")
    var canSos: Boolean? = null,

    @JsonFieldName("can112")
    var canEmergency: Boolean? = null,

    @JsonFieldName("externalHash")
    var externalHash: String? = null,

    @JsonFieldName("parkingPlaceName")
    var parkingPlaceName: String? = null,

    @JsonFieldName("parkingSpace")
    var parkingSpace: String? = null,

    @JsonFieldName("parkingPlaceGps")
    var parkingPlaceGps: LatLngModel? = null,

    @JsonFieldName("menuLink")
    var menuLinks: List<MenuLink>? = null,

    @JsonFieldName("modelNameId")
    var modelNameId: Long? = null,

    @JsonFieldName("fullModelName")
    var fullModelName: String? = null,

    @JsonFieldName("registrationId")
    var registrationId: String? = null,

    @JsonFieldName("vin")
    var vin: String? = null,

    @JsonFieldName("carTypeIco")
    var carTypeIco: String? = null,

    @JsonFieldName("batteryType")
    var batteryType: Long? = null

) : Serializable, Parcelable {

    // The optional model is consulted twice: its nick comes first, and its own getSingleLineName
    // is used only when every value on this object is null or empty. With no model and all values
    // empty, the result is "--".
    fun getSingleLineName(model : CarModel? = null) : String {

        // Plain let, not ?.let, so a null model still reaches the block with a null it and yields
        // null. An empty nick is also turned into null so the elvis chain below skips it.
        val dynamicNick : String? = model?.nick.let {
            if(it.isNullOrEmpty())
                null
            else
                it
        }

        // For example, fullModelName "X" with registrationId "R" gives "X - R", and with an empty
        // registrationId gives just "X". An empty or null fullModelName gives null, whatever the
        // registration is.
        val dynamicModelAndRegistration = (
            if(this.fullModelName.isNullOrEmpty())
                null
            else
                if(this.registrationId.isNullOrEmpty())
                    this.fullModelName
                else
                    "${this.fullModelName} - ${this.registrationId}"
            )

        // Reached only when fullModelName is empty, because otherwise the previous value already
        // contains the registration.
        val dynamicRegistration: String? = this.registrationId.let {
            if(it.isNullOrEmpty())
                null
            else
                it
        }

        // Each elvis step falls through only on null, which is why the empty strings above were
        // first turned into null.
        return dynamicNick ?: dynamicModelAndRegistration ?: dynamicRegistration
        ?: (model?.getSingleLineName() ?: "--")

    }

    // The javaClass check, rather than an is check, makes an object of any other runtime class
    // unequal even if its values match. Every constructor property is compared, including
    // menuLinks, which relies on the list's own element-wise equals.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // After this check other is neither null nor of another class, so the cast on the next
        // line cannot fail.
        if (javaClass != other?.javaClass) return false

        other as CarDetailModel

        if (carId != other.carId) return false
        if (vehicleBatteryRangeMax != other.vehicleBatteryRangeMax) return false
        if (vehicleBatteryCapacity != other.vehicleBatteryCapacity) return false
        if (fuelConsumption != other.fuelConsumption) return false
        if (fuelCapacity != other.fuelCapacity) return false
        if (canEditRide != other.canEditRide) return false
        if (canPrivate != other.canPrivate) return false
        if (canCorrectLogBook != other.canCorrectLogBook) return false
        if (canEdit != other.canEdit) return false
        if (canSetup != other.canSetup) return false
        if (canTransport != other.canTransport) return false
        if (canSos != other.canSos) return false
        if (canEmergency != other.canEmergency) return false
        if (modelNameId != other.modelNameId) return false
        if (fuelName != other.fuelName) return false
        if (chatLink != other.chatLink) return false
        if (adminPhone != other.adminPhone) return false
        if (generalCodelistName != other.generalCodelistName) return false
        if (externalHash != other.externalHash) return false
        if (parkingPlaceName != other.parkingPlaceName) return false
        if (parkingSpace != other.parkingSpace) return false
        if (parkingPlaceGps != other.parkingPlaceGps) return false
        if (menuLinks != other.menuLinks) return false
        if (fullModelName != other.fullModelName) return false
        if (registrationId != other.registrationId) return false
        if (vin != other.vin) return false
        if (carTypeIco != other.carTypeIco) return false
        if (batteryType != other.batteryType) return false

        return true
    }

    // Uses the same properties as equals, in the same order, so objects that are equal always get
    // the same hash. A null property contributes 0, and multiplying by 31 overflows and wraps
    // silently, which is acceptable for a hash.
    override fun hashCode(): Int {
        var result = carId.hashCode()
        result = 31 * result + (vehicleBatteryRangeMax?.hashCode() ?: 0)
        result = 31 * result + (vehicleBatteryCapacity?.hashCode() ?: 0)
        result = 31 * result + (fuelConsumption?.hashCode() ?: 0)
        result = 31 * result + (fuelCapacity?.hashCode() ?: 0)
        result = 31 * result + (canEditRide?.hashCode() ?: 0)
        result = 31 * result + (canPrivate?.hashCode() ?: 0)
        result = 31 * result + (canCorrectLogBook?.hashCode() ?: 0)
        result = 31 * result + (canEdit?.hashCode() ?: 0)
        result = 31 * result + (canSetup?.hashCode() ?: 0)
        result = 31 * result + (canTransport?.hashCode() ?: 0)
        result = 31 * result + (canSos?.hashCode() ?: 0)
        result = 31 * result + (canEmergency?.hashCode() ?: 0)
        result = 31 * result + (modelNameId?.hashCode() ?: 0)
        result = 31 * result + (fuelName?.hashCode() ?: 0)
        result = 31 * result + (chatLink?.hashCode() ?: 0)
        result = 31 * result + (adminPhone?.hashCode() ?: 0)
        result = 31 * result + (generalCodelistName?.hashCode() ?: 0)
        result = 31 * result + (externalHash?.hashCode() ?: 0)
        result = 31 * result + (parkingPlaceName?.hashCode() ?: 0)
        result = 31 * result + (parkingSpace?.hashCode() ?: 0)
        result = 31 * result + (parkingPlaceGps?.hashCode() ?: 0)
        result = 31 * result + (menuLinks?.hashCode() ?: 0)
        result = 31 * result + (fullModelName?.hashCode() ?: 0)
        result = 31 * result + (registrationId?.hashCode() ?: 0)
        result = 31 * result + (vin?.hashCode() ?: 0)
        result = 31 * result + (carTypeIco?.hashCode() ?: 0)
        result = 31 * result + (batteryType?.hashCode() ?: 0)
        return result
    }

    // 0 means the parcel holds no file descriptors.
    override fun describeContents(): Int = 0

    // Nullable values are preceded by a marker: 0 for null, 1 for a present value
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // carId is non-null, so it needs no marker.
        dest.writeLong(carId)
        // writeString accepts null itself, so none of the String properties get a separate marker.
        dest.writeString(fuelName)
        // A null value writes only the 0 marker. A present value goes to ParcelWriter together
        // with the marker 1.
        vehicleBatteryRangeMax.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndDouble(dest, 1, it) }
        vehicleBatteryCapacity.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndDouble(dest, 1, it) }
        fuelConsumption.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndDouble(dest, 1, it) }
        fuelCapacity.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndDouble(dest, 1, it) }
        dest.writeString(chatLink)
        dest.writeString(adminPhone)
        canEditRide.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndBoolean(dest, 1, it) }
        canPrivate.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndBoolean(dest, 1, it) }
        canCorrectLogBook.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndBoolean(dest, 1, it) }
        dest.writeString(generalCodelistName)
        canEdit.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndBoolean(dest, 1, it) }
        canSetup.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndBoolean(dest, 1, it) }
        canTransport.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndBoolean(dest, 1, it) }
        canSos.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndBoolean(dest, 1, it) }
        canEmergency.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndBoolean(dest, 1, it) }
        dest.writeString(externalHash)
        dest.writeString(parkingPlaceName)
        dest.writeString(parkingSpace)
        // parkingPlaceGps is written as a nested Parcelable, so LatLngModel must implement
        // Parcelable.
        dest.writeParcelable(parkingPlaceGps, flags)
        menuLinks.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                // ParcelWriter writes the marker and the list header, then returns the iterator
                // that the loop uses to write each element.
                val iterator = ParcelWriter.writeFlagAndListHeader(dest, 1, it)
                while (iterator.hasNext()) {
                    // The cast throws ClassCastException if a list element is not Parcelable,
                    // which aborts the whole write.
                    dest.writeParcelable(iterator.next() as Parcelable, flags)
                }
            }
        }
        modelNameId.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndLong(dest, 1, it) }
        dest.writeString(fullModelName)
        dest.writeString(registrationId)
        dest.writeString(vin)
        dest.writeString(carTypeIco)
        // batteryType is the last value written, so it ends the layout that readers must follow.
        batteryType.let { if (it == null) dest.writeInt(0) else ParcelWriter.writeFlagAndLong(dest, 1, it) }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CarDetailModel> = ParcelCreator(24)

    }

}
