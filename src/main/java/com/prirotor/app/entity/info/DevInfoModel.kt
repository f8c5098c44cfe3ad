/*
 * Development flags mapped from JSON, each a nullable Boolean where null means the key was absent.
 */
package com.prirotor.app.entity.info

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * The JSON key "null" is bound to isNull because null is reserved in Kotlin.
 */
@Parcelize
data class DevInfoModel(
    @JsonFieldName("facadeMock")
    val facadeMock: Boolean? = null,

    @JsonFieldName("swagger")
    val swagger: Boolean? = null,

    @JsonFieldName("log")
    val log: Boolean? = null,

    @JsonFieldName("null")
    val isNull: Boolean? = null
) : Serializable, Parcelable
