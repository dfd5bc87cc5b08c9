package http

/** An HTTP failure: its status code, or -1 when no response came. */
class HttpError(val code: Int)
