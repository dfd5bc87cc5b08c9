package app.log.core

/** Which levels are written: those with a priority of at least logLevel. */
class LogConfig private constructor(val logLevel: Int) {
    class Builder {
        private var logLevel = Int.MIN_VALUE

        fun logLevel(level: Int) = apply { logLevel = level }

        fun build() = LogConfig(logLevel)
    }
}
