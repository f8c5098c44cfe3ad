package app.http2

import okhttp3.RequestBody
import okhttp3.MediaType
import okio.BufferedSink
import okio.ByteString
import okio.source
import java.io.File
import java.io.FileInputStream

class DelegatingRequestBody(
	val contentType: MediaType?,
	val requestBody: Any?,
	val kind: Int
) : RequestBody() {

	/**
	 * This wraps another body as kind 0. contentType() reports the given content type, not the wrapped
	 * body's.
	 */
	constructor(requestBody: RequestBody?, contentType: MediaType?) : this(contentType, requestBody, 0)

	override fun contentLength(): Long {
		return when (kind) {
			0 -> (requestBody as RequestBody).contentLength()
			// The file length is read at call time, so it can differ from what writeTo() writes if the
			// file changes.
			1 -> (requestBody as File).length()
			else -> (requestBody as ByteString).size.toLong()
		}
	}

	override fun contentType(): MediaType? {
		return contentType
	}

	override fun writeTo(sink: BufferedSink) {
		when (kind) {
			0 -> (requestBody as RequestBody).writeTo(sink)
			1 -> {
				val file = requestBody as File
				// use closes the wrapped stream even if writing to the sink throws.
				FileInputStream(file).source().use { sink.writeAll(it) }
			}
			else -> sink.write(requestBody as ByteString)
		}
	}
}
