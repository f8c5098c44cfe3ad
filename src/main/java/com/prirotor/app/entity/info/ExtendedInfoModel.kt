/*
 * Info record combining name, version and environment strings with nested auth, database and dev
 * sections; Gson fills each nested model from its "auth", "db" or "dev" object and leaves absent
 * sections null, and all nested models are Parcelable.
 */
package com.prirotor.app.entity.info

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class ExtendedInfoModel(
    @JsonFieldName("name")
    val name: String? = null,

    @JsonFieldName("version")
    val version: String? = null,

    @JsonFieldName("environment")
    val environment: String? = null,

    @JsonFieldName("auth")
    val auth: AuthInfoModel? = null,

    @JsonFieldName("db")
    val db: DatabaseInfoModel? = null,

    @JsonFieldName("dev")
    val dev: DevInfoModel? = null
) : Serializable, Parcelable
