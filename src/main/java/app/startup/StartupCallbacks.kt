package app.startup

import app.media.RestCallback
import logging.AppLogger

/** The answer to the start's version report (kind 0); a failure is only logged. */
class StartupCallbacks(val kind: Int) : RestCallback() {
    override fun onError(e: Throwable) {
        AppLogger.logger.error(e, "Failed to report the app version")
    }
}
