package app.util

/** The app's log (logging.AppLogger). */
typealias AppLogger = logging.AppLogger
