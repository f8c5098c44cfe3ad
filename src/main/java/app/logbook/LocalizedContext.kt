/*
 * Pairs an Android Context with a StringResolver so both travel together.
 */
package app.logbook

import android.content.Context
import app.auth.StringResolver

class LocalizedContext(val context: Context,
                       val localization: StringResolver)
