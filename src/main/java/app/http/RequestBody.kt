package app.http

import app.io.DataSink

/**
 * Subclasses supply the content type, the length and the writing of bytes to the sink.
 */
abstract class RequestBody {

    abstract fun contentType(): ContentType?

    abstract fun contentLength(): Long

    abstract fun writeTo(sink: DataSink)

    /**
     * Returns false unless a subclass overrides it.
     */
    open fun isOneShot(): Boolean = false
}
