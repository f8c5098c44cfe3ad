/*
 * Rebuilds app objects from an Android Parcel, with one creator class serving many types: the
 * integer kind given at construction picks which type createFromParcel reads and which element
 * type newArray allocates. Each branch reads fields in a fixed order that must match the order
 * used when writing, since a Parcel holds no field names and one missed or extra read shifts every
 * later value. Most nullable fields are stored as an int presence flag, 0 meaning null, followed
 * by the value only when present. The result is cast to T unchecked, so the caller must pair each
 * kind with the matching T.
 */
package app.parcel

import app.cars.CarList
import app.callbacks.CarDataSnapshot
import com.google.firebase.messaging.RemoteMessage as BundleModel
import defects.DefectsUiState
import app.gallery.args.GalleryWrapper
import menu.MenuLinkList
import app.inspect.InspectionSavedState
import login.LoginUiState
import app.ui.navigation.TextFlagModel
import reservations.ReservationGroup
import app.talvevan.TripsSummaryModel
import androidx.databinding.ObservableBoolean as BooleanState
import androidx.databinding.ObservableInt as IntValueHolder
import com.melrorio.common.util.data.RawJsonWrapper as StringHolder
import app.car3.CarBoxInfoModel
import app.car3.CarLocationModel
import app.car3.LatLngModel
import app.car3.CarPropertyModel
import capabilities.CarCapabilities
import models.EmptyModel

import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import kotlinx.parcelize.parcelableCreator

import app.parcel.ParcelWriter
import androidx.versionedparcelable.ParcelImpl

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.prirotor.app.entity.TalveVan.TripsSettingsModel
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.car.PrivateSettingModel
import com.prirotor.app.entity.car.TransportSettingModel
import com.prirotor.app.entity.codelist.CodeListItemModel
import com.prirotor.app.entity.defect.DefectModel
import com.prirotor.app.entity.driver.DriverModel
import com.prirotor.app.entity.gallery.GalleryModel
import com.prirotor.app.entity.info.ExtendedInfoModel
import com.prirotor.app.entity.logBook.RefuelingModel
import com.prirotor.app.entity.logBook.TripsWrapperModel
import com.prirotor.app.entity.menu.MenuLinkModel
import com.prirotor.app.entity.photo.LocalPhotoModel
import com.prirotor.app.entity.requirements.LocalAgreementModel
import com.prirotor.app.entity.requirements.RequirementsModel
import com.prirotor.app.entity.reservation.ReservationLinkModel
import com.prirotor.app.entity.reservation.ReservationModel
import com.prirotor.app.entity.user.UserModel

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * kind is fixed per instance and checked on every call; a kind must select the same type in both
 * createFromParcel and newArray, or the objects and the arrays made for them disagree.
 */
class ParcelCreator<T>(@JvmField val kind: Int) : Parcelable.Creator<T>
{
    /**
     * The cast of the when result to T is unchecked, so a mismatched T is not caught here and only
     * fails later with a ClassCastException, where the object is used as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T
    {
        // Each branch consumes exactly the bytes of its own type and leaves the parcel position
        // just after them, so nested creators and list loops carry on from there. Any kind not
        // listed, including negatives and values above 29, falls to the else branch, which reads
        // two strings into a CodeListItemModel.
        return when (kind)
        {
            // Kinds 0, 1 and 14 to 18 are library classes (Huawei location SDK requests and
            // location copies, library saved states): their lines are in
            // ParcelCreatorOtherKinds.kt, out of the build.
            0, 1, 14, 15, 16, 17, 18 -> throw UnsupportedOperationException("ParcelCreator kind $kind")
            // Kind 19 reads nothing itself and hands the parcel straight to the ParcelImpl
            // creator.
            19 -> ParcelImpl.CREATOR.createFromParcel(parcel)
            // Only an int of exactly 1 gives true here; 0, 2 or -1 all give false, unlike the
            // other booleans in this file, which treat any nonzero int as true.
            20 -> BooleanState(parcel.readInt()==1)
            // The int is taken as it stands, with no presence flag before it.
            21 -> IntValueHolder(parcel.readInt())
            // validateObjectHeader reads the SafeParcel header and returns vp, the position where
            // this object's data ends; fields are then read until the position reaches vp, and b
            // stays null if no field 2 turns up.
            5 -> { val vp=SafeParcelReader.validateObjectHeader(parcel); var b:Bundle?=null
                    // Each pass reads one field header fi; the id taken from it picks the branch,
                    // and both calls use fi to read or step over that field's body, so the
                    // position keeps moving toward vp.
                    while (parcel.dataPosition()<vp)
                    { val fi=parcel.readInt()
                        // field 2 carries the bundle, all others are skipped
                        when (SafeParcelReader.getFieldId(fi).toChar())
                        {
                            '\u0002' -> b=SafeParcelReader.createBundle(parcel,fi)
                            else -> SafeParcelReader.skipUnknownField(parcel,fi)
                        }
                    }
                    // ensureAtEnd checks that the position landed exactly on vp and throws if the
                    // fields ran past it; only then is the bundle, possibly null, wrapped.
                    SafeParcelReader.ensureAtEnd(parcel,vp); BundleModel(b) }
            // Example: an int 1 then a long 42 give f1 = 42, while a lone int 0 gives null and no
            // long is read.
            6 -> { val f1=if (parcel.readInt()==0) null else parcel.readLong()
                    // A present list is stored as its count ni followed by the elements;
                    // ArrayList(ni) only reserves capacity, and the loop ends when the value
                    // returned by ParcelWriter.e equals ni. With ni = 0 no element is read.
                    val f2=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<DefectModel>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(DefectModel.CREATOR,parcel,this,i,1)} }
                    DefectsUiState(f1,f2) }
            // Kind 7 has one nullable field: a flag int, then the gallery only when the flag is
            // nonzero.
            7 -> GalleryWrapper(if (parcel.readInt()==0) null else GalleryModel.CREATOR.createFromParcel(parcel))
            // Kind 8 holds a single nullable list, read with the same flag, count and element loop
            // as in kind 6.
            8 -> MenuLinkList(if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<MenuLinkModel>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(MenuLinkModel.CREATOR,parcel,this,i,1)} })
            // f2 is a plain boolean: one int, nonzero meaning true, with no presence flag.
            9 -> { val f1=if (parcel.readInt()==0) null else parcel.readLong(); val f2=parcel.readInt()!=0
                    val f3=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<DefectModel>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(DefectModel.CREATOR,parcel,this,i,1)} }
                    val f4=if (parcel.readInt()==0) null else RequirementsModel.CREATOR.createFromParcel(parcel)
                    val f5=if (parcel.readInt()==0) null else parcel.readLong()
                    // A present map is its size followed by that many pairs, each a long key read
                    // before its LocalPhotoModel value. Example: size 2 reads long, model, long,
                    // model. If a key repeats, put keeps the later value, so the map can end up
                    // with fewer entries than size.
                    val f6=if (parcel.readInt()==0) null else { val sz=parcel.readInt(); HashMap<Long, LocalPhotoModel>(sz).apply { var i=0; while (i!=sz) { put(parcel.readLong(),LocalPhotoModel.CREATOR.createFromParcel(parcel)); i++ } } }
                    // Same map layout as f6, with LocalAgreementModel values.
                    val f7=if (parcel.readInt()==0) null else { val sz=parcel.readInt(); HashMap<Long, LocalAgreementModel>(sz).apply { var i=0; while (i!=sz) { put(parcel.readLong(),LocalAgreementModel.CREATOR.createFromParcel(parcel)); i++ } } }
                    val f8=if (parcel.readInt()==0) null else parcel.readLong()
                    // parcelableCreator gives the creator of CarPropertiesModel, and its fields
                    // are read right after the flag, with no class name before them as
                    // readParcelable would expect.
                    val f9=if (parcel.readInt()==0) null else parcelableCreator<CarPropertiesModel>().createFromParcel(parcel)
                    val f10=parcel.readInt()!=0
                    InspectionSavedState(f1,f2,f3,f4,f5,f6,f7,f8,f9,f10) }
            10 -> { val f1=parcel.readInt()!=0
                    // Text fields are read by CHAR_SEQUENCE_CREATOR directly, without the int
                    // presence flag used for the other nullable fields.
                    val f2=TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                    val f3=TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                    val f4=if (parcel.readInt()==0) null else parcelableCreator<ExtendedInfoModel>().createFromParcel(parcel)
                    val f5=parcel.readInt()!=0
                    LoginUiState(f1,f2,f3,f4,f5) }
            // The flag is read before the text, but TextFlagModel takes the text first, so the
            // order on the wire and the argument order differ; any change must keep reading the
            // flag and then the text.
            11 -> { val f1=parcel.readInt()!=0
                    val f2=TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                    TextFlagModel(f2,f1) }
            // Both lists use the flag, count and element loop; the reservations are read in full
            // before the links begin.
            12 -> { val f1=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<ReservationModel>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(ReservationModel.CREATOR,parcel,this,i,1)} }
                    val f2=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<ReservationLinkModel>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(ReservationLinkModel.CREATOR,parcel,this,i,1)} }
                    ReservationGroup(f1,f2) }
            13 -> { val f1=if (parcel.readInt()==0) null else parcel.readLong()
                    val f2=TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                    val f3=TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                    // Lists of text run the same loop, with CHAR_SEQUENCE_CREATOR as the element
                    // reader.
                    val f4=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<CharSequence>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(TextUtils.CHAR_SEQUENCE_CREATOR,parcel,this,i,1)} }
                    // Nullable Int: a flag, then the int only when the flag is nonzero.
                    val f5=if (parcel.readInt()==0) null else parcel.readInt()
                    val f6=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<CharSequence>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(TextUtils.CHAR_SEQUENCE_CREATOR,parcel,this,i,1)} }
                    val f7=if (parcel.readInt()==0) null else parcel.readInt()
                    val f8=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<CharSequence>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(TextUtils.CHAR_SEQUENCE_CREATOR,parcel,this,i,1)} }
                    val f9=if (parcel.readInt()==0) null else parcel.readInt()
                    val f10=if (parcel.readInt()==0) null else TripsSettingsModel.CREATOR.createFromParcel(parcel)
                    val f11=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<CodeListItemModel>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(parcelableCreator<CodeListItemModel>(),parcel,this,i,1)} }
                    val f12=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<DriverModel>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(DriverModel.CREATOR,parcel,this,i,1)} }
                    TripsSummaryModel(f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12) }
            // Kind 22: readString handles nulls itself, so the strings need no presence flag,
            // while the nullable Longs do.
            22 -> { val f1=parcel.readString()
                    val f2=if (parcel.readInt()==0) null else parcel.readLong()
                    // readSerializable returns the deserialized object; the cast to Date? lets
                    // null through but throws ClassCastException for an object of any other class.
                    val f3=parcel.readSerializable() as Date?
                    val f4=if (parcel.readInt()==0) null else parcel.readLong()
                    val f5=parcel.readString()
                    val f6=parcel.readString()
                    val f7=parcel.readString()
                    val f8=parcel.readString()
                    val f9=if (parcel.readInt()==0) null else parcel.readLong()
                    val f10=parcel.readString()
                    val f11=parcel.readString()
                    val f12=parcel.readString()
                    val f13=parcel.readString()
                    val f14=parcel.readString()
                    TripsSettingsModel(f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12,f13,f14) }
            23 -> StringHolder(parcel.readString())
            // Kind 24: f1 is a plain long with no flag, so this value is never null.
            24 -> { val f1=parcel.readLong()
                    val f2=parcel.readString()
                    val f3=if (parcel.readInt()==0) null else parcel.readDouble()
                    val f4=if (parcel.readInt()==0) null else parcel.readDouble()
                    val f5=if (parcel.readInt()==0) null else parcel.readDouble()
                    val f6=if (parcel.readInt()==0) null else parcel.readDouble()
                    val f7=parcel.readString()
                    val f8=parcel.readString()
                    // A nullable Boolean takes two ints: 1 then 0 gives false, 1 then 5 gives
                    // true, and a lone 0 gives null with nothing more read.
                    val f9=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f10=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f11=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f12=parcel.readString()
                    val f13=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f14=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f15=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f16=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f17=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f18=parcel.readString()
                    val f19=parcel.readString()
                    val f20=parcel.readString()
                    // readParcelable reads the class name written before the object and finds that
                    // class through CarDetailModel's class loader.
                    val f21=parcel.readParcelable<LatLngModel>(CarDetailModel::class.java.classLoader)
                    // Unlike the lists read with ParcelWriter.e, each element here goes through
                    // readParcelable, so every element carries its own class name and is resolved
                    // with CarDetailModel's class loader.
                    val f22=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<MenuLinkModel>(ni).apply {var i=0; while (i!=ni) { add(parcel.readParcelable(CarDetailModel::class.java.classLoader)); i++ } } }
                    val f23=if (parcel.readInt()==0) null else parcel.readLong()
                    val f24=parcel.readString()
                    val f25=parcel.readString()
                    val f26=parcel.readString()
                    val f27=parcel.readString()
                    val f28=if (parcel.readInt()==0) null else parcel.readLong()
                    CarDetailModel(f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12,f13,f14,f15,f16,f17,f18,f19,f20,f21,f22,f23,f24,f25,f26,f27,f28) }
            // Kind 25 uses the same field patterns as kind 24, with CarModel's class loader for
            // the box info and for the link list.
            25 -> { val f1=parcel.readLong()
                    val f2=parcel.readString()
                    val f3=parcel.readString()
                    val f4=parcel.readString()
                    val f5=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f6=parcel.readParcelable<CarBoxInfoModel>(CarModel::class.java.classLoader)
                    val f7=if (parcel.readInt()==0) null else parcel.readDouble()
                    val f8=if (parcel.readInt()==0) null else parcel.readDouble()
                    val f9=parcel.readString()
                    val f10=parcel.readString()
                    val f11=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f12=parcel.readString()
                    val f13=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f14=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f15=if (parcel.readInt()==0) null else (parcel.readInt()!=0)
                    val f16=parcel.readString()
                    val f17=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<MenuLinkModel>(ni).apply {var i=0; while (i!=ni) { add(parcel.readParcelable(CarModel::class.java.classLoader)); i++ } } }
                    val f18=parcel.readString()
                    CarModel(f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12,f13,f14,f15,f16,f17,f18) }
            // Kind 2: the CarModel elements are read through CarModel.CREATOR, inline after the
            // count, so their layout is whatever that creator reads.
            2 -> { val f1=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<CarModel>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(CarModel.CREATOR,parcel,this,i,1)} }
                    val f2=TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                    val f3=parcel.readInt()!=0
                    CarList(f1,f2,f3) }
            // One int is read and thrown away so that the position moves past the payload stored
            // for an EmptyModel.
            3 -> { parcel.readInt(); EmptyModel() }
            // Kind 4 combines lists, nested objects, parcelables and flags; f1 to f28 are passed
            // by position and many neighbors share a type, so reordering reads would still compile
            // but hand values to the wrong parameters.
            4 -> { val f1=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<CarModel>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(CarModel.CREATOR,parcel,this,i,1)} }
                    val f2=if (parcel.readInt()==0) null else parcelableCreator<CarPropertiesModel>().createFromParcel(parcel)
                    // CarCapabilities and Location both go through readParcelable with the
                    // CarDataSnapshot class loader.
                    val f3=parcel.readParcelable<CarCapabilities>(CarDataSnapshot::class.java.classLoader)
                    val f4=if (parcel.readInt()==0) null else CarDetailModel.CREATOR.createFromParcel(parcel)
                    val f5=if (parcel.readInt()==0) null else parcelableCreator<PrivateSettingModel>().createFromParcel(parcel)
                    val f6=if (parcel.readInt()==0) null else TripsWrapperModel.CREATOR.createFromParcel(parcel)
                    val f7=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<RefuelingModel>(ni).apply {var i=0; while (i!=ni) i=ParcelWriter.e(parcelableCreator<RefuelingModel>(),parcel,this,i,1)} }
                    val f8=parcel.readString()
                    val f9=parcel.readParcelable<Location>(CarDataSnapshot::class.java.classLoader)
                    val f10=parcel.readInt()!=0
                    val f11=parcel.readInt()!=0
                    val f12=parcel.readInt()!=0
                    val f13=parcel.readInt()!=0
                    val f14=parcel.readInt()!=0
                    val f15=parcel.readInt()!=0
                    val f16=parcel.readInt()!=0
                    // f17, f25 and f26 are plain ints, not booleans, read in sequence between the
                    // flags around them.
                    val f17=parcel.readInt()
                    val f18=parcel.readInt()!=0
                    val f19=parcel.readInt()!=0
                    val f20=parcel.readInt()!=0
                    val f21=parcel.readString()
                    val f22=parcel.readInt()!=0
                    val f23=parcel.readString()
                    val f24=parcel.readInt()!=0
                    val f25=parcel.readInt()
                    val f26=parcel.readInt()
                    // f27 is the only nullable Int in this kind: a flag, then the value.
                    val f27=if (parcel.readInt()==0) null else parcel.readInt()
                    val f28=parcel.readInt()!=0
                    CarDataSnapshot(f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12,f13,f14,f15,f16,f17,f18,f19,f20,f21,f22,f23,f24,f25,f26,f27,f28) }
            // Kind 26 holds two Dates read by readSerializable, and its property list is read
            // element by element through readParcelable.
            26 -> { val f1=if (parcel.readInt()==0) null else parcel.readLong()
                    val f2=parcel.readSerializable() as Date?
                    val f3=if (parcel.readInt()==0) null else { val ni=parcel.readInt(); ArrayList<CarPropertyModel>(ni).apply {var i=0; while (i!=ni) { add(parcel.readParcelable(CarPropertiesModel::class.java.classLoader)); i++ } } }
                    val f4=parcel.readParcelable<CarLocationModel>(CarPropertiesModel::class.java.classLoader)
                    val f5=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f6=parcel.readString()
                    val f7=if (parcel.readInt()==0) null else parcel.readLong()
                    val f8=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f9=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f10=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f11=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f12=parcel.readSerializable() as Date?
                    val f13=if (parcel.readInt()==0) null else (parcel.readInt()!=0)
                    CarPropertiesModel(f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12,f13) }
            // Kind 27: two nullable Booleans, each a flag and then a value, followed by a Date.
            27 -> { val f1=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f2=if (parcel.readInt()==0) null else parcel.readInt()!=0
                    val f3=parcel.readSerializable() as Date?
                    PrivateSettingModel(f1,f2,f3) }
            // Kind 28 carries just one Date, which may be null.
            28 -> TransportSettingModel(parcel.readSerializable() as Date?)
            // Arguments are evaluated left to right, which fixes the read order: two strings, a
            // nullable Long, two nullable Booleans, then a nullable Long.
            29 -> UserModel(parcel.readString(), parcel.readString(),
                    if (parcel.readInt()==0) null else parcel.readLong(),
                    if (parcel.readInt()==0) null else parcel.readInt()!=0,
                    if (parcel.readInt()==0) null else parcel.readInt()!=0,
                    if (parcel.readInt()==0) null else parcel.readLong())
            else -> CodeListItemModel(parcel.readString(),parcel.readString())
        } as T
    }

    /**
     * The typed array is returned as Array<T?>. This works because JVM arrays are covariant, but
     * storing an object of another type into it throws ArrayStoreException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind)
    {
        // The kinds that throw when reading throw here too, so no array is made for them.
        0, 1, 14, 15, 16, 17, 18 -> throw UnsupportedOperationException("ParcelCreator kind $kind")
        // Each branch allocates an array of the type that createFromParcel builds for the same
        // kind; for example kind 2 gives CarList in both places, and unlisted kinds give
        // CodeListItemModel arrays.
        19 -> arrayOfNulls<ParcelImpl>(size)
        20 -> arrayOfNulls<BooleanState>(size)
        21 -> arrayOfNulls<IntValueHolder>(size)
        5 -> arrayOfNulls<BundleModel>(size)
        6 -> arrayOfNulls<DefectsUiState>(size)
        7 -> arrayOfNulls<GalleryWrapper>(size)
        8 -> arrayOfNulls<MenuLinkList>(size)
        9 -> arrayOfNulls<InspectionSavedState>(size)
        10 -> arrayOfNulls<LoginUiState>(size)
        11 -> arrayOfNulls<TextFlagModel>(size)
        12 -> arrayOfNulls<ReservationGroup>(size)
        13 -> arrayOfNulls<TripsSummaryModel>(size)
        22 -> arrayOfNulls<TripsSettingsModel>(size)
        23 -> arrayOfNulls<StringHolder>(size)
        24 -> arrayOfNulls<CarDetailModel>(size)
        25 -> arrayOfNulls<CarModel>(size)
        2 -> arrayOfNulls<CarList>(size)
        3 -> arrayOfNulls<EmptyModel>(size)
        // arrayOfNulls fills every slot with null and throws NegativeArraySizeException if size is
        // negative.
        4 -> arrayOfNulls<CarDataSnapshot>(size)
        26 -> arrayOfNulls<CarPropertiesModel>(size)
        27 -> arrayOfNulls<PrivateSettingModel>(size)
        28 -> arrayOfNulls<TransportSettingModel>(size)
        29 -> arrayOfNulls<UserModel>(size)
        else -> arrayOfNulls<CodeListItemModel>(size)
    } as Array<T?>
}
