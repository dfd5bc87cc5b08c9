/*
 * Builds the user centre's screen models from server calls made through a UserMineApi from
 * ApiFactory. Profile loads go through UserInfoManager with a request context made of the
 * signed-in center user id and the tenant id. Each profile the manager accepts is written as JSON
 * to LocalStore under a per-user key, and restoreCachedOverview reads it back only when its id
 * matches the current user. Responses are unwrapped by required or requireSuccess, which throw
 * BusinessException on a non-zero code. History and favourite pages come from different endpoints
 * and are all mapped into one UserMineContent shape with a route target.
 */
package com.brivelix.user.impl.repository

import com.brivelix.architecture.business.exception.BusinessException
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.storage.LocalStore
import com.brivelix.opsrouter.api.OpsRouteRequest
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.user.api.model.UserInfoBean
import com.brivelix.user.impl.api.UserMineApi
import com.brivelix.user.impl.manager.UserInfoManager
import com.brivelix.user.impl.model.domain.UserMineContent
import com.brivelix.user.impl.model.domain.UserMineLiveRoom
import com.brivelix.user.impl.model.domain.UserMineLogoffAssetInfo
import com.brivelix.user.impl.model.domain.UserMineOverview
import com.brivelix.user.impl.model.domain.UserMineProfile
import com.brivelix.user.impl.model.transmit.req.UserMineLiveBookPageReq
import com.brivelix.user.impl.model.transmit.req.UserMineLogoffReq
import com.brivelix.user.impl.model.transmit.req.UserMineSendSmsCodeReq
import com.brivelix.user.impl.model.transmit.req.UserMineUpdateLiveBookStatusReq
import com.brivelix.user.impl.model.transmit.req.UserMineUpdatePersonalInfoReq
import com.brivelix.user.impl.model.transmit.resp.UserMineLiveBookResp
import com.brivelix.user.impl.model.transmit.resp.UserMinePagerResp
import com.brivelix.user.impl.model.transmit.resp.UserMineProfileResp
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The user centre's data: profile (kept by [UserInfoManager] and cached per user), WeChat, store binding, logoff, lists. */
class UserMineRemoteRepository {

    /** A content type of the history and favourite lists, with its jump type: 1 course, 2 article, 3 video. */
    enum class ContentType(val jumpType: Int?) { ALL(null), ARTICLE(2), VIDEO(3), COURSE(1) }

    /**
     * Serializes the profile for the local cache, and restoreCachedOverview uses it to parse the
     * profile back.
     */
    private val gson = Gson()

    /**
     * ApiFactory.create is called on each use, and no instance is held in a field.
     */
    private fun api(): UserMineApi = ApiFactory.create(UserMineApi::class)

    /**
     * Any failure to resolve the capability becomes null, so callers treat it the same as a
     * missing auth service.
     */
    private fun auth(): AuthCapability? = runCatching { Aster.resolve(AuthCapability::class.java) }.getOrNull()

    /** The signed-in user and current tenant ("" when none); null when signed out. */
    internal fun currentUserInfoRequestContext(): UserInfoManager.RequestContext? {
        // Null is returned when the user is signed out or there is no auth capability, and also
        // when a signed-in account has no center user id.
        val auth = auth()?.takeIf { it.isLoggedIn() } ?: return null
        val centerUserId = auth.currentCenterUserId() ?: return null
        return UserInfoManager.RequestContext(centerUserId, currentTenant()?.readTenantId().orEmpty())
    }

    /**
     * Either resolving the tenant capability or reading its current tenant can fail, and both give
     * null. Callers then fall back to an empty tenant id or an empty live-room name.
     */
    private fun currentTenant() = runCatching { Aster.resolve(TenantCapability::class.java)?.currentTenant() }.getOrNull()

    /** The last profile saved for the signed-in user, shown while the server is asked; null when none. */
    suspend fun restoreCachedOverview(): UserMineOverview? {
        // The cache key is built from the center user id, and the parsed profile must carry that
        // same id. JSON that fails to parse is dropped as if no cache existed.
        val context = currentUserInfoRequestContext() ?: return null
        val profile = LocalStore.space(SPACE).readString(cacheKey(context.centerUserId))
            ?.let { runCatching { gson.fromJson(it, UserMineProfileResp::class.java) }.getOrNull() }
            ?.takeIf { it.id == context.centerUserId } ?: return null
        // The cached profile is handed to UserInfoManager as a cached value before the overview is
        // built from it.
        UserInfoManager.publishCached(UserInfoManager.toUserInfo(profile))
        return overview(profile)
    }

    /** The signed-in user's profile: the trusted one of this context, or the server's when [forceRefresh] or none. */
    suspend fun loadOverview(forceRefresh: Boolean): UserMineOverview = overview(loadProfileResp(forceRefresh))

    suspend fun loadProfile(): UserMineProfile = loadOverview(forceRefresh = false).profile

    /**
     * Runs the same load as loadOverview but converts the result to UserInfoBean instead of the
     * screen model.
     */
    suspend fun loadUserInfo(forceRefresh: Boolean): UserInfoBean = UserInfoManager.toUserInfo(loadProfileResp(forceRefresh))

    private suspend fun loadProfileResp(forceRefresh: Boolean): UserMineProfileResp {
        // Without a signed-in context the load fails at once with code 401, and the server is
        // never called.
        val context = currentUserInfoRequestContext() ?: throw BusinessException(401, "not signed in")
        // forceRefresh selects FORCE_REMOTE, otherwise USE_TRUSTED_SNAPSHOT. The loader fetches
        // through required(), and every accepted profile is saved to the local cache. A null
        // result from the manager becomes an "account changed" error with no code.
        return UserInfoManager.loadProfile(
            context = context,
            currentContextProvider = ::currentUserInfoRequestContext,
            policy = if (forceRefresh) UserInfoManager.LoadPolicy.FORCE_REMOTE else UserInfoManager.LoadPolicy.USE_TRUSTED_SNAPSHOT,
            loader = { api().getUserInfo().required() },
            onAccepted = { saveCache(it) },
        ) ?: throw BusinessException(null, "account changed")
    }

    /** Binds the WeChat account of [code] to the signed-in user; the profile is then reloaded, so null is returned. */
    suspend fun bindWechatWithCode(code: String): UserInfoBean? {
        // Only the response code is checked. The profile is then invalidated so that the next load
        // reads it from the server again.
        api().bindWechat(UserMineUpdatePersonalInfoReq(code)).requireSuccess()
        UserInfoManager.invalidateForRefresh()
        return null
    }

    /** Takes the nickname and avatar of the WeChat account of [code]; the profile the server answers with. */
    suspend fun refreshUserInfoWithWechatCode(code: String): UserInfoBean? {
        // The server answers with the updated profile, which is invalidated, cached and published
        // in that order before being returned.
        val profile = api().syncWechatInfo(UserMineUpdatePersonalInfoReq(code)).required()
        UserInfoManager.invalidateForRefresh()
        saveCache(profile)
        return UserInfoManager.toUserInfo(profile).also(UserInfoManager::publish)
    }

    /** Binds the invite code's store; the answer carries the tenant id. */
    suspend fun bindTenantByInviteCode(code: String): ApiResponse<String> {
        // Without the auth capability the call is answered locally with code -1 and no message or
        // data.
        val auth = auth() ?: return ApiResponse(-1, null, null)
        val response = auth.bindTenantByInviteCode(code)
        // Only the tenant id is kept from the bind answer; the code and message pass through
        // unchanged.
        return ApiResponse(response.code, response.message, response.data?.tenantId)
    }

    suspend fun loadLogoffAssetInfo(): UserMineLogoffAssetInfo {
        // Every null field in the asset entries counts as 0.
        val assets = api().getLogoffAssets().required()
        // Totals are sums, while the two times and the cool-down are maxima across entries; all of
        // them are 0 for an empty list. For example, unfinished counts of 2, 0 and 3 give a total
        // of 5 and the names of only the first and third entries, with blank names dropped.
        return UserMineLogoffAssetInfo(
            unfinishedOrderTotal = assets.sumOf { it.unfinishedOrderCount ?: 0 },
            unfinishedOrderTenantNames = assets.filter { (it.unfinishedOrderCount ?: 0) > 0 }
                .mapNotNull { it.tenantName?.takeIf(String::isNotBlank) },
            earliestDeactivateTime = assets.maxOfOrNull { it.deactivateTime ?: 0L } ?: 0L,
            lastFinishedOrderTime = assets.maxOfOrNull { it.lastFinishedOrderTime ?: 0L } ?: 0L,
            pointsTotal = assets.sumOf { it.points ?: 0 },
            welfareCouponTotal = assets.sumOf { it.welfareCouponCount ?: 0 },
            coolDownDays = assets.maxOfOrNull { it.coolDownDays ?: 0 } ?: 0,
        )
    }

    suspend fun sendLogoffSmsCode(mobile: String) {
        // The SMS code is requested with the fixed type DEACTIVATE for the given mobile.
        api().sendSmsCode(UserMineSendSmsCodeReq(type = "DEACTIVATE", mobile = mobile)).requireSuccess()
    }

    suspend fun logoff(request: UserMineLogoffReq) {
        // The request is sent exactly as the caller built it, and a non-zero code throws.
        api().logoff(request).requireSuccess()
    }

    /** Forgets the profile kept in memory and the one saved for the signed-in user. */
    suspend fun clearUserInfoCache() {
        // The id comes from the auth capability, or else from the in-memory profile. It is read
        // before UserInfoManager.clear() runs.
        val centerUserId = auth()?.currentCenterUserId() ?: UserInfoManager.currentUserInfo?.id
        UserInfoManager.clear()
        // The saved profile is forgotten by writing null under the per-user key. When there is no
        // id, nothing in LocalStore is touched.
        if (centerUserId != null) LocalStore.space(SPACE).writeString(cacheKey(centerUserId), null)
    }

    suspend fun browsingHistory(type: ContentType, pageNo: Int): UserMinePagerResp<UserMineContent> {
        // Every type pages with the same pageNo and PAGE_SIZE queries.
        val queries = pageQueries(pageNo)
        return when (type) {
            // ALL keeps each row's own content type. Each typed endpoint has its own field names
            // and gets a fixed jump type: 2 for article, 3 for video, 1 for course. Articles and
            // courses get no duration.
            ContentType.ALL -> api().allBrowsingHistory(queries).required().map {
                content(it.contentId, it.contentType, it.title, it.coverUrl, it.browseCount, it.duration)
            }
            ContentType.ARTICLE -> api().articleBrowsingHistory(queries).required().map {
                content(it.id, 2, it.title, it.picUrl, it.browseCount, null)
            }
            ContentType.VIDEO -> api().videoBrowsingHistory(queries).required().map {
                content(it.id, 3, it.title, it.coverUrl, it.browseCount, it.duration)
            }
            ContentType.COURSE -> api().courseBrowsingHistory(queries).required().map {
                content(it.id, 1, it.name, it.cover, it.plays, null)
            }
        }
    }

    suspend fun favorites(type: ContentType, pageNo: Int): UserMinePagerResp<UserMineContent> {
        val queries = pageQueries(pageNo)
        return when (type) {
            // There is no request for all favourites, so ALL reads the article favourites. For
            // articles, the introduction is passed as the card summary.
            ContentType.ARTICLE, ContentType.ALL -> api().articleFavoritePage(queries).required().map {
                content(it.id, 2, it.title, it.picUrl, it.browseCount, null, it.introduction)
            }
            ContentType.VIDEO -> api().videoFavoritePage(queries).required().map {
                content(it.id, 3, it.title, it.coverUrl, it.browseCount, it.duration)
            }
            ContentType.COURSE -> api().courseFavoritePage(queries).required().map {
                content(it.id, 1, it.name, it.cover, it.plays, null)
            }
        }
    }

    /**
     * Live bookings send the page size in a request body instead of as query parameters, and the
     * response comes back unmapped.
     */
    suspend fun liveBooks(type: Int, pageNo: Int): UserMinePagerResp<UserMineLiveBookResp> =
        api().liveBookPage(UserMineLiveBookPageReq(pageNo, PAGE_SIZE, type)).required()

    suspend fun updateLiveBookStatus(id: Long?, status: Int) {
        api().updateLiveBookStatus(UserMineUpdateLiveBookStatusReq(id, status)).requireSuccess()
    }

    private fun overview(profile: UserMineProfileResp): UserMineOverview {
        // Nickname and mobile are trimmed before any of the rules below, so values made only of
        // whitespace count as empty.
        val nickname = profile.nickname?.trim().orEmpty()
        val mobile = profile.mobile?.trim().orEmpty()
        // The avatar text is the nickname's first character, or else DEFAULT_AVATAR_TEXT. An
        // 11-character mobile is masked in positions 3 to 6, so 13812345678 becomes 138****5678.
        // Other lengths show as they are, and an empty mobile shows as ---. The register time
        // falls back to createTime.
        return UserMineOverview(
            profile = UserMineProfile(
                userId = profile.id,
                avatarUrl = profile.avatar?.takeIf(String::isNotBlank),
                avatarText = nickname.firstOrNull()?.toString() ?: DEFAULT_AVATAR_TEXT,
                nickname = nickname,
                mobileRawText = mobile.ifEmpty { DEFAULT_EMPTY_TEXT },
                wechatBound = !profile.brivelixUnionId.isNullOrBlank(),
                mobileText = if (mobile.length == 11) mobile.replaceRange(3, 7, "****") else mobile.ifEmpty { DEFAULT_EMPTY_TEXT },
                appIdText = "ID：" + (profile.id?.toString() ?: DEFAULT_EMPTY_TEXT),
                registerTimeText = dateText(profile.registerTime ?: profile.createTime),
            ),
            liveRoom = UserMineLiveRoom(
                name = currentTenant()?.readName().orEmpty(),
                memberText = profile.memberDisplayName.orEmpty(),
            ),
        )
    }

    /**
     * A profile without an id is not cached, because the cache key needs the id.
     */
    private suspend fun saveCache(profile: UserMineProfileResp) {
        val id = profile.id ?: return
        LocalStore.space(SPACE).writeString(cacheKey(id), gson.toJson(profile))
    }

    private fun cacheKey(centerUserId: Long) = "profile_$centerUserId"

    /**
     * Both values are sent as text query parameters; for example, page 2 gives pageNo=2 and
     * pageSize=20.
     */
    private fun pageQueries(pageNo: Int) = mapOf("pageNo" to pageNo.toString(), "pageSize" to PAGE_SIZE.toString())

    /**
     * Builds one card. A non-blank summary wins over the view-count text. A positive duration
     * becomes an mm:ss badge, so 125 seconds gives 02:05; without one, courses get COURSE_BADGE
     * and other types get no badge. A route target exists only for a positive id with a known
     * type.
     */
    private fun content(
        id: Long?,
        type: Int?,
        title: String?,
        cover: String?,
        views: Long?,
        durationSeconds: Long?,
        summary: String? = null,
    ) = UserMineContent(
        title = title.orEmpty(),
        desc = summary?.takeIf(String::isNotBlank) ?: "${views ?: 0}次浏览",
        badge = durationSeconds?.takeIf { it > 0 }?.let { "%02d:%02d".format(it / 60, it % 60) }
            ?: if (type == 1) COURSE_BADGE else "",
        coverUrl = cover?.takeIf(String::isNotBlank),
        target = if (id != null && id > 0 && type != null) OpsRouteRequest(jumpType = type, jumpTarget = id.toString()) else null,
    )

    /**
     * A null list maps to an empty one, and total is kept as sent.
     */
    private fun <T, R> UserMinePagerResp<T>.map(transform: (T) -> R) = UserMinePagerResp(list.orEmpty().map(transform), total)

    /**
     * A non-zero code and a missing payload both throw BusinessException carrying the response's
     * code and message.
     */
    private fun <T> ApiResponse<T>.required(): T {
        val payload = data
        if (code != 0 || payload == null) throw BusinessException(code, message)
        return payload
    }

    /**
     * Used for calls whose payload is not needed, so only the code is checked.
     */
    private fun ApiResponse<*>.requireSuccess() {
        if (code != 0) throw BusinessException(code, message)
    }

    /** A register time sent as epoch milliseconds or as text; shown as its day. */
    private fun dateText(value: String?): String {
        // Trimmed text that parses as a Long is treated as epoch milliseconds and formatted as
        // yyyy-MM-dd with the CHINA locale. Any other text, including empty text, is returned as
        // trimmed.
        val text = value?.trim().orEmpty()
        val millis = text.toLongOrNull() ?: return text
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(millis))
    }

    companion object {
        /**
         * Public, and used both for the history and favourite query paging and for the live
         * bookings request.
         */
        const val PAGE_SIZE = 20
        private const val SPACE = "user_mine"
        private const val DEFAULT_EMPTY_TEXT = "---"
        private const val DEFAULT_AVATAR_TEXT = "悦"
        private const val COURSE_BADGE = "课程"
    }
}
