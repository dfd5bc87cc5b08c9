package model

/** A message that native code sends to an open web page; its class name is the stream key. */
class EventKeyModel(val key: String, val value: String? = null)
