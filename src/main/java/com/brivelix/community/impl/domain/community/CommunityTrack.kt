/*
 * Builds community analytics events as an event id plus a map of string parameters and hands them
 * to YueTracker.putEvent. Most events come in pairs: a function ending in Event assembles a
 * CommunityTrackEvent through the private event() helper and returns it unsent, and the same-named
 * function without the suffix passes that result to track(). Some functions build and send in one
 * step, and detailFollowClickEvent only builds. event() turns every value into a string, drops
 * nulls and blank strings, and keeps argument order. track() catches any exception from the
 * tracker and from its own failure log. The puzzle functions delegate to the general publish,
 * audit and detail builders with source fixed to SOURCE_PUZZLE_RESULT_SHARE, and the object holds
 * no state beyond constants.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.tracker.YueTracker

/**
 * 社区埋点门面，将事件转发到 YueTracker。
 */
object CommunityTrack {
    /**
     * Log tag read only by track() when the tracker call fails.
     */
    private const val TAG = "CommunityTrack"
    /**
     * Private, so outside code cannot name it; its only reference is in communityBadgeClearEvent,
     * which sends it when clearTime is null.
     */
    private const val BADGE_CLEAR_TIME_SERVER_GENERATED = "server_generated"
    /**
     * event() treats these public values like any other string argument: it trims them and drops
     * them only if blank, with no check that a value belongs to one of these sets.
     */
    const val PAGE_SOURCE_HOME = "home_page"
    const val PAGE_SOURCE_FOLLOWING = "follow_page"
    const val PAGE_SOURCE_PROFILE = "profile_page"
    const val CHECK_RESULT_VERIFIED = "verified"
    const val CHECK_RESULT_REQUIRED = "required"
    const val CHECK_RESULT_FAIL = "fail"
    const val LEAVE_STAGE_EDITING = "editing"
    const val LEAVE_STAGE_SUBMIT_CONFIRMING = "submit_confirming"
    /**
     * Several values repeat across groups, for example PUBLISH_RESULT_FAIL and CHECK_RESULT_FAIL
     * are both fail, so a receiver can only tell them apart by the event id and key they arrive
     * under.
     */
    const val PUBLISH_RESULT_SUCCESS = "success"
    const val PUBLISH_RESULT_FAIL = "fail"
    const val PUBLISH_RESULT_UNKNOWN = "unknown"
    /**
     * BADGE_PAGE_PROFILE and BADGE_TARGET_PROFILE hold identical text, so in the sent data the two
     * cannot be told apart.
     */
    const val BADGE_PAGE_HOME = "home"
    const val BADGE_PAGE_PROFILE = "profile"
    const val BADGE_TARGET_PROFILE = "profile"
    const val BADGE_TARGET_MESSAGE_CENTER = "message_center"
    const val AUTH_METHOD_ONECLICK = "oneclick"
    const val AUTH_METHOD_SMS = "sms"
    const val LOGIN_TYPE_WECHAT = "wechat"
    const val LOGIN_TYPE_HUAWEI = "huawei"
    const val LOGIN_TYPE_APPLE = "apple"
    const val SMS_SOURCE_GUIDE = "guide"
    const val SMS_SOURCE_ONECLICK_FAIL = "oneclick_fail"
    const val SMS_SOURCE_CONFLICT = "conflict"
    const val PUBLISH_SCENE_DIRECT = "direct"
    const val PUBLISH_SCENE_IDENTITY_RESUME = "identity_resume"
    const val PUBLISH_SCENE_REBIND_RESUME = "rebind_resume"
    /**
     * TEMP_PIN_RELEASE_REENTRY and DUPLICATE_TRIGGER_REENTRY share the text reentry, just as
     * RESUME_RESULT_SUCCESS and PUBLISH_RESULT_SUCCESS share success.
     */
    const val TEMP_PIN_RELEASE_RELOAD = "reload"
    const val TEMP_PIN_RELEASE_REENTRY = "reentry"
    const val TEMP_PIN_RELEASE_REFRESH = "refresh"
    const val RESUME_RESULT_SUCCESS = "success"
    const val RESUME_RESULT_MEDIA_FAIL = "media_fail"
    const val RESUME_RESULT_SUBMIT_FAIL = "submit_fail"
    const val DUPLICATE_TRIGGER_CLICK = "click"
    const val DUPLICATE_TRIGGER_CALLBACK = "callback"
    const val DUPLICATE_TRIGGER_REENTRY = "reentry"
    const val SUBMIT_STATUS_CONFIRMING = "confirming"
    /**
     * Every puzzle builder below injects this as the source parameter, which is what separates
     * puzzle-share events from general ones carrying the same event id.
     */
    const val SOURCE_PUZZLE_RESULT_SHARE = "puzzle_result_share"

    // 标签选择
    fun tagsPageView(isFirstEntry: Boolean) {
        // The Boolean is sent as the text true or false; false is a real value and is never
        // dropped, since event() drops only nulls and blank strings.
        track(
            event(
                "tags_page_view",
                "is_first_entry" to isFirstEntry
            )
        )
    }

    /**
     * selectedCount is an Int and falls to the toString branch of event(), so 0 is sent as 0,
     * while a blank tagName is trimmed to empty and its key left out.
     */
    fun tagSelect(tagName: String, selectedCount: Int, isSelected: Boolean) {
        track(
            event(
                "tag_select",
                "tag_name" to tagName,
                "selected_count" to selectedCount,
                "is_selected" to isSelected
            )
        )
    }

    fun tagsConfirm(selectedTags: List<String>, syncToProfile: Boolean) {
        // The list is flattened to one comma-joined string and only that whole string is trimmed,
        // e.g. [" a", "b "] becomes " a,b " and then a,b; an empty list joins to an empty string,
        // which event() drops, so selected_tags is absent rather than empty.
        track(
            event(
                "tags_confirm",
                "selected_tags" to selectedTags.joinToString(","),
                "sync_to_profile" to syncToProfile
            )
        )
    }

    /**
     * The skip reason is a fixed literal, so every tags_skip event carries user_click.
     */
    fun tagsSkip() {
        track(event("tags_skip", "skip_reason" to "user_click"))
    }

    fun guidelinesClick() {
        // Sends exactly what guidelinesClickEvent returns, so the built and sent forms cannot
        // diverge.
        track(guidelinesClickEvent())
    }

    /**
     * Builder half of a builder and sender pair: it only assembles the event, and nothing is sent
     * until the result is passed to track(). page_source is fixed to tags_page rather than taken
     * from the caller.
     */
    fun guidelinesClickEvent(): CommunityTrackEvent {
        return event("guidelines_click", "page_source" to "tags_page")
    }

    // 社区首页
    fun homePageView(isFirstEntry: Boolean) {
        // Sent directly with no builder counterpart; is_first_entry is always present as true or
        // false.
        track(
            event(
                "home_page_view",
                "is_first_entry" to isFirstEntry
            )
        )
    }

    /**
     * bannerPosition is an Int sent as its decimal text; no range check applies, so negative
     * positions pass through unchanged.
     */
    fun bannerView(bannerId: String, bannerPosition: Int) {
        track(
            event(
                "banner_view",
                "banner_id" to bannerId,
                "banner_position" to bannerPosition
            )
        )
    }

    /**
     * Same keys as banner_view; only the event id distinguishes a click from an exposure.
     */
    fun bannerClick(bannerId: String, bannerPosition: Int) {
        track(
            event(
                "banner_click",
                "banner_id" to bannerId,
                "banner_position" to bannerPosition
            )
        )
    }

    /**
     * Delegates to cardViewEvent so both forms of card_view stay identical.
     */
    fun cardView(contentId: Long, authorId: Long?, pageSource: String, exposeDurationMs: Long) {
        track(cardViewEvent(contentId, authorId, pageSource, exposeDurationMs))
    }

    fun cardViewEvent(
        contentId: Long,
        authorId: Long?,
        pageSource: String,
        exposeDurationMs: Long
    ): CommunityTrackEvent {
        // contentId and exposeDurationMs are Longs and take the Long branch of event(), which
        // never drops them; authorId is the only key here that can vanish, when null. The duration
        // keeps its millisecond number but goes out under expose_duration, with no unit in the
        // key.
        return event(
            "card_view",
            "content_id" to contentId,
            "author_id" to authorId,
            "page_source" to pageSource,
            "expose_duration" to exposeDurationMs
        )
    }

    /**
     * authorId and hasCover default to null and nulls are dropped, so a call with only contentId
     * yields card_click with just content_id.
     */
    fun cardClick(contentId: Long, authorId: Long? = null, hasCover: Boolean? = null) {
        track(
            event(
                "card_click",
                "content_id" to contentId,
                "author_id" to authorId,
                "has_cover" to hasCover
            )
        )
    }

    /**
     * likeAction maps true to like and false to unlike, so like_action carries a word rather than
     * a Boolean.
     */
    fun cardLikeClick(contentId: Long, targetLiked: Boolean) {
        track(
            event(
                "card_like_click",
                "content_id" to contentId,
                "like_action" to likeAction(targetLiked)
            )
        )
    }

    fun recommendedAreaView(accountCount: Int) {
        track(recommendedAreaViewEvent(accountCount))
    }

    /**
     * account_count is sent even when accountCount is 0, because a number's text is never blank.
     */
    fun recommendedAreaViewEvent(accountCount: Int): CommunityTrackEvent {
        return event(
            "recommend_area_view",
            "account_count" to accountCount
        )
    }

    fun recommendedCardView(accountId: Long, followed: Boolean) {
        track(recommendedCardViewEvent(accountId, followed))
    }

    fun recommendedCardViewEvent(accountId: Long, followed: Boolean): CommunityTrackEvent {
        // follow_status is a word: true becomes followed and false unfollowed, unlike
        // other_profile_view, which sends is_followed as true or false.
        return event(
            "recommend_card_view",
            "account_id" to accountId,
            "follow_status" to if (followed) "followed" else "unfollowed"
        )
    }

    fun recommendedFollowClick(accountId: Long, followResult: String) {
        track(recommendedFollowClickEvent(accountId, followResult))
    }

    /**
     * followResult is a free-form caller string; it is trimmed, and if blank the follow_result key
     * is left out while the event is still built and sent.
     */
    fun recommendedFollowClickEvent(
        accountId: Long,
        followResult: String
    ): CommunityTrackEvent {
        return event(
            "recommend_follow_click",
            "account_id" to accountId,
            "follow_result" to followResult
        )
    }

    fun recommendedAvatarClick(accountId: Long) {
        track(recommendedAvatarClickEvent(accountId))
    }

    /**
     * The avatar and update-dot events for recommended accounts carry only account_id, so that one
     * Long is their whole payload and is always present.
     */
    fun recommendedAvatarClickEvent(accountId: Long): CommunityTrackEvent {
        return event(
            "recommend_avatar_click",
            "account_id" to accountId
        )
    }

    fun recommendedUpdateDotView(accountId: Long) {
        track(recommendedUpdateDotViewEvent(accountId))
    }

    fun recommendedUpdateDotViewEvent(accountId: Long): CommunityTrackEvent {
        return event(
            "recommend_update_dot_view",
            "account_id" to accountId
        )
    }

    fun cardFollowClick(contentId: Long, authorId: Long, followResult: String) {
        track(cardFollowClickEvent(contentId, authorId, followResult))
    }

    /**
     * Both ids are non-null Longs and always present; follow_result is the only key that can be
     * dropped.
     */
    fun cardFollowClickEvent(
        contentId: Long,
        authorId: Long,
        followResult: String
    ): CommunityTrackEvent {
        return event(
            "card_follow_click",
            "content_id" to contentId,
            "author_id" to authorId,
            "follow_result" to followResult
        )
    }

    /**
     * Sent directly with no builder; both ids are non-null Longs, so the event always has exactly
     * two keys.
     */
    fun cardAvatarClick(contentId: Long, authorId: Long) {
        track(
            event(
                "card_avatar_click",
                "content_id" to contentId,
                "author_id" to authorId
            )
        )
    }

    /**
     * Same two keys as card_avatar_click; only the event id tells nickname taps from avatar taps.
     */
    fun cardNicknameClick(contentId: Long, authorId: Long) {
        track(
            event(
                "card_nickname_click",
                "content_id" to contentId,
                "author_id" to authorId
            )
        )
    }

    // 关注页
    fun followTabClick(userFollowCount: Long?) {
        track(followTabClickEvent(userFollowCount))
    }

    /**
     * userFollowCount is nullable; when null the key is omitted rather than sent as 0, so a
     * missing value must not be read as zero.
     */
    fun followTabClickEvent(userFollowCount: Long?): CommunityTrackEvent {
        return event(
            "follow_tab_click",
            "user_follow_count" to userFollowCount
        )
    }

    fun followTabView(contentCount: Int) {
        track(followTabViewEvent(contentCount))
    }

    /**
     * A contentCount of 0 still produces content_count with the value 0.
     */
    fun followTabViewEvent(contentCount: Int): CommunityTrackEvent {
        return event(
            "follow_tab_view",
            "content_count" to contentCount
        )
    }

    fun followCardClick(contentId: Long, authorId: Long?) {
        track(followCardClickEvent(contentId, authorId))
    }

    /**
     * authorId is nullable here, while the follow-page avatar and nickname builders below require
     * it.
     */
    fun followCardClickEvent(
        contentId: Long,
        authorId: Long?
    ): CommunityTrackEvent {
        return event(
            "follow_card_click",
            "content_id" to contentId,
            "author_id" to authorId
        )
    }

    fun followCardAvatarClick(contentId: Long, authorId: Long) {
        track(followCardAvatarClickEvent(contentId, authorId))
    }

    fun followCardAvatarClickEvent(
        contentId: Long,
        authorId: Long
    ): CommunityTrackEvent {
        return event(
            "follow_card_avatar_click",
            "content_id" to contentId,
            "author_id" to authorId
        )
    }

    fun followCardNicknameClick(contentId: Long, authorId: Long) {
        track(followCardNicknameClickEvent(contentId, authorId))
    }

    fun followCardNicknameClickEvent(
        contentId: Long,
        authorId: Long
    ): CommunityTrackEvent {
        return event(
            "follow_card_nickname_click",
            "content_id" to contentId,
            "author_id" to authorId
        )
    }

    fun followCardLikeClick(contentId: Long, targetLiked: Boolean) {
        track(followCardLikeClickEvent(contentId, targetLiked))
    }

    fun followCardLikeClickEvent(
        contentId: Long,
        targetLiked: Boolean
    ): CommunityTrackEvent {
        // Shares likeAction with the card and detail like events, so all three send like or unlike
        // under like_action.
        return event(
            "follow_card_like_click",
            "content_id" to contentId,
            "like_action" to likeAction(targetLiked)
        )
    }

    fun followLoadMore(pageNumber: Int) {
        track(followLoadMoreEvent(pageNumber))
    }

    /**
     * pageNumber is sent as given; no numbering base is assumed or adjusted here.
     */
    fun followLoadMoreEvent(pageNumber: Int): CommunityTrackEvent {
        return event(
            "follow_load_more",
            "page_number" to pageNumber
        )
    }

    fun followRefresh(newContentCount: Int) {
        track(followRefreshEvent(newContentCount))
    }

    /**
     * newContentCount is an Int and goes out as its text, so a refresh with nothing new reports 0.
     */
    fun followRefreshEvent(newContentCount: Int): CommunityTrackEvent {
        return event(
            "follow_refresh",
            "new_content_count" to newContentCount
        )
    }

    fun followEmptyView(userFollowCount: Long?) {
        track(followEmptyViewEvent(userFollowCount))
    }

    /**
     * Same nullable count handling and the same user_follow_count key as followTabClickEvent.
     */
    fun followEmptyViewEvent(userFollowCount: Long?): CommunityTrackEvent {
        return event(
            "follow_empty_view",
            "user_follow_count" to userFollowCount
        )
    }

    // 发布中心入口
    fun publishEntryClick(entryPosition: String = "center_fab") {
        // entryPosition defaults to center_fab, but an explicit blank argument does not fall back
        // to the default; it is trimmed, dropped, and the event has no entry_position key.
        track(
            event(
                "publish_entry_click",
                "entry_position" to entryPosition
            )
        )
    }

    /**
     * auditStatus is an Int code sent as its decimal text, or left out when null.
     */
    fun pinnedCardView(contentId: Long, auditStatus: Int?) {
        track(
            event(
                "pinned_card_view",
                "content_id" to contentId,
                "audit_status" to auditStatus
            )
        )
    }

    /**
     * Same keys as pinned_card_view, separated only by the event id.
     */
    fun pinnedCardClick(contentId: Long, auditStatus: Int?) {
        track(
            event(
                "pinned_card_click",
                "content_id" to contentId,
                "audit_status" to auditStatus
            )
        )
    }

    // 帖子详情页
    fun detailPageView(
        contentId: Long,
        authorId: Long?,
        contentType: Int?,
        source: String? = null,
        postStatus: Int? = null
    ) {
        // Named arguments keep source and postStatus from being swapped with the nullable Int
        // contentType, which positional passing would allow for the two Int? parameters.
        track(
            detailPageViewEvent(
                contentId = contentId,
                authorId = authorId,
                contentType = contentType,
                source = source,
                postStatus = postStatus
            )
        )
    }

    fun detailPageViewEvent(
        contentId: Long,
        authorId: Long?,
        contentType: Int?,
        source: String? = null,
        postStatus: Int? = null
    ): CommunityTrackEvent {
        // content_id is always present; the other four keys are dropped when null, and source also
        // when blank.
        return event(
            "detail_page_view",
            "content_id" to contentId,
            "author_id" to authorId,
            "content_type" to contentType,
            "source" to source,
            "post_status" to postStatus
        )
    }

    /**
     * contentId must be non-null here even though the builder accepts null; auditStatus may be
     * null but has no default, unlike source and submitStatus.
     */
    fun auditStatusView(
        contentId: Long,
        auditStatus: Int?,
        source: String? = null,
        submitStatus: String? = null
    ) {
        track(auditStatusViewEvent(contentId, auditStatus, source, submitStatus))
    }

    fun auditStatusViewEvent(
        contentId: Long? = null,
        auditStatus: Int? = null,
        source: String? = null,
        submitStatus: String? = null
    ): CommunityTrackEvent {
        // content_id is kept only when positive: takeIf turns 0 or a negative id into null, which
        // event() drops, so contentId 0 gives no content_id key while 42 gives 42.
        return event(
            "audit_status_view",
            "content_id" to contentId?.takeIf { it > 0L },
            "audit_status" to auditStatus,
            "source" to source,
            "submit_status" to submitStatus
        )
    }

    fun detailAvatarClick(contentId: Long, authorId: Long) {
        track(detailAvatarClickEvent(contentId, authorId))
    }

    /**
     * Both ids are required Longs, so detail_avatar_click always carries exactly content_id and
     * author_id.
     */
    fun detailAvatarClickEvent(
        contentId: Long,
        authorId: Long
    ): CommunityTrackEvent {
        return event(
            "detail_avatar_click",
            "content_id" to contentId,
            "author_id" to authorId
        )
    }

    fun detailNicknameClick(contentId: Long, authorId: Long) {
        track(detailNicknameClickEvent(contentId, authorId))
    }

    /**
     * Mirrors detailAvatarClickEvent with a different event id and the same two keys.
     */
    fun detailNicknameClickEvent(
        contentId: Long,
        authorId: Long
    ): CommunityTrackEvent {
        return event(
            "detail_nickname_click",
            "content_id" to contentId,
            "author_id" to authorId
        )
    }

    fun detailLikeClick(contentId: Long, targetLiked: Boolean) {
        track(detailLikeClickEvent(contentId, targetLiked))
    }

    /**
     * Uses likeAction, so like_action holds like or unlike according to targetLiked.
     */
    fun detailLikeClickEvent(
        contentId: Long,
        targetLiked: Boolean
    ): CommunityTrackEvent {
        return event(
            "detail_like_click",
            "content_id" to contentId,
            "like_action" to likeAction(targetLiked)
        )
    }

    /**
     * Only a builder exists for detail_follow_click; nothing in this object sends it, so a caller
     * must pass the result to track() or the event is never recorded.
     */
    fun detailFollowClickEvent(
        contentId: Long,
        authorId: Long,
        followResult: String
    ): CommunityTrackEvent {
        return event(
            "detail_follow_click",
            "content_id" to contentId,
            "author_id" to authorId,
            "follow_result" to followResult
        )
    }

    fun reportEntryClick(contentId: Long) {
        track(reportEntryClickEvent(contentId))
    }

    fun reportEntryClickEvent(contentId: Long): CommunityTrackEvent {
        return event(
            "report_entry_click",
            "content_id" to contentId
        )
    }

    /**
     * report_entry_click and report_popup_view both carry only content_id; the event id alone
     * separates tapping the entry from the popup being shown.
     */
    fun reportPopupView(contentId: Long) {
        track(reportPopupViewEvent(contentId))
    }

    fun reportPopupViewEvent(contentId: Long): CommunityTrackEvent {
        return event(
            "report_popup_view",
            "content_id" to contentId
        )
    }

    fun reportSubmitClick(contentId: Long, reportReason: Int?, hasNote: Boolean) {
        track(reportSubmitClickEvent(contentId, reportReason, hasNote))
    }

    /**
     * reportReason is a nullable Int code dropped when null, while hasNote is always sent as true
     * or false.
     */
    fun reportSubmitClickEvent(
        contentId: Long,
        reportReason: Int?,
        hasNote: Boolean
    ): CommunityTrackEvent {
        return event(
            "report_submit_click",
            "content_id" to contentId,
            "report_reason" to reportReason,
            "has_note" to hasNote
        )
    }

    fun contentReeditClick(sourceNoteId: Long, auditStatus: Int?) {
        track(contentReeditClickEvent(sourceNoteId, auditStatus))
    }

    /**
     * The re-edit events name the original post source_note_id rather than content_id.
     */
    fun contentReeditClickEvent(
        sourceNoteId: Long,
        auditStatus: Int?
    ): CommunityTrackEvent {
        return event(
            "content_reedit_click",
            "source_note_id" to sourceNoteId,
            "audit_status" to auditStatus
        )
    }

    fun contentReeditSubmit(sourceNoteId: Long, newNoteId: Long, mediaType: Int?, mediaCount: Int) {
        track(contentReeditSubmitEvent(sourceNoteId, newNoteId, mediaType, mediaCount))
    }

    fun contentReeditSubmitEvent(
        sourceNoteId: Long,
        newNoteId: Long,
        mediaType: Int?,
        mediaCount: Int
    ): CommunityTrackEvent {
        // Both note ids are Longs and always present; mediaType is a nullable Int here, unlike
        // publishClickEvent where media_type is a String, so the same key carries different kinds
        // of value across events.
        return event(
            "content_reedit_submit",
            "source_note_id" to sourceNoteId,
            "new_note_id" to newNoteId,
            "media_type" to mediaType,
            "media_count" to mediaCount
        )
    }

    fun contentDeleteClick(contentId: Long) {
        track(contentDeleteClickEvent(contentId))
    }

    /**
     * content_id is the only parameter and is always present.
     */
    fun contentDeleteClickEvent(contentId: Long): CommunityTrackEvent {
        return event(
            "content_delete_click",
            "content_id" to contentId
        )
    }

    fun detailDeleteResult(contentId: Long, auditStatus: Int?, success: Boolean, errorCode: Int?) {
        track(detailDeleteResultEvent(contentId, auditStatus, success, errorCode))
    }

    fun detailDeleteResultEvent(
        contentId: Long,
        auditStatus: Int?,
        success: Boolean,
        errorCode: Int?
    ): CommunityTrackEvent {
        // success is always sent as true or false; error_code is omitted whenever errorCode is
        // null, independent of success.
        return event(
            "detail_delete_result",
            "content_id" to contentId,
            "audit_status" to auditStatus,
            "success" to success,
            "error_code" to errorCode
        )
    }

    // 发帖页
    fun publishPageView(isFirstPublish: Boolean) {
        // Forwards only isFirstPublish, so events sent this way never carry source, game_code or
        // result_type; to include them, build with publishPageViewEvent and pass the result to
        // track().
        track(publishPageViewEvent(isFirstPublish))
    }

    fun publishPageViewEvent(
        isFirstPublish: Boolean,
        source: String? = null,
        gameCode: String? = null,
        resultType: String? = null
    ): CommunityTrackEvent {
        // The three trailing optional keys are shared by the publish builders below and are the
        // ones the puzzle wrappers fill.
        return event(
            "publish_page_view",
            "is_first_publish" to isFirstPublish,
            "source" to source,
            "game_code" to gameCode,
            "result_type" to resultType
        )
    }

    /**
     * used_default_copy is required and always sent as true or false; the context keys appear only
     * when given and non-blank.
     */
    fun publishContentEditEvent(
        usedDefaultCopy: Boolean,
        source: String? = null,
        gameCode: String? = null,
        resultType: String? = null
    ): CommunityTrackEvent {
        return event(
            "publish_content_edit",
            "used_default_copy" to usedDefaultCopy,
            "source" to source,
            "game_code" to gameCode,
            "result_type" to resultType
        )
    }

    fun publishContentEdit(
        usedDefaultCopy: Boolean,
        source: String? = null,
        gameCode: String? = null,
        resultType: String? = null
    ) {
        track(publishContentEditEvent(usedDefaultCopy, source, gameCode, resultType))
    }

    fun publishClick(
        hasTitle: Boolean,
        hasBody: Boolean,
        bodyLengthRange: String,
        mediaType: String,
        mediaCount: Int,
        source: String? = null,
        gameCode: String? = null,
        resultType: String? = null
    ) {
        // Named arguments keep the run of String parameters in place; passed by position, two
        // swapped Strings would still compile.
        track(
            publishClickEvent(
                hasTitle = hasTitle,
                hasBody = hasBody,
                bodyLengthRange = bodyLengthRange,
                mediaType = mediaType,
                mediaCount = mediaCount,
                source = source,
                gameCode = gameCode,
                resultType = resultType
            )
        )
    }

    fun publishClickEvent(
        hasTitle: Boolean,
        hasBody: Boolean,
        bodyLengthRange: String,
        mediaType: String,
        mediaCount: Int,
        source: String? = null,
        gameCode: String? = null,
        resultType: String? = null
    ): CommunityTrackEvent {
        // bodyLengthRange and mediaType are non-null Strings, yet a blank one is still dropped, so
        // body_length_range or media_type can be missing despite the type.
        return event(
            "publish_click",
            "has_title" to hasTitle,
            "has_body" to hasBody,
            "body_length_range" to bodyLengthRange,
            "media_type" to mediaType,
            "media_count" to mediaCount,
            "source" to source,
            "game_code" to gameCode,
            "result_type" to resultType
        )
    }

    /**
     * failReason defaults to null and is dropped when omitted, leaving result plus whichever
     * context keys were given.
     */
    fun publishResultEvent(
        result: String,
        failReason: String? = null,
        source: String? = null,
        gameCode: String? = null,
        resultType: String? = null
    ): CommunityTrackEvent {
        return event(
            "publish_result",
            "result" to result,
            "fail_reason" to failReason,
            "source" to source,
            "game_code" to gameCode,
            "result_type" to resultType
        )
    }

    fun publishResult(
        result: String,
        failReason: String? = null,
        source: String? = null,
        gameCode: String? = null,
        resultType: String? = null
    ) {
        track(
            publishResultEvent(
                result = result,
                failReason = failReason,
                source = source,
                gameCode = gameCode,
                resultType = resultType
            )
        )
    }

    /**
     * leaveStage is required here, while the puzzle variant defaults it to LEAVE_STAGE_EDITING.
     */
    fun publishPageBackEvent(
        textModified: Boolean,
        leaveStage: String,
        source: String? = null,
        gameCode: String? = null,
        resultType: String? = null
    ): CommunityTrackEvent {
        return event(
            "publish_page_back",
            "text_modified" to textModified,
            "leave_stage" to leaveStage,
            "source" to source,
            "game_code" to gameCode,
            "result_type" to resultType
        )
    }

    fun publishPageBack(
        textModified: Boolean,
        leaveStage: String,
        source: String? = null,
        gameCode: String? = null,
        resultType: String? = null
    ) {
        track(
            publishPageBackEvent(
                textModified = textModified,
                leaveStage = leaveStage,
                source = source,
                gameCode = gameCode,
                resultType = resultType
            )
        )
    }

    /**
     * Fixes isFirstPublish to false and source to the puzzle value, so every puzzle page view
     * sends is_first_publish false and source puzzle_result_share.
     */
    fun puzzlePublishPageViewEvent(
        gameCode: String? = null,
        resultType: String? = null
    ): CommunityTrackEvent {
        return publishPageViewEvent(
            isFirstPublish = false,
            source = SOURCE_PUZZLE_RESULT_SHARE,
            gameCode = gameCode,
            resultType = resultType
        )
    }

    fun puzzlePublishPageView(gameCode: String? = null, resultType: String? = null) {
        track(puzzlePublishPageViewEvent(gameCode, resultType))
    }

    /**
     * usedDefaultCopy defaults to true here, whereas publishContentEditEvent requires it.
     */
    fun puzzlePublishContentEditEvent(
        usedDefaultCopy: Boolean = true,
        gameCode: String? = null,
        resultType: String? = null
    ): CommunityTrackEvent {
        return publishContentEditEvent(
            usedDefaultCopy = usedDefaultCopy,
            source = SOURCE_PUZZLE_RESULT_SHARE,
            gameCode = gameCode,
            resultType = resultType
        )
    }

    fun puzzlePublishContentEdit(
        usedDefaultCopy: Boolean = true,
        gameCode: String? = null,
        resultType: String? = null
    ) {
        track(puzzlePublishContentEditEvent(usedDefaultCopy, gameCode, resultType))
    }

    /**
     * Takes every publishClickEvent parameter except source, which it supplies, so the result is a
     * publish_click event that differs from the general one only in source.
     */
    fun puzzlePublishClickEvent(
        hasTitle: Boolean,
        hasBody: Boolean,
        bodyLengthRange: String,
        mediaType: String,
        mediaCount: Int,
        gameCode: String? = null,
        resultType: String? = null
    ): CommunityTrackEvent {
        return publishClickEvent(
            hasTitle = hasTitle,
            hasBody = hasBody,
            bodyLengthRange = bodyLengthRange,
            mediaType = mediaType,
            mediaCount = mediaCount,
            source = SOURCE_PUZZLE_RESULT_SHARE,
            gameCode = gameCode,
            resultType = resultType
        )
    }

    fun puzzlePublishClick(
        hasTitle: Boolean,
        hasBody: Boolean,
        bodyLengthRange: String,
        mediaType: String,
        mediaCount: Int,
        gameCode: String? = null,
        resultType: String? = null
    ) {
        track(
            puzzlePublishClickEvent(
                hasTitle = hasTitle,
                hasBody = hasBody,
                bodyLengthRange = bodyLengthRange,
                mediaType = mediaType,
                mediaCount = mediaCount,
                gameCode = gameCode,
                resultType = resultType
            )
        )
    }

    /**
     * Shares the publish_result event id with publishResultEvent; only source marks a puzzle share
     * result.
     */
    fun puzzlePublishResultEvent(
        result: String,
        failReason: String? = null,
        gameCode: String? = null,
        resultType: String? = null
    ): CommunityTrackEvent {
        return publishResultEvent(
            result = result,
            failReason = failReason,
            source = SOURCE_PUZZLE_RESULT_SHARE,
            gameCode = gameCode,
            resultType = resultType
        )
    }

    fun puzzlePublishResult(
        result: String,
        failReason: String? = null,
        gameCode: String? = null,
        resultType: String? = null
    ) {
        track(puzzlePublishResultEvent(result, failReason, gameCode, resultType))
    }

    /**
     * The defaults mean a bare call sends text_modified false and leave_stage editing along with
     * the puzzle source.
     */
    fun puzzlePublishPageBackEvent(
        textModified: Boolean = false,
        leaveStage: String = LEAVE_STAGE_EDITING,
        gameCode: String? = null,
        resultType: String? = null
    ): CommunityTrackEvent {
        return publishPageBackEvent(
            textModified = textModified,
            leaveStage = leaveStage,
            source = SOURCE_PUZZLE_RESULT_SHARE,
            gameCode = gameCode,
            resultType = resultType
        )
    }

    fun puzzlePublishPageBack(
        textModified: Boolean = false,
        leaveStage: String = LEAVE_STAGE_EDITING,
        gameCode: String? = null,
        resultType: String? = null
    ) {
        track(puzzlePublishPageBackEvent(textModified, leaveStage, gameCode, resultType))
    }

    /**
     * contentId still passes through the positive-only filter in auditStatusViewEvent, so 0 is
     * dropped here too.
     */
    fun puzzleAuditStatusViewEvent(
        contentId: Long? = null,
        auditStatus: Int? = null,
        submitStatus: String? = null
    ): CommunityTrackEvent {
        return auditStatusViewEvent(
            contentId = contentId,
            auditStatus = auditStatus,
            source = SOURCE_PUZZLE_RESULT_SHARE,
            submitStatus = submitStatus
        )
    }

    fun puzzleAuditStatusView(
        contentId: Long? = null,
        auditStatus: Int? = null,
        submitStatus: String? = null
    ) {
        track(puzzleAuditStatusViewEvent(contentId, auditStatus, submitStatus))
    }

    /**
     * authorId and contentType get null defaults here, while detailPageViewEvent requires them to
     * be passed, even if as null.
     */
    fun puzzleDetailPageViewEvent(
        contentId: Long,
        authorId: Long? = null,
        contentType: Int? = null,
        postStatus: Int? = null
    ): CommunityTrackEvent {
        return detailPageViewEvent(
            contentId = contentId,
            authorId = authorId,
            contentType = contentType,
            source = SOURCE_PUZZLE_RESULT_SHARE,
            postStatus = postStatus
        )
    }

    fun puzzleDetailPageView(
        contentId: Long,
        authorId: Long? = null,
        contentType: Int? = null,
        postStatus: Int? = null
    ) {
        track(puzzleDetailPageViewEvent(contentId, authorId, contentType, postStatus))
    }

    /**
     * Only the presence of title and body is sent, as Booleans; the text itself never enters the
     * event.
     */
    fun saveDraftClick(hasTitle: Boolean, hasBody: Boolean) {
        track(
            event(
                "save_draft_click",
                "has_title" to hasTitle,
                "has_body" to hasBody
            )
        )
    }

    /**
     * mediaType is trimmed and dropped if blank, while both presence flags are always sent.
     */
    fun previewClick(hasTitle: Boolean, hasBody: Boolean, mediaType: String) {
        track(
            event(
                "preview_click",
                "has_title" to hasTitle,
                "has_body" to hasBody,
                "media_type" to mediaType
            )
        )
    }

    fun addMediaClick(mediaType: String) {
        track(
            event(
                "add_media_click",
                "media_type" to mediaType
            )
        )
    }

    // 动态发布事件
    fun publishSuccess(durationMs: Long, isPinned: Boolean) {
        // durationMs is a Long and always sent; is_pinned goes out as true or false.
        track(
            event(
                "publish_success",
                "duration_ms" to durationMs,
                "is_pinned" to isPinned
            )
        )
    }

    /**
     * failReason is required but dropped when blank, which would leave publish_fail with no
     * parameters at all.
     */
    fun publishFail(failReason: String) {
        track(
            event(
                "publish_fail",
                "fail_reason" to failReason
            )
        )
    }

    /**
     * The duration is in seconds, unlike the millisecond durations of other events, and is sent as
     * given.
     */
    fun videoDurationExceed(videoDurationSeconds: Long) {
        track(
            event(
                "video_duration_exceed",
                "video_duration_seconds" to videoDurationSeconds
            )
        )
    }

    /**
     * checkResult is passed through without being compared with CHECK_RESULT_VERIFIED,
     * CHECK_RESULT_REQUIRED or CHECK_RESULT_FAIL.
     */
    fun publishIdentityCheckEvent(checkResult: String): CommunityTrackEvent {
        return event(
            "publish_identity_check",
            "check_result" to checkResult
        )
    }

    fun publishIdentityCheck(checkResult: String) {
        track(publishIdentityCheckEvent(checkResult))
    }

    fun publishDraftLockEvent(lockResult: String): CommunityTrackEvent {
        return event(
            "publish_draft_lock",
            "lock_result" to lockResult
        )
    }

    fun publishDraftLock(lockResult: String) {
        track(publishDraftLockEvent(lockResult))
    }

    /**
     * loginType is nullable; a null or blank value yields publish_identity_guide_view with an
     * empty parameter map.
     */
    fun publishIdentityGuideViewEvent(loginType: String?): CommunityTrackEvent {
        return event(
            "publish_identity_guide_view",
            "login_type" to loginType
        )
    }

    fun publishIdentityGuideView(loginType: String?) {
        track(publishIdentityGuideViewEvent(loginType))
    }

    fun identityOneclickEntryEvent(available: Boolean): CommunityTrackEvent {
        return event(
            "identity_oneclick_entry",
            "available" to available
        )
    }

    fun identityOneclickEntry(available: Boolean) {
        track(identityOneclickEntryEvent(available))
    }

    /**
     * source is trimmed; the SMS_SOURCE constants get no special handling over other strings.
     */
    fun identitySmsEntryEvent(source: String): CommunityTrackEvent {
        return event(
            "identity_sms_entry",
            "source" to source
        )
    }

    fun identitySmsEntry(source: String) {
        track(identitySmsEntryEvent(source))
    }

    /**
     * With no params the vararg is empty, buildMap yields an empty map, and the event carries only
     * its id; the same holds for every parameterless builder below.
     */
    fun identityDeferClickEvent(): CommunityTrackEvent {
        return event("identity_defer_click")
    }

    fun identityDeferClick() {
        track(identityDeferClickEvent())
    }

    /**
     * carrier is nullable and dropped when null or blank.
     */
    fun oneclickAuthViewEvent(carrier: String?): CommunityTrackEvent {
        return event(
            "oneclick_auth_view",
            "carrier" to carrier
        )
    }

    fun oneclickAuthView(carrier: String?) {
        track(oneclickAuthViewEvent(carrier))
    }

    fun oneclickAgreementToggleEvent(agreed: Boolean): CommunityTrackEvent {
        return event(
            "oneclick_agreement_toggle",
            "agreed" to agreed
        )
    }

    fun oneclickAgreementToggle(agreed: Boolean) {
        track(oneclickAgreementToggleEvent(agreed))
    }

    fun oneclickAuthResultEvent(result: String): CommunityTrackEvent {
        return event(
            "oneclick_auth_result",
            "result" to result
        )
    }

    fun oneclickAuthResult(result: String) {
        track(oneclickAuthResultEvent(result))
    }

    /**
     * failureType is nullable, so a fallback can be recorded with no failure_type key.
     */
    fun oneclickSmsFallbackEvent(failureType: String?): CommunityTrackEvent {
        return event(
            "oneclick_sms_fallback",
            "failure_type" to failureType
        )
    }

    fun oneclickSmsFallback(failureType: String?) {
        track(oneclickSmsFallbackEvent(failureType))
    }

    /**
     * retryCount goes through the Int toString branch and is sent as given; no counting happens
     * here.
     */
    fun oneclickRetryEvent(retryCount: Int): CommunityTrackEvent {
        return event(
            "oneclick_retry",
            "retry_count" to retryCount
        )
    }

    fun oneclickRetry(retryCount: Int) {
        track(oneclickRetryEvent(retryCount))
    }

    fun smsAuthViewEvent(source: String): CommunityTrackEvent {
        return event(
            "sms_auth_view",
            "source" to source
        )
    }

    fun smsAuthView(source: String) {
        track(smsAuthViewEvent(source))
    }

    fun smsCodeSendEvent(result: String): CommunityTrackEvent {
        return event(
            "sms_code_send",
            "result" to result
        )
    }

    fun smsCodeSend(result: String) {
        track(smsCodeSendEvent(result))
    }

    /**
     * agreed is always present as true or false, so both toggle directions are recorded.
     */
    fun smsAgreementToggleEvent(agreed: Boolean): CommunityTrackEvent {
        return event(
            "sms_agreement_toggle",
            "agreed" to agreed
        )
    }

    fun smsAgreementToggle(agreed: Boolean) {
        track(smsAgreementToggleEvent(agreed))
    }

    fun smsAuthResultEvent(result: String): CommunityTrackEvent {
        return event(
            "sms_auth_result",
            "result" to result
        )
    }

    fun smsAuthResult(result: String) {
        track(smsAuthResultEvent(result))
    }

    fun smsOneclickEntryEvent(): CommunityTrackEvent {
        return event("sms_oneclick_entry")
    }

    fun smsOneclickEntry() {
        track(smsOneclickEntryEvent())
    }

    /**
     * authMethod is optional; any text is trimmed, and null leaves the event with no parameters.
     */
    fun phoneConflictViewEvent(authMethod: String?): CommunityTrackEvent {
        return event(
            "phone_conflict_view",
            "auth_method" to authMethod
        )
    }

    fun phoneConflictView(authMethod: String?) {
        track(phoneConflictViewEvent(authMethod))
    }

    /**
     * The phone conflict impact, change and cancel events carry no parameters; the event id is
     * their only content.
     */
    fun phoneConflictImpactClickEvent(): CommunityTrackEvent {
        return event("phone_conflict_impact_click")
    }

    fun phoneConflictImpactClick() {
        track(phoneConflictImpactClickEvent())
    }

    fun phoneConflictChangeEvent(): CommunityTrackEvent {
        return event("phone_conflict_change")
    }

    fun phoneConflictChange() {
        track(phoneConflictChangeEvent())
    }

    fun phoneConflictCancelEvent(): CommunityTrackEvent {
        return event("phone_conflict_cancel")
    }

    fun phoneConflictCancel() {
        track(phoneConflictCancelEvent())
    }

    /**
     * snapshotResult is required, while the retry and changed builders below take nullable domains
     * and omit them when absent.
     */
    fun rebindAssetViewEvent(snapshotResult: String): CommunityTrackEvent {
        return event(
            "rebind_asset_view",
            "snapshot_result" to snapshotResult
        )
    }

    fun rebindAssetView(snapshotResult: String) {
        track(rebindAssetViewEvent(snapshotResult))
    }

    fun rebindAssetRetryEvent(failureDomain: String?): CommunityTrackEvent {
        return event(
            "rebind_asset_retry",
            "failure_domain" to failureDomain
        )
    }

    fun rebindAssetRetry(failureDomain: String?) {
        track(rebindAssetRetryEvent(failureDomain))
    }

    fun rebindAssetChangedEvent(changedDomain: String?): CommunityTrackEvent {
        return event(
            "rebind_asset_changed",
            "changed_domain" to changedDomain
        )
    }

    fun rebindAssetChanged(changedDomain: String?) {
        track(rebindAssetChangedEvent(changedDomain))
    }

    /**
     * An assetCategoryCount of 0 is still sent as 0.
     */
    fun rebindAssetContinueEvent(assetCategoryCount: Int): CommunityTrackEvent {
        return event(
            "rebind_asset_continue",
            "asset_category_count" to assetCategoryCount
        )
    }

    fun rebindAssetContinue(assetCategoryCount: Int) {
        track(rebindAssetContinueEvent(assetCategoryCount))
    }

    fun rebindAssetBackEvent(): CommunityTrackEvent {
        return event("rebind_asset_back")
    }

    fun rebindAssetBack() {
        track(rebindAssetBackEvent())
    }

    /**
     * agreementVersion is nullable and sent only when non-blank.
     */
    fun rebindAgreementViewEvent(agreementVersion: String?): CommunityTrackEvent {
        return event(
            "rebind_agreement_view",
            "agreement_version" to agreementVersion
        )
    }

    fun rebindAgreementView(agreementVersion: String?) {
        track(rebindAgreementViewEvent(agreementVersion))
    }

    fun rebindAgreementToggleEvent(agreed: Boolean): CommunityTrackEvent {
        return event(
            "rebind_agreement_toggle",
            "agreed" to agreed
        )
    }

    fun rebindAgreementToggle(agreed: Boolean) {
        track(rebindAgreementToggleEvent(agreed))
    }

    fun rebindAgreementBackEvent(): CommunityTrackEvent {
        return event("rebind_agreement_back")
    }

    fun rebindAgreementBack() {
        track(rebindAgreementBackEvent())
    }

    /**
     * The argument is in seconds but goes out under snapshot_age with no unit in the key; null is
     * dropped.
     */
    fun rebindConfirmClickEvent(snapshotAgeSeconds: Long?): CommunityTrackEvent {
        return event(
            "rebind_confirm_click",
            "snapshot_age" to snapshotAgeSeconds
        )
    }

    fun rebindConfirmClick(snapshotAgeSeconds: Long?) {
        track(rebindConfirmClickEvent(snapshotAgeSeconds))
    }

    fun rebindTaskCreateEvent(result: String): CommunityTrackEvent {
        return event(
            "rebind_task_create",
            "result" to result
        )
    }

    fun rebindTaskCreate(result: String) {
        track(rebindTaskCreateEvent(result))
    }

    /**
     * currentStage is nullable, so the processing view can be recorded without a stage.
     */
    fun rebindProcessingViewEvent(currentStage: String?): CommunityTrackEvent {
        return event(
            "rebind_processing_view",
            "current_stage" to currentStage
        )
    }

    fun rebindProcessingView(currentStage: String?) {
        track(rebindProcessingViewEvent(currentStage))
    }

    fun rebindStageResultEvent(stageResult: String): CommunityTrackEvent {
        return event(
            "rebind_stage_result",
            "stage_result" to stageResult
        )
    }

    fun rebindStageResult(stageResult: String) {
        track(rebindStageResultEvent(stageResult))
    }

    fun rebindAssetDomainResultEvent(assetDomain: String): CommunityTrackEvent {
        return event(
            "rebind_asset_domain_result",
            "asset_domain" to assetDomain
        )
    }

    fun rebindAssetDomainResult(assetDomain: String) {
        track(rebindAssetDomainResultEvent(assetDomain))
    }

    fun rebindRollbackResultEvent(rollbackResult: String): CommunityTrackEvent {
        return event(
            "rebind_rollback_result",
            "rollback_result" to rollbackResult
        )
    }

    fun rebindRollbackResult(rollbackResult: String) {
        track(rebindRollbackResultEvent(rollbackResult))
    }

    /**
     * durationMs is a non-null Long, so duration_ms is always present.
     */
    fun rebindDurationEvent(durationMs: Long): CommunityTrackEvent {
        return event(
            "rebind_duration",
            "duration_ms" to durationMs
        )
    }

    fun rebindDuration(durationMs: Long) {
        track(rebindDurationEvent(durationMs))
    }

    /**
     * leaveType is required here but nullable in publishResumePromptViewEvent, though both use the
     * key leave_type.
     */
    fun rebindLeaveFlowEvent(leaveType: String): CommunityTrackEvent {
        return event(
            "rebind_leave_flow",
            "leave_type" to leaveType
        )
    }

    fun rebindLeaveFlow(leaveType: String) {
        track(rebindLeaveFlowEvent(leaveType))
    }

    fun rebindResultViewEvent(result: String): CommunityTrackEvent {
        return event(
            "rebind_result_view",
            "result" to result
        )
    }

    fun rebindResultView(result: String) {
        track(rebindResultViewEvent(result))
    }

    fun rebindPublishNowEvent(): CommunityTrackEvent {
        return event("rebind_publish_now")
    }

    fun rebindPublishNow() {
        track(rebindPublishNowEvent())
    }

    /**
     * failureStage is nullable and left out when absent.
     */
    fun rebindRetryEvent(failureStage: String?): CommunityTrackEvent {
        return event(
            "rebind_retry",
            "failure_stage" to failureStage
        )
    }

    fun rebindRetry(failureStage: String?) {
        track(rebindRetryEvent(failureStage))
    }

    fun rebindBackEditorEvent(): CommunityTrackEvent {
        return event("rebind_back_editor")
    }

    fun rebindBackEditor() {
        track(rebindBackEditorEvent())
    }

    fun rebindNotifyResultEvent(channelResult: String): CommunityTrackEvent {
        return event(
            "rebind_notify_result",
            "channel_result" to channelResult
        )
    }

    fun rebindNotifyResult(channelResult: String) {
        track(rebindNotifyResultEvent(channelResult))
    }

    /**
     * Passes one caller-supplied result string under logout_result, trimmed and dropped if blank.
     */
    fun accountSessionForceLogoutEvent(logoutResult: String): CommunityTrackEvent {
        return event(
            "account_session_force_logout",
            "logout_result" to logoutResult
        )
    }

    fun accountSessionForceLogout(logoutResult: String) {
        track(accountSessionForceLogoutEvent(logoutResult))
    }

    fun originalIdentityRouteEvent(routeResult: String): CommunityTrackEvent {
        return event(
            "original_identity_route",
            "route_result" to routeResult
        )
    }

    fun originalIdentityRoute(routeResult: String) {
        track(originalIdentityRouteEvent(routeResult))
    }

    fun orderContinuityCheckEvent(continuityResult: String): CommunityTrackEvent {
        return event(
            "order_continuity_check",
            "continuity_result" to continuityResult
        )
    }

    fun orderContinuityCheck(continuityResult: String) {
        track(orderContinuityCheckEvent(continuityResult))
    }

    /**
     * When leaveType is null or blank the prompt view is recorded with no parameters.
     */
    fun publishResumePromptViewEvent(leaveType: String?): CommunityTrackEvent {
        return event(
            "publish_resume_prompt_view",
            "leave_type" to leaveType
        )
    }

    fun publishResumePromptView(leaveType: String?) {
        track(publishResumePromptViewEvent(leaveType))
    }

    /**
     * mediaCount is an Int, so 0 is sent as 0.
     */
    fun publishResumeConfirmEvent(mediaCount: Int): CommunityTrackEvent {
        return event(
            "publish_resume_confirm",
            "media_count" to mediaCount
        )
    }

    fun publishResumeConfirm(mediaCount: Int) {
        track(publishResumeConfirmEvent(mediaCount))
    }

    fun publishResumeEditEvent(): CommunityTrackEvent {
        return event("publish_resume_edit")
    }

    fun publishResumeEdit() {
        track(publishResumeEditEvent())
    }

    fun publishResumeRestoreEvent(restoreResult: String): CommunityTrackEvent {
        return event(
            "publish_resume_restore",
            "restore_result" to restoreResult
        )
    }

    fun publishResumeRestore(restoreResult: String) {
        track(publishResumeRestoreEvent(restoreResult))
    }

    fun publishAutoResumeEvent(resumeResult: String): CommunityTrackEvent {
        return event(
            "publish_auto_resume",
            "resume_result" to resumeResult
        )
    }

    fun publishAutoResume(resumeResult: String) {
        track(publishAutoResumeEvent(resumeResult))
    }

    /**
     * triggerType is not checked against the DUPLICATE_TRIGGER constants; any non-blank text is
     * sent.
     */
    fun publishDuplicateBlockEvent(triggerType: String): CommunityTrackEvent {
        return event(
            "publish_duplicate_block",
            "trigger_type" to triggerType
        )
    }

    fun publishDuplicateBlock(triggerType: String) {
        track(publishDuplicateBlockEvent(triggerType))
    }

    /**
     * publishScene is a free string sent after trimming.
     */
    fun publishReturnHomeEvent(publishScene: String): CommunityTrackEvent {
        return event(
            "publish_return_home",
            "publish_scene" to publishScene
        )
    }

    fun publishReturnHome(publishScene: String) {
        track(publishReturnHomeEvent(publishScene))
    }

    /**
     * contentId is sent without the positive-only filter used by auditStatusViewEvent, so 0 goes
     * out as 0.
     */
    fun publishTempPinViewEvent(contentId: Long): CommunityTrackEvent {
        return event(
            "publish_temp_pin_view",
            "content_id" to contentId
        )
    }

    fun publishTempPinView(contentId: Long) {
        track(publishTempPinViewEvent(contentId))
    }

    /**
     * releaseScene is a free string; blank drops release_scene.
     */
    fun publishTempPinReleaseEvent(releaseScene: String): CommunityTrackEvent {
        return event(
            "publish_temp_pin_release",
            "release_scene" to releaseScene
        )
    }

    fun publishTempPinRelease(releaseScene: String) {
        track(publishTempPinReleaseEvent(releaseScene))
    }

    // 个人主页
    fun profilePageView(viewerId: String?, hasUnreadMessage: Boolean) {
        // viewerId is a nullable String, unlike the Long ids elsewhere; null or blank drops
        // viewer_id while has_unread_message is always sent.
        track(
            event(
                "profile_page_view",
                "viewer_id" to viewerId,
                "has_unread_message" to hasUnreadMessage
            )
        )
    }

    fun editProfileClick(viewerId: String?) {
        track(
            event(
                "edit_profile_click",
                "viewer_id" to viewerId
            )
        )
    }

    /**
     * tabName is trimmed and dropped if blank.
     */
    fun profileTabSwitch(tabName: String) {
        track(
            event(
                "profile_tab_switch",
                "tab_name" to tabName
            )
        )
    }

    /**
     * unreadCount is a Long, so 0 is kept.
     */
    fun notificationEntryClick(viewerId: String?, unreadCount: Long) {
        track(
            event(
                "notification_entry_click",
                "viewer_id" to viewerId,
                "unread_count" to unreadCount
            )
        )
    }

    /**
     * followCount is a Long here but an Int in followListViewEvent; both reach the same text
     * through event().
     */
    fun profileFollowEntryClick(followCount: Long) {
        track(profileFollowEntryClickEvent(followCount))
    }

    fun profileFollowEntryClickEvent(followCount: Long): CommunityTrackEvent {
        return event(
            "profile_follow_entry_click",
            "follow_count" to followCount
        )
    }

    fun profileFansEntryClick(fansCount: Long) {
        track(profileFansEntryClickEvent(fansCount))
    }

    fun profileFansEntryClickEvent(fansCount: Long): CommunityTrackEvent {
        return event(
            "profile_fans_entry_click",
            "fans_count" to fansCount
        )
    }

    fun profileGrowthBubbleShow(type: CommunityProfileGrowthType, delta: Long, isCapped: Boolean) {
        track(profileGrowthBubbleShowEvent(type, delta, isCapped))
    }

    fun profileGrowthBubbleShowEvent(
        type: CommunityProfileGrowthType,
        delta: Long,
        isCapped: Boolean
    ): CommunityTrackEvent {
        // Only type.trackValue is sent under type, and it passes through event() like any other
        // value, so a null or blank one leaves the key out.
        return event(
            "profile_growth_bubble_show",
            "type" to type.trackValue,
            "delta" to delta,
            "is_capped" to isCapped
        )
    }

    fun profileGrowthBubbleHide(type: CommunityProfileGrowthType, durationMs: Long) {
        track(profileGrowthBubbleHideEvent(type, durationMs))
    }

    fun profileGrowthBubbleHideEvent(
        type: CommunityProfileGrowthType,
        durationMs: Long
    ): CommunityTrackEvent {
        // durationMs goes out under duration, a different key from the duration_ms used by
        // publish_success and rebind_duration.
        return event(
            "profile_growth_bubble_hide",
            "type" to type.trackValue,
            "duration" to durationMs
        )
    }

    fun profileMessageEntryClick(hasUnread: Boolean) {
        track(profileMessageEntryClickEvent(hasUnread))
    }

    /**
     * The key is has_unread here, not the has_unread_message used by profile_page_view.
     */
    fun profileMessageEntryClickEvent(hasUnread: Boolean): CommunityTrackEvent {
        return event(
            "profile_msg_entry_click",
            "has_unread" to hasUnread
        )
    }

    fun communityBadgeShow(
        pageType: String,
        badge: CommunityMessageBadgeUiState
    ) {
        track(communityBadgeShowEvent(pageType, badge))
    }

    fun communityBadgeShowEvent(
        pageType: String,
        badge: CommunityMessageBadgeUiState
    ): CommunityTrackEvent {
        // badgeCount and displayCount are read from the badge and sent side by side; each is
        // converted by event() according to its runtime type and dropped only if null or blank.
        return event(
            "community_badge_show",
            "page_type" to pageType,
            "badge_count" to badge.badgeCount,
            "display_count" to badge.displayCount
        )
    }

    fun communityBadgeClick(
        pageType: String,
        targetPage: String,
        badge: CommunityMessageBadgeUiState
    ) {
        track(communityBadgeClickEvent(pageType, targetPage, badge))
    }

    /**
     * Adds target_page to the badge_show keys; pageType and targetPage are both free strings.
     */
    fun communityBadgeClickEvent(
        pageType: String,
        targetPage: String,
        badge: CommunityMessageBadgeUiState
    ): CommunityTrackEvent {
        return event(
            "community_badge_click",
            "page_type" to pageType,
            "target_page" to targetPage,
            "badge_count" to badge.badgeCount,
            "display_count" to badge.displayCount
        )
    }

    fun communityBadgeClear(
        clearTime: String?,
        beforeBadge: CommunityMessageBadgeUiState
    ) {
        track(communityBadgeClearEvent(clearTime, beforeBadge))
    }

    fun communityBadgeClearEvent(
        clearTime: String?,
        beforeBadge: CommunityMessageBadgeUiState
    ): CommunityTrackEvent {
        // A null clearTime becomes server_generated, but a blank one is not null, so it passes the
        // elvis, is trimmed to empty and dropped, leaving no clear_time key. The counts come from
        // beforeBadge and go out under before_ keys.
        return event(
            "community_badge_clear",
            "clear_time" to (clearTime ?: BADGE_CLEAR_TIME_SERVER_GENERATED),
            "before_badge_count" to beforeBadge.badgeCount,
            "before_display_count" to beforeBadge.displayCount
        )
    }

    fun communityBadgeSyncFail(
        pageType: String,
        errorCode: Int?
    ) {
        track(communityBadgeSyncFailEvent(pageType, errorCode))
    }

    fun communityBadgeSyncFailEvent(
        pageType: String,
        errorCode: Int?
    ): CommunityTrackEvent {
        // errorCode is nullable and dropped when absent, leaving just page_type.
        return event(
            "community_badge_sync_fail",
            "page_type" to pageType,
            "error_code" to errorCode
        )
    }

    fun hostProfileEntryShow(hostId: Long, activityId: Long) {
        track(hostProfileEntryShowEvent(hostId, activityId))
    }

    /**
     * source is fixed to host_profile in both host entry builders, so callers cannot set it.
     */
    fun hostProfileEntryShowEvent(hostId: Long, activityId: Long): CommunityTrackEvent {
        return event(
            "host_profile_entry_show",
            "host_id" to hostId,
            "activity_id" to activityId,
            "source" to "host_profile"
        )
    }

    fun hostProfileEntryClick(hostId: Long, activityId: Long) {
        track(hostProfileEntryClickEvent(hostId, activityId))
    }

    fun hostProfileEntryClickEvent(hostId: Long, activityId: Long): CommunityTrackEvent {
        return event(
            "host_profile_entry_click",
            "host_id" to hostId,
            "activity_id" to activityId,
            "source" to "host_profile"
        )
    }

    // 他人主页
    fun otherProfileView(targetUserId: Long, followed: Boolean) {
        track(otherProfileViewEvent(targetUserId, followed))
    }

    /**
     * Follow state goes out as a Boolean under is_followed, unlike the followed and unfollowed
     * words of recommend_card_view.
     */
    fun otherProfileViewEvent(targetUserId: Long, followed: Boolean): CommunityTrackEvent {
        return event(
            "other_profile_view",
            "target_user_id" to targetUserId,
            "is_followed" to followed
        )
    }

    fun otherFollowClick(targetUserId: Long, followAction: String) {
        track(otherFollowClickEvent(targetUserId, followAction))
    }

    /**
     * followAction is sent as given after trimming.
     */
    fun otherFollowClickEvent(targetUserId: Long, followAction: String): CommunityTrackEvent {
        return event(
            "other_follow_click",
            "target_user_id" to targetUserId,
            "follow_action" to followAction
        )
    }

    /**
     * The unfollow confirm and cancel events carry only target_user_id; the event id records which
     * choice was made.
     */
    fun otherUnfollowConfirm(targetUserId: Long) {
        track(otherUnfollowConfirmEvent(targetUserId))
    }

    fun otherUnfollowConfirmEvent(targetUserId: Long): CommunityTrackEvent {
        return event(
            "other_unfollow_confirm",
            "target_user_id" to targetUserId
        )
    }

    fun otherUnfollowCancel(targetUserId: Long) {
        track(otherUnfollowCancelEvent(targetUserId))
    }

    fun otherUnfollowCancelEvent(targetUserId: Long): CommunityTrackEvent {
        return event(
            "other_unfollow_cancel",
            "target_user_id" to targetUserId
        )
    }

    fun otherContentClick(contentId: Long) {
        track(otherContentClickEvent(contentId))
    }

    fun otherContentClickEvent(contentId: Long): CommunityTrackEvent {
        return event(
            "other_content_click",
            "content_id" to contentId
        )
    }

    // 消息中心
    fun messagePageView(viewerId: String?) {
        track(
            event(
                "message_page_view",
                "viewer_id" to viewerId
            )
        )
    }

    /**
     * messageId is a Long and always present; messageType is trimmed and dropped if blank.
     */
    fun messageClick(messageType: String, messageId: Long) {
        track(
            event(
                "message_click",
                "message_type" to messageType,
                "message_id" to messageId
            )
        )
    }

    // 关注相关通知
    fun followNotificationClick(sourceUserId: Long) {
        track(followNotificationClickEvent(sourceUserId))
    }

    /**
     * source_user_id is the only parameter and is always present.
     */
    fun followNotificationClickEvent(sourceUserId: Long): CommunityTrackEvent {
        return event(
            "follow_notification_click",
            "source_user_id" to sourceUserId
        )
    }

    fun followListView(followCount: Int) {
        track(followListViewEvent(followCount))
    }

    /**
     * A followCount of 0 is sent as 0.
     */
    fun followListViewEvent(followCount: Int): CommunityTrackEvent {
        return event(
            "follow_list_view",
            "follow_count" to followCount
        )
    }

    fun followListItemClick(targetUserId: Long) {
        track(followListItemClickEvent(targetUserId))
    }

    fun followListItemClickEvent(targetUserId: Long): CommunityTrackEvent {
        return event(
            "follow_list_item_click",
            "target_user_id" to targetUserId
        )
    }

    /**
     * The follow list unfollow click and confirm events each carry only target_user_id.
     */
    fun followListUnfollowClick(targetUserId: Long) {
        track(followListUnfollowClickEvent(targetUserId))
    }

    fun followListUnfollowClickEvent(targetUserId: Long): CommunityTrackEvent {
        return event(
            "follow_list_unfollow_click",
            "target_user_id" to targetUserId
        )
    }

    fun followListUnfollowConfirm(targetUserId: Long) {
        track(followListUnfollowConfirmEvent(targetUserId))
    }

    fun followListUnfollowConfirmEvent(targetUserId: Long): CommunityTrackEvent {
        return event(
            "follow_list_unfollow_confirm",
            "target_user_id" to targetUserId
        )
    }

    /**
     * Sends the follow list empty-view event, which has no parameters.
     */
    fun followListEmptyView() {
        track(followListEmptyViewEvent())
    }

    fun followListEmptyViewEvent(): CommunityTrackEvent {
        return event("follow_list_empty_view")
    }

    fun fansListView(fansCount: Int) {
        track(fansListViewEvent(fansCount))
    }

    fun fansListViewEvent(fansCount: Int): CommunityTrackEvent {
        return event(
            "fans_list_view",
            "fans_count" to fansCount
        )
    }

    fun fansListItemClick(targetUserId: Long) {
        track(fansListItemClickEvent(targetUserId))
    }

    fun fansListItemClickEvent(targetUserId: Long): CommunityTrackEvent {
        return event(
            "fans_list_item_click",
            "target_user_id" to targetUserId
        )
    }

    fun fansListFollowClick(targetUserId: Long, followResult: String) {
        track(fansListFollowClickEvent(targetUserId, followResult))
    }

    /**
     * followResult is trimmed, and a blank value drops follow_result while target_user_id remains.
     */
    fun fansListFollowClickEvent(
        targetUserId: Long,
        followResult: String
    ): CommunityTrackEvent {
        return event(
            "fans_list_follow_click",
            "target_user_id" to targetUserId,
            "follow_result" to followResult
        )
    }

    fun fansListUnfollowClick(targetUserId: Long) {
        track(fansListUnfollowClickEvent(targetUserId))
    }

    fun fansListUnfollowClickEvent(targetUserId: Long): CommunityTrackEvent {
        return event(
            "fans_list_unfollow_click",
            "target_user_id" to targetUserId
        )
    }

    fun fansListUnfollowConfirm(targetUserId: Long) {
        track(fansListUnfollowConfirmEvent(targetUserId))
    }

    fun fansListUnfollowConfirmEvent(targetUserId: Long): CommunityTrackEvent {
        return event(
            "fans_list_unfollow_confirm",
            "target_user_id" to targetUserId
        )
    }

    /**
     * Sends the fans list empty-view event, which has no parameters.
     */
    fun fansListEmptyView() {
        track(fansListEmptyViewEvent())
    }

    fun fansListEmptyViewEvent(): CommunityTrackEvent {
        return event("fans_list_empty_view")
    }

    /**
     * Private helper shared by the card, follow card and detail like events, so their like_action
     * values are always like or unlike.
     */
    private fun likeAction(targetLiked: Boolean): String {
        return if (targetLiked) "like" else "unlike"
    }

    // 丢弃 null 与空白值，字符串参数去除首尾空白
    private fun event(
        eventId: String,
        vararg params: Pair<String, Any?>
    ): CommunityTrackEvent {
        // buildMap keeps entries in insertion order, so parameters reach the tracker in the order
        // listed; if a key were repeated, a later non-null value would replace the earlier one,
        // and a later null would leave the earlier value in place.
        val safeParams = buildMap {
            // Each pair is destructured into key and value; keys are used as given and are neither
            // trimmed nor checked for blanks.
            params.forEach { (key, value) ->
                val safeValue = when (value) {
                    // Strings are trimmed and dropped if that leaves them empty, e.g. "  abc "
                    // becomes abc and "   " is dropped. Longs skip the check because their text is
                    // never empty. Int, Boolean and any other type fall to toString, so false and
                    // 0 are kept, and that text is not trimmed.
                    null -> null
                    is String -> value.trim().takeIf { it.isNotEmpty() }
                    is Long -> value.toString()
                    else -> value.toString().takeIf { it.isNotEmpty() }
                }
                // Only non-null results are put, so the map never holds a null and every value is
                // a String.
                safeValue?.let { put(key, it) }
            }
        }
        // The event id is stored as given, without trimming or any check.
        return CommunityTrackEvent(eventId = eventId, params = safeParams)
    }

    /**
     * Public, so callers can send an event obtained from any builder; within this object it is the
     * only caller of YueTracker.
     */
    fun track(event: CommunityTrackEvent) {
        // The map entries are turned back into an array of pairs and spread into the putEvent
        // vararg; building that array also sits inside runCatching, so an exception there is
        // handled like one from the tracker.
        runCatching { YueTracker.putEvent(event.eventId, *event.params.entries.map { it.key to it.value }.toTypedArray()) }
            .onFailure { throwable ->
                runCatching {
                    // The log line carries only the event id and the exception's simple class
                    // name, not its message or the parameters; the log call is itself wrapped, so
                    // a logging failure is also caught and track() returns normally.
                    CommunityLog.e(
                        TAG,
                        "Community track failed: event=${event.eventId} type=${throwable.javaClass.simpleName}"
                    )
                }
            }
    }
}
