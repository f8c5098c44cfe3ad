package app.http2

import app.http.F_2
import app.http.z_2
import app.io.J_2
import app.io.d_2
import app.io.i_2
import app.io.k_2
import java.io.File
import java.io.FileInputStream

class DelegatingRequestBody(
	val contentType: z_2?,
	val requestBody: Any?,
	val kind: Int
) : F_2() {

	/**
	 * This wraps another body as kind 0. b() reports the given content type, not the wrapped
	 * body's.
	 */
	constructor(requestBody: F_2?, contentType: z_2?) : this(contentType, requestBody, 0)

	override fun a(): Long {
		return when (kind) {
			0 -> (requestBody as F_2).a()
			// The file length is read at call time, so it can differ from what d() writes if the
			// file changes.
			1 -> (requestBody as File).length()
			else -> (requestBody as k_2).b().toLong()
		}
	}

	override fun b(): z_2? {
		return contentType
	}

	override fun d(sink: i_2) {
		when (kind) {
			0 -> (requestBody as F_2).d(sink)
			1 -> {
				val file = requestBody as File
				// use closes the wrapped stream even if writing to the sink throws.
				d_2(FileInputStream(file), J_2.d).use { sink.G(it) }
			}
			else -> sink.S(requestBody as k_2)
		}
	}
}
