package app.function

/** A callback without arguments or result. */
typealias Callback = () -> Unit
