/*
 * Holds an identity provider's discovery metadata, whose JSON keys follow OpenID Connect discovery
 * names, so Gson can fill each field from that JSON. Every property is nullable and defaults to
 * null, so any key missing from the response stays null. The object is passed between Android
 * components through Parcel: writeToParcel writes it and the secondary constructor reads it back.
 * Parcel stores no field names, so both must visit the fields in the same order with the same
 * encoding.
 */
package com.prirotor.app.entity.identity

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class IdentityInfoModel(
    @field:SerializedName("issuer") val issuer: String? = null,
    @field:SerializedName("jwks_uri") val jwksUri: String? = null,
    @field:SerializedName("authorization_endpoint") val authorizationEndpoint: String? = null,
    @field:SerializedName("token_endpoint") val tokenEndpoint: String? = null,
    @field:SerializedName("userinfo_endpoint") val userInfoEndpoint: String? = null,
    @field:SerializedName("end_session_endpoint") val endSessionEndpoint: String? = null,
    @field:SerializedName("check_session_iframe") val checkSessionIframe: String? = null,
    @field:SerializedName("revocation_endpoint") val revocationEndpoint: String? = null,
    @field:SerializedName("introspection_endpoint") val introspectionEndpoint: String? = null,
    @field:SerializedName("device_authorization_endpoint") val deviceAuthorizationEndpoint: String? = null,
    @field:SerializedName("frontchannel_logout_supported") val frontchannelLogoutSupported: Boolean? = null,
    @field:SerializedName("frontchannel_logout_session_supported") val frontchannelLogoutSessionSupported: Boolean? = null,
    @field:SerializedName("backchannel_logout_supported") val backchannelLogoutSupported: Boolean? = null,
    @field:SerializedName("backchannel_logout_session_supported") val backchannelLogoutSessionSupported: Boolean? = null,
    @field:SerializedName("scopes_supported") val scopesSupported: List<String>? = null,
    @field:SerializedName("claims_supported") val claimsSupported: List<String>? = null,
    @field:SerializedName("grant_types_supported") val grantTypesSupported: List<String>? = null,
    @field:SerializedName("response_types_supported") val responseTypesSupported: List<String>? = null,
    @field:SerializedName("response_modes_supported") val responseModesSupported: List<String>? = null,
    @field:SerializedName("token_endpoint_auth_methods_supported") val tokenEndpointAuthMethodsSupported: List<String>? = null,
    @field:SerializedName("id_token_signing_alg_values_supported") val idTokenSigningAlgValuesSupported: List<String>? = null,
    @field:SerializedName("subject_types_supported") val subjectTypesSupported: List<String>? = null,
    @field:SerializedName("code_challenge_methods_supported") val codeChallengeMethodsSupported: List<String>? = null,
    @field:SerializedName("request_parameter_supported") val requestParameterSupported: Boolean? = null,
) : Serializable, Parcelable {
    // Nullable booleans are stored as a presence flag followed by the value as an int.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
    )

    // Prints every property by name, with absent ones shown as null, since a plain class would
    // otherwise get the default identity-based string.
    override fun toString(): String =
        "IdentityInfoModel(issuer=$issuer, jwksUri=$jwksUri, authorizationEndpoint=$authorizationEndpoint, " +
            "tokenEndpoint=$tokenEndpoint, userInfoEndpoint=$userInfoEndpoint, " +
            "endSessionEndpoint=$endSessionEndpoint, checkSessionIframe=$checkSessionIframe, " +
            "revocationEndpoint=$revocationEndpoint, introspectionEndpoint=$introspectionEndpoint, " +
            "deviceAuthorizationEndpoint=$deviceAuthorizationEndpoint, " +
            "frontchannelLogoutSupported=$frontchannelLogoutSupported, " +
            "frontchannelLogoutSessionSupported=$frontchannelLogoutSessionSupported, " +
            "backchannelLogoutSupported=$backchannelLogoutSupported, " +
            "backchannelLogoutSessionSupported=$backchannelLogoutSessionSupported, " +
            "scopesSupported=$scopesSupported, claimsSupported=$claimsSupported, " +
            "grantTypesSupported=$grantTypesSupported, responseTypesSupported=$responseTypesSupported, " +
            "responseModesSupported=$responseModesSupported, " +
            "tokenEndpointAuthMethodsSupported=$tokenEndpointAuthMethodsSupported, " +
            "idTokenSigningAlgValuesSupported=$idTokenSigningAlgValuesSupported, " +
            "subjectTypesSupported=$subjectTypesSupported, " +
            "codeChallengeMethodsSupported=$codeChallengeMethodsSupported, " +
            "requestParameterSupported=$requestParameterSupported)"

    // Writes ten strings, then four nullable booleans, then nine string lists, then one last
    // nullable boolean. The Parcel constructor reads in exactly this order, so adding, removing or
    // reordering a field means changing both places together.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel's writeString accepts null and readString returns it as null, so string fields
        // need no presence flag.
        dest.writeString(issuer)
        dest.writeString(jwksUri)
        dest.writeString(authorizationEndpoint)
        dest.writeString(tokenEndpoint)
        dest.writeString(userInfoEndpoint)
        dest.writeString(endSessionEndpoint)
        dest.writeString(checkSessionIframe)
        dest.writeString(revocationEndpoint)
        dest.writeString(introspectionEndpoint)
        dest.writeString(deviceAuthorizationEndpoint)
        // Example: true is written as 1 then 1, false as 1 then 0, and null as a single 0. The
        // reader reads the second int only when the flag is non-zero, so null must not write a
        // value slot or every later field shifts.
        if (frontchannelLogoutSupported == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (frontchannelLogoutSupported) 1 else 0)
        }
        if (frontchannelLogoutSessionSupported == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (frontchannelLogoutSessionSupported) 1 else 0)
        }
        if (backchannelLogoutSupported == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (backchannelLogoutSupported) 1 else 0)
        }
        if (backchannelLogoutSessionSupported == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (backchannelLogoutSessionSupported) 1 else 0)
        }
        // writeStringList accepts a null list and createStringArrayList gives null back. A
        // non-null list comes back as a new ArrayList, so the unparceled object does not share
        // list instances with the original.
        dest.writeStringList(scopesSupported)
        dest.writeStringList(claimsSupported)
        dest.writeStringList(grantTypesSupported)
        dest.writeStringList(responseTypesSupported)
        dest.writeStringList(responseModesSupported)
        dest.writeStringList(tokenEndpointAuthMethodsSupported)
        dest.writeStringList(idTokenSigningAlgValuesSupported)
        dest.writeStringList(subjectTypesSupported)
        dest.writeStringList(codeChallengeMethodsSupported)
        // The early return is correct only because this is the last value written; a field
        // appended after it would be skipped whenever this one is null.
        if (requestParameterSupported == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        dest.writeInt(if (requestParameterSupported) 1 else 0)
    }

    // Zero declares that the parcel holds no file descriptors.
    override fun describeContents(): Int = 0

    // Naming the companion object CREATOR makes Kotlin emit the static CREATOR field that the
    // Android runtime looks up to unparcel this class.
    companion object CREATOR : Parcelable.Creator<IdentityInfoModel> {
        override fun createFromParcel(parcel: Parcel): IdentityInfoModel = IdentityInfoModel(parcel)
        /**
         * Returns an array of the requested size filled with nulls, for the framework to populate.
         */
        override fun newArray(size: Int): Array<out IdentityInfoModel?> = arrayOfNulls(size)
    }
}
