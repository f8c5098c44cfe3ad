/*
 * Feeds one method parameter's value into a request builder: kind 0 passes each header pair to
 * m_2.b, and any other kind stores the value's string form.
 */
package app.http2

import H3.m_2
import app.http2.M_2
import app.http2.X_2
import app.http.v_2
import java.lang.reflect.Method

class HeadersAndUrlHandler(
	val method: Method,
	val parameterIndex: Int,
	val kind: Int
) : X_2() {
	override fun a(builder: M_2, value: Any?) {
		when (kind) {
			0 -> {
				// A null value throws, naming the method and parameter index.
				val headers = value as v_2? ?: throw X_2.p(method, parameterIndex, "Headers parameter must not be null.")
				val headersBuilder = builder.f
				for (i in 0 until headers.size()) {
					m_2.b(headersBuilder, headers.b(i), headers.f(i))
				}
			}
			else -> {
				if (value == null) {
					throw X_2.p(method, parameterIndex, "@Url parameter is null.")
				}
				builder.c = value.toString()
			}
		}
	}
}
