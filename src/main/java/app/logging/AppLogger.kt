package app.logging

/** The app's one logger, reached under this name too. */
typealias AppLogger = logging.AppLogger
