// Stays out of the build (tools/left-out.txt): moved unchanged from ViewUtilsKt.kt. A garbled copy of
// a LiveData observe helper: LiveSource, ActionHolder and IndexedAction exist nowhere, AuthCallable is
// the auth/mobile request supplier, and nothing calls it.
package app.util

import app.actions.IndexedAction
import app.holders.ActionHolder
import app.source.AuthCallable
import app.source.LiveSource

fun <T: Any?> LiveSource<T>.observe(action: (T) -> Unit) {
    this.observe(AuthCallable(action))
    ActionHolder(IndexedAction(24))
}
