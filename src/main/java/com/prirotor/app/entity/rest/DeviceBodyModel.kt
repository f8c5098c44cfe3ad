/*
 * Describes the device and app build as a JSON request body, with Gson names set on the backing
 * fields, and moves it between Android components as a Parcel. Maker, model and OS release default
 * to the running device's Build values, and application defaults to a fixed label, so a bare
 * constructor call fills them in. AppPlatform travels in JSON as its numeric id through the nested
 * Adapter, but in a Parcel as its constant name. DeviceBodyModelCreator reads the parcel layout
 * back field for field, so the two classes must change together.
 */
package com.prirotor.app.entity.rest

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type
import java.io.Serializable

class DeviceBodyModel(
    @field:JsonFieldName("deviceMaker")
    val deviceMaker: String? = Build.MANUFACTURER,
    @field:JsonFieldName("deviceModel")
    val deviceModel: String? = Build.MODEL,
    @field:JsonFieldName("deviceOsVersion")
    val deviceOsVersion: String? = Build.VERSION.RELEASE,
    @field:JsonFieldName("application")
    val application: String? = "PRIROTOR",
    @field:JsonFieldName("appVersion")
    val appVersion: String? = null,
    @field:JsonFieldName("platform")
    val platform: AppPlatform? = AppPlatform.Android,
    @field:JsonFieldName("pushId")
    val pushId: String? = null,
    @field:JsonFieldName("userPuk")
    val userPuk: String? = null
) : Serializable, Parcelable {
    /**
     * Each constant carries the numeric id used in JSON; the ids are not contiguous, and unknown
     * (10) doubles as the fallback when deserializing.
     */
    enum class AppPlatform(val id: Int) {
        Android(1),
        iOS(2),
        WindowsPhone(3),
        HuaweiPhone(4),
        unknown(10);

        class Adapter : JsonSerializer<AppPlatform>, JsonDeserializer<AppPlatform> {

            override fun serialize(source: AppPlatform?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonPrimitive = JsonPrimitive(source?.id)
            /**
             * Compares the JSON int with each id in declaration order; 4 yields HuaweiPhone, while
             * a null element or an id with no match, such as 7, yields unknown.
             */
            override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AppPlatform = AppPlatform.values()
                .firstOrNull { appPlatform: AppPlatform -> json != null && appPlatform.id == json.asInt } ?: unknown
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(deviceMaker)
        writeString(deviceModel)
        writeString(deviceOsVersion)
        writeString(application)
        writeString(appVersion)
        // Presence flag followed by the enum name
        platform.let {
            if (it == null) writeInt(0)
            else {
                writeInt(1)
                // Stored by name so that DeviceBodyModelCreator can rebuild it with valueOf;
                // renaming a constant changes what is written.
                writeString(it.name)
            }
        }
        writeString(pushId)
        writeString(userPuk)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceBodyModel> = DeviceBodyModelCreator()
    }

}
