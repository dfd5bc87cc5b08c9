package com.brivelix.wuyouzd.ui.fragment

/** Keys of the home tab's event streams: EventStreams keys an event by its class's simple name. */
object EventConstants {
    const val EVENT_TAB_CHANGE = "TabEvent"
    const val EVENT_EXPEREANCE_STATUS = "ExposeEvent"
    const val EVENT_BIND_STORE = "BindStoreEvent"
}
