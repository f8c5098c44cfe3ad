package util

import app.bridge.FormatFactory

/** The shared ISO date format of the JSON dates, built on first use. */
val isoDateFormat by lazy { FormatFactory.createIsoDateFormat() }
