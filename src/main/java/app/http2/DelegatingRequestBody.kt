package app.http2

import okhttp3.RequestBody as F_2
import okhttp3.MediaType as z_2
import okio.BufferedSink as i_2
import okio.ByteString as k_2
import okio.source
import java.io.File
import java.io.FileInputStream

class DelegatingRequestBody(
	val contentType: z_2?,
	val requestBody: Any?,
	val kind: Int
) : F_2() {

	/**
	 * This wraps another body as kind 0. contentType() reports the given content type, not the wrapped
	 * body's.
	 */
	constructor(requestBody: F_2?, contentType: z_2?) : this(contentType, requestBody, 0)

	override fun contentLength(): Long {
		return when (kind) {
			0 -> (requestBody as F_2).contentLength()
			// The file length is read at call time, so it can differ from what writeTo() writes if the
			// file changes.
			1 -> (requestBody as File).length()
			else -> (requestBody as k_2).size.toLong()
		}
	}

	override fun contentType(): z_2? {
		return contentType
	}

	override fun writeTo(sink: i_2) {
		when (kind) {
			0 -> (requestBody as F_2).writeTo(sink)
			1 -> {
				val file = requestBody as File
				// use closes the wrapped stream even if writing to the sink throws.
				FileInputStream(file).source().use { sink.writeAll(it) }
			}
			else -> sink.write(requestBody as k_2)
		}
	}
}
