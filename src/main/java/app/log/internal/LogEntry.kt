package app.log.internal

import app.model2.LogLevel

/** A log call kept until logging starts: level, tag and text. */
typealias LogEntry = Triple<LogLevel, String, String>?
