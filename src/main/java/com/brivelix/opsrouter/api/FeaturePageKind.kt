/*
 * Enumerates the feature entry points that callers can ask a navigator to open; the Aster
 * navigator maps only part of them to real pages.
 */
package com.brivelix.opsrouter.api

/**
 * 功能页能力类型。这里只表达“要打开哪个入口”，不携带业务逻辑。
 */
enum class FeaturePageKind {
    ELDERLY_UNIVERSITY,
    AI_TOOL_CHANNEL,
    HEALTH_HOME,
    HEALTH_RECORD,
    TASK_CENTER,
    LIFE_SEARCH,
    COMMUNITY_HOME,
    COMMUNITY_PROFILE,
    COMMUNITY_DETAIL,
    COMMUNITY_TOPIC,
    USER_SIGN,
    IOT_SCALE_MEASURE,
    IOT_SCALE_CONNECT_PREP,
    IOT_SCALE_USER_PROFILE,
    IOT_SCALE_HISTORY,
    IOT_SCALE_REPORT,
    IOT_SCALE_DEVICE_MANAGE,
}
