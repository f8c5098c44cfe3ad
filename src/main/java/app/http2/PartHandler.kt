/*
 * Appends non-null values, cast to A_2, to the list in builder.i.d and ignores nulls.
 */
package app.http2

import app.http2.M_2
import app.http2.X_2
import app.http.A_2

object PartHandler : X_2() {
	override fun a(builder: M_2, value: Any?) {
		if (value == null) return // Skip null values.
		(builder.i.d as ArrayList<A_2>).add(value as A_2)
	}
}
