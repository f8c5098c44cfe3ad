package app.network

import com.google.gson.annotations.SerializedName

/**
 * The API's answer to commands and updates, and the shape of its errors ({code, message}, alone
 * or in a list). auth/mobile adds mobileDeviceGuid.
 */
class ActionResponse(
    @SerializedName("code")
    val code: Long? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("idText")
    val idText: String? = null,
    @SerializedName("fields")
    val fields: HashMap<String, String>? = null,
    @SerializedName("mobileDeviceGuid")
    val mobileDeviceGuid: String? = null,
) {
    override fun toString(): String =
        "ActionResponse(code=$code, message=$message, id=$id, idText=$idText, fields=$fields" +
                ", mobileDeviceGuid=$mobileDeviceGuid)"
}
