package diagnostics

/** The app's log (logging.AppLogger). */
typealias AppLogger = logging.AppLogger
