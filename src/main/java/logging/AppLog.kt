package logging

/** The app's one logger, reached under this name too. */
typealias AppLog = AppLogger
