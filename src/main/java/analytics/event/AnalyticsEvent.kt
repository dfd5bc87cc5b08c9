/*
 * Defines a closed set of analytics events, each pairing a fixed event name with a
 * string-to-string parameter map built from its constructor values. Events without data are
 * singleton objects with empty maps, while events that carry ids are data classes whose maps are
 * built once, at construction. Nullable ids are added only when they are non-null and non-blank,
 * so a consumer sees the key missing rather than an empty value. Because the class is sealed, a
 * when over AnalyticsEvent can be exhaustive without an else branch.
 */
package analytics.event

/**
 * 枚举（sealed class）统一收敛事件枚举
 */
sealed class AnalyticsEvent {

    // 事件名称
    abstract val eventName: String

    // 自定义参数
    abstract val params: Map<String, String>

    // ==================== 页面事件 ====================
    object PageHomeEnter : AnalyticsEvent() {
        override val eventName = "page_home_enter"
        // Each parameterless event is a single shared instance, so its empty map is created once
        // and is never rebuilt.
        override val params = emptyMap<String, String>()
    }

    object PageLifeEnter : AnalyticsEvent() {
        override val eventName = "page_life_enter"
        override val params = emptyMap<String, String>()
    }

    object PageMineEnter : AnalyticsEvent() {
        override val eventName = "page_mine_enter"
        override val params = emptyMap<String, String>()
    }

    // ==================== 公共业务事件 ====================
    data class Login(val userId: String) : AnalyticsEvent() {
        override val eventName = "login"
        /**
         * The constructor value is userId, but it is reported under the key account_id, the same
         * key MineProfile uses.
         */
        override val params = mapOf("account_id" to userId)
    }

    data class BindStore(val storeId: String) : AnalyticsEvent() {
        override val eventName = "bind_store"
        override val params = mapOf("store_id" to storeId)
    }

    // ==================== 首页模块 ====================
    data class HomeBannerClick(val bannerId: String) : AnalyticsEvent() {
        override val eventName = "home_banner_click"
        override val params = mapOf("banner_id" to bannerId)
    }

    data class HomeProductClick(val spuId: String) : AnalyticsEvent() {
        override val eventName = "home_product_click"
        override val params = mapOf("spu_id" to spuId)
    }

    data class HomeLiveFloatClick(
        val liveId: String?,
        val centerUserId: String?,
        val envId: String?,
    ) : AnalyticsEvent() {
        override val eventName = "home_live_float_click"
        /**
         * params is declared in the class body rather than the constructor, so it is left out of
         * equals, hashCode and copy; copy() rebuilds it from the new constructor values. For
         * example, HomeLiveFloatClick("L1", null, " ") yields {live_id=L1}, because the null and
         * the blank env id are both skipped.
         */
        override val params = mutableMapOf<String, String>().apply {
            liveId?.takeIf { it.isNotBlank() }?.let { put("live_id", it) }
            centerUserId?.takeIf { it.isNotBlank() }?.let { put("center_user_id", it) }
            envId?.takeIf { it.isNotBlank() }?.let { put("env_id", it) }
        }
    }

    data class HomeLivePopupShow(
        val liveId: String?,
        val centerUserId: String?,
        val envUserId: String?,
        val envId: String?,
    ) : AnalyticsEvent() {
        override val eventName = "home_live_popup_show"
        override val params = mutableMapOf<String, String>().apply {
            liveId?.takeIf { it.isNotBlank() }?.let { put("live_id", it) }
            centerUserId?.takeIf { it.isNotBlank() }?.let { put("center_user_id", it) }
            // envUserId is reported under user_id, while centerUserId keeps its own center_user_id
            // key, so the two ids stay distinct in the output.
            envUserId?.takeIf { it.isNotBlank() }?.let { put("user_id", it) }
            envId?.takeIf { it.isNotBlank() }?.let { put("env_id", it) }
        }
    }

    data class HomeSignEntryClick(val centerUserId: String?) : AnalyticsEvent() {
        override val eventName = "home_sign_entry_click"
        override val params = mutableMapOf<String, String>().apply {
            centerUserId?.takeIf { it.isNotBlank() }?.let { put("center_user_id", it) }
        }
    }

    data class CourseCategorySwitch(val categoryName: String) : AnalyticsEvent() {
        override val eventName = "course_category_switch"
        /**
         * categoryName is non-nullable, so category_name is always present, even when the name is
         * blank, unlike the filtered optional ids elsewhere.
         */
        override val params = mutableMapOf("category_name" to categoryName)
    }

    data class CourseCardExpose(
        val centerUserId: String?,
        val courseId: String,
        val courseName: String,
    ) : AnalyticsEvent() {
        override val eventName = "course_card_expose"
        override val params = mutableMapOf(
            "course_id" to courseId,
            "course_name" to courseName,
        ).apply {
            // isNullOrBlank carries a contract, so centerUserId is smart-cast to String inside the
            // branch and put accepts it. mutableMapOf keeps insertion order, so course_id and
            // course_name come before center_user_id; for example, ("u9", "c1", "Yoga") gives
            // {course_id=c1, course_name=Yoga, center_user_id=u9}.
            if (!centerUserId.isNullOrBlank()) put("center_user_id", centerUserId)
        }
    }

    data class CourseCardClick(
        val centerUserId: String?,
        val courseId: String,
        val courseName: String,
    ) : AnalyticsEvent() {
        override val eventName = "course_card_click"
        override val params = mutableMapOf(
            "course_id" to courseId,
            "course_name" to courseName,
        ).apply {
            // This is the same rule as the card-expose event: the two required course fields are
            // always sent, and the user id only when it has text.
            if (!centerUserId.isNullOrBlank()) put("center_user_id", centerUserId)
        }
    }

    data class CoursePlayClick(
        val centerUserId: String?,
        val courseId: String,
        val courseName: String,
        val videoName: String,
    ) : AnalyticsEvent() {
        override val eventName = "course_play_click"
        override val params = mutableMapOf(
            "course_id" to courseId,
            "course_name" to courseName,
            "video_name" to videoName,
        ).apply {
            // video_name is added alongside the course fields, so a play event carries three
            // required keys plus the optional user id.
            if (!centerUserId.isNullOrBlank()) put("center_user_id", centerUserId)
        }
    }

    data class CoursePlayFinish(
        val centerUserId: String?,
        val courseId: String,
        val courseName: String,
        val videoName: String,
    ) : AnalyticsEvent() {
        override val eventName = "course_play_finish"
        override val params = mutableMapOf(
            "course_id" to courseId,
            "course_name" to courseName,
            "video_name" to videoName,
        ).apply {
            // This builds the same map as CoursePlayClick; only the event name separates a
            // finished play from a started one.
            if (!centerUserId.isNullOrBlank()) put("center_user_id", centerUserId)
        }
    }

    data class SignTaskReceiveClick(val centerUserId: String?) : AnalyticsEvent() {
        override val eventName = "sign_task_receive_click"
        override val params = mutableMapOf<String, String>().apply {
            centerUserId?.takeIf { it.isNotBlank() }?.let { put("center_user_id", it) }
        }
    }

    data class SignDoClick(
        val centerUserId: String?,
        val taskId: String?,
    ) : AnalyticsEvent() {
        override val eventName = "sign_do_click"
        override val params = mutableMapOf<String, String>().apply {
            centerUserId?.takeIf { it.isNotBlank() }?.let { put("center_user_id", it) }
            // Each optional value is checked on its own, so either key can appear without the
            // other; SignDoClick(null, "t1") gives {task_id=t1}.
            taskId?.takeIf { it.isNotBlank() }?.let { put("task_id", it) }
        }
    }

    // ==================== 生活模块事件 ====================
    data class LifeBannerClick(val bannerId: String) : AnalyticsEvent() {
        override val eventName = "life_banner_click"
        override val params = mapOf("banner_id" to bannerId)
    }

    data class LifeChannelClick(val channelId: String, val channelName: String) : AnalyticsEvent() {
        override val eventName = "life_channel_click"
        /**
         * Both channel fields are required, so this map always holds exactly two entries.
         */
        override val params = mutableMapOf(
            "channel_id" to channelId,
            "channel_name" to channelName
        )
    }

    data class LifeContentClick(val contentId: String) : AnalyticsEvent() {
        override val eventName = "life_content_click"
        override val params = mapOf("content_id" to contentId)
    }

    // ==================== 我的模块事件 ====================
    data class MinePointEntryClick(val centerUserId: String?) : AnalyticsEvent() {
        override val eventName = "mine_point_entry_click"
        override val params = mutableMapOf<String, String>().apply {
            // A blank or null centerUserId leaves this event with an empty params map, the same
            // result as the parameterless objects.
            centerUserId?.takeIf { it.isNotBlank() }?.let { put("center_user_id", it) }
        }
    }

    data class MineProfile(val accountId: String) : AnalyticsEvent() {
        override val eventName = "mine_profile"
        override val params = mapOf("account_id" to accountId)
    }

    object MinePageView : AnalyticsEvent() {
        override val eventName = "mine_page_view"
        override val params = emptyMap<String, String>()
    }

    object MinePickupCode : AnalyticsEvent() {
        override val eventName = "mine_pickup_code"
        override val params = emptyMap<String, String>()
    }

    object MineDurationCode : AnalyticsEvent() {
        override val eventName = "mine_duration_code"
        override val params = emptyMap<String, String>()
    }

    object MineWelfareCode : AnalyticsEvent() {
        override val eventName = "mine_welfare_code"
        override val params = emptyMap<String, String>()
    }

    object MineFeedback : AnalyticsEvent() {
        override val eventName = "mine_feedback"
        override val params = emptyMap<String, String>()
    }

    object MineStoreApply : AnalyticsEvent() {
        override val eventName = "mine_store_apply"
        override val params = emptyMap<String, String>()
    }

    data class MineOrder(val orderType: String) : AnalyticsEvent() {
        override val eventName = "mine_order"
        /**
         * orderType is passed through unchecked, so any string, including an empty one, becomes
         * the value of order_type.
         */
        override val params = mapOf("order_type" to orderType)

        /**
         * The companion declares no members; it only gives MineOrder a companion object that
         * extension functions or properties can target.
         */
        companion object
    }
}
