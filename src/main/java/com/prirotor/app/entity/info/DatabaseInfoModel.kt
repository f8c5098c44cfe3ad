/*
 * Database connection details mapped from JSON keys of the same names; every value is a nullable
 * string, so absent keys stay null, and Parcelable lets it pass between Android components.
 */
package com.prirotor.app.entity.info

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class DatabaseInfoModel(
    @JsonFieldName("server")
    val server: String? = null,

    @JsonFieldName("database")
    val database: String? = null,

    @JsonFieldName("schema")
    val schema: String? = null,

    @JsonFieldName("version")
    val version: String? = null,

    @JsonFieldName("model")
    val model: String? = null
) : Serializable, Parcelable
