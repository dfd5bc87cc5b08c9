package app.model2

/** Log levels, lowest first. */
enum class LogLevel(val priority: Int) {
    DEBUG(3), INFO(4), WARN(5), ERROR(6)
}
