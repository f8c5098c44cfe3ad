package app.log

/** The app's one logger, reached under this name too. */
typealias AppLogger = logging.AppLogger
