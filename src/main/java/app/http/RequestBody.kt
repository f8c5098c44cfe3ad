/*
 * Subclasses report content type and length and write themselves to a sink; isOneShot defaults to
 * false.
 */
package app.http

import okhttp3.MediaType as ContentType
import okio.BufferedSink as DataSink

abstract class RequestBody {

    abstract fun contentType(): ContentType?

    abstract fun contentLength(): Long

    abstract fun writeTo(sink: DataSink)

    open fun isOneShot(): Boolean = false
}
