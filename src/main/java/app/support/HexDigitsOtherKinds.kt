/*
 * Builds the parts of a multipart form named image and two component definitions for VersionInfo.
 * Each definition is made through ComponentDefinition's builder with type 1 and a factory object.
 */
package app.support

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import app.callbacks.CompositeHandler
import app.callbacks.LocationSuccessListener
import app.components.ComponentDefinition
import app.components.ComponentDependency
import app.core2.CallbackHandler
import app.core2.MarkerClickAction
import app.http.HeadersBuilder
import app.http.Part
import app.http2.DelegatingRequestBody
import app.lifecycle.ViewModelExtras
import app.messaging.ResourceUtils.appendQuotedEscaped
import app.scope.Scope
import app.version.VersionInfo
import app.viewmodel.ScopedViewModelFactory
import kotlin.jvm.functions.Function0
import kotlin.reflect.KClass

/**
 * HexDigits' members that the build leaves out, moved here unchanged: copies of Firebase's
 * component registration and OkHttp's MultipartBody.Part.createFormData on obfuscated names; no
 * callers.
 */
object HexDigitsOtherKinds {
    /**
     * The base URL and token go into a VersionInfo that the factory holds; this definition
     * declares no dependencies.
     */
    fun provideDataSource(baseUrl: String, token: String): ComponentDefinition {
        val service = VersionInfo(baseUrl,token);
        val builder = ComponentDefinition.builder(VersionInfo::class.java)
        builder.type = 1
        builder.factory = LocationSuccessListener(service, 11)
        return builder.build()
    }
    fun createImagePart(fileName : String?, body: DelegatingRequestBody): Part {
        // With file name a.jpg the header reads form-data; name="image"; filename="a.jpg". Without
        // a file name the filename part is left out.
        val disposition = buildString {
            append("form-data; name=")
            appendQuotedEscaped("image")
            if (fileName != null) {
                append("; filename=")
                appendQuotedEscaped(fileName)
            }
        }
        val headersBuilder = HeadersBuilder()
        headersBuilder.add("Content-Disposition", disposition)
        val headers = headersBuilder.build()
        // Only Content-Disposition was added, so both checks pass here; either header being
        // present would throw IllegalArgumentException.
        require(headers.get("Content-Type") == null) { "Unexpected header: Content-Type" }
        require(headers.get("Content-Length") == null) { "Unexpected header: Content-Length" }
        return Part(headers, body)
    }
    /**
     * Unlike provideDataSource, this definition declares a required Context dependency, and the
     * name and handler go to the factory.
     */
    fun provideContextService(name: String, handler: CompositeHandler): ComponentDefinition {
        val builder = ComponentDefinition.builder(VersionInfo::class.java)
        builder.type = 1
        builder.add(ComponentDependency.required(Context::class.java))
        builder.factory = CallbackHandler(2, name, handler)
        return builder.build()
    }
}
