/*
 * Authentication settings mapped from JSON, with every field nullable and defaulting to null.
 */
package com.prirotor.app.entity.info

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class AuthInfoModel(
    @JsonFieldName("passwordRequired")
    val passwordRequired: Boolean? = null,

    @JsonFieldName("sso")
    val sso: String? = null,

    @JsonFieldName("refreshTokenLifetime")
    val refreshTokenLifetime: Long? = null
) : Serializable, Parcelable {
    /**
     * Blank or null sso gives null; otherwise only slashes are trimmed from both ends, so "/sso/"
     * becomes "sso".
     */
    val sanitizedSsoRoot: String?
        get() = sso?.takeIf { it.isNotBlank() }?.trim('/')

}
