/*
 * Turns JSON strings sent from web pages into BrivelixWebNavigationRequest values for the app to
 * act on. Each public entry point first runs parsePayload, which treats null or blank text as an
 * empty object and returns null for anything that is not a well-formed JSON object. A null result
 * from an entry point means the input or a required value could not be used, while Invalid and
 * Unsupported carry the path back. parseNavigateToAppPage also unwraps a nested args string and
 * merges extraData over the top-level fields before dispatching on the normalized path. The
 * private helpers read fields leniently, trying several key names in order and accepting numbers
 * either as JSON numbers or as strings.
 */
package com.brivelix.yuehome.web

import kotlin.text.isBlank
import kotlin.text.startsWith
import kotlin.text.trim
import org.json.JSONObject

object BrivelixWebNavigationRequestParser {
  private const val KEY_PATH = "path"
  private const val KEY_ARGS = "args"
  private const val KEY_TAB = "tab"
  private const val KEY_TAB_NAME = "tabName"
  private const val KEY_HOME_TAB_NAME = "home_tab_name"
  private const val KEY_ID = "id"
  private const val KEY_ARTICLE_ID = "articleId"
  private const val KEY_COURSE_ID = "courseId"
  private const val KEY_VIDEO_ID = "videoId"
  private const val KEY_COLLECTION_ID = "collectionId"
  private const val KEY_EVALUATE = "evaluate"
  private const val KEY_FEEDBACK_EVALUATE = "feedbackEvaluate"
  private const val KEY_FEEDBACK_ID = "feedbackId"
  private const val KEY_EXTRA_DATA = "extraData"

  private const val PATH_SWITCH_TENANT = "switchtenant"
  private const val PATH_COURSE_SEARCH = "coursesearch"
  private const val PATH_COLLECTION = "collection"
  private const val PATH_ARTICLE = "article"
  private const val PATH_PERMISSION = "permission"
  private const val PATH_PROFILE = "profile"
  private const val PATH_BROWSER_HISTORY = "browserhistory"
  private const val PATH_AD_MANAGER = "admanager"
  private const val PATH_FEEDBACK = "feedback"
  private const val PATH_FEEDBACK_LIST = "feedbacklist"
  private const val PATH_FEEDBACK_DETAIL = "feedbackdetail"
  private const val PATH_RESERVATION = "reservation"
  private const val PATH_BACK = "back"
  private const val PATH_HOME = "home"
  private const val PATH_LIFE = "life"
  private const val PATH_MAIN = "main"
  private const val PATH_MINE = "mine"
  private const val PATH_CLOSE = "close"
  private const val PATH_LOGIN = "login"
  private const val PATH_VIDEO = "video"
  private const val PATH_ARTICLE_SEARCH = "articlesearch"
  private const val PATH_CUSTOMER_SERVICE = "customerservice"
  private const val PATH_VIDEO_ARTICLE = "videoarticle"
  private const val PATH_VIDEO_COLLECTION = "videocollection"
  private const val PATH_COURSE = "course"
  private const val PATH_ABOUT_US = "aboutus"
  private const val PATH_QR_SCAN = "qrscan"
  private const val PATH_SETTING = "setting"

  /**
   * Reads the tab from tab, tabName or home_tab_name. Null or blank args give an empty payload and
   * so the HOME tab; text that is not a JSON object, or a tab value for which fromBridgeValue
   * gives no tab, yields null.
   */
  fun parseJumpToMain(args: String?): BrivelixWebNavigationRequest? {
    val payload = parsePayload(args) ?: return null
    val tab = parseTab(payload, BrivelixMainTab.HOME) ?: return null
    return BrivelixWebNavigationRequest.MainTab(tab)
  }

  fun parseNavigateToAppPage(args: String?): BrivelixWebNavigationRequest? {
    val payload = parseNavigatePayload(args) ?: return null
    val rawPath = payload.optString(KEY_PATH, "")
    // Surrounding whitespace and slashes are stripped, and only the matching is case-insensitive:
    // " /Article/ " becomes "Article" and selects the article branch, while Invalid and
    // Unsupported receive the un-lowercased "Article".
    val path = rawPath.trim().trim('/')
    val navigationData = navigationData(payload)
    // A missing path is read as the empty string, matches no branch and ends as Unsupported("").
    return when (path.lowercase()) {
      PATH_SWITCH_TENANT -> BrivelixWebNavigationRequest.AppPage(AppPageKind.SWITCH_TENANT)
      PATH_COURSE_SEARCH -> BrivelixWebNavigationRequest.AppPage(AppPageKind.COURSE_SEARCH)
      PATH_COLLECTION -> BrivelixWebNavigationRequest.AppPage(AppPageKind.COLLECTION)
      PATH_ARTICLE_SEARCH -> BrivelixWebNavigationRequest.AppPage(AppPageKind.ARTICLE_SEARCH)
      PATH_CUSTOMER_SERVICE -> BrivelixWebNavigationRequest.AppPage(AppPageKind.CUSTOMER_SERVICE)
      PATH_PERMISSION -> BrivelixWebNavigationRequest.AppPage(AppPageKind.PERMISSION)
      PATH_PROFILE -> BrivelixWebNavigationRequest.AppPage(AppPageKind.PROFILE)
      PATH_BROWSER_HISTORY -> BrivelixWebNavigationRequest.AppPage(AppPageKind.BROWSER_HISTORY)
      PATH_AD_MANAGER -> BrivelixWebNavigationRequest.AppPage(AppPageKind.AD_MANAGER)
      PATH_RESERVATION -> BrivelixWebNavigationRequest.AppPage(AppPageKind.RESERVATION)
      PATH_FEEDBACK_LIST -> BrivelixWebNavigationRequest.AppPage(AppPageKind.FEEDBACK_LIST)
      PATH_FEEDBACK -> BrivelixWebNavigationRequest.AppPage(AppPageKind.FEEDBACK)
      PATH_ABOUT_US -> BrivelixWebNavigationRequest.AppPage(AppPageKind.ABOUT_US)
      PATH_SETTING -> BrivelixWebNavigationRequest.AppPage(AppPageKind.SETTING)
      // Content branches try the specific id key before the generic id, and return null, not
      // Invalid, when neither holds a positive number.
      PATH_ARTICLE -> parseContent(navigationData, ContentRequestKind.ARTICLE, KEY_ARTICLE_ID, KEY_ID)
      PATH_COURSE -> parseContent(navigationData, ContentRequestKind.COURSE, KEY_COURSE_ID, KEY_ID)
      PATH_VIDEO -> parseContent(navigationData, ContentRequestKind.VIDEO, KEY_VIDEO_ID, KEY_ID)
      PATH_VIDEO_ARTICLE -> parseContent(navigationData, ContentRequestKind.VIDEO_ARTICLE, KEY_VIDEO_ID, KEY_ID)
      PATH_VIDEO_COLLECTION -> parseContent(navigationData, ContentRequestKind.VIDEO_COLLECTION, KEY_COLLECTION_ID, KEY_ID)
      PATH_FEEDBACK_DETAIL -> parseFeedbackDetail(path, navigationData)
      PATH_BACK -> BrivelixWebNavigationRequest.Back
      PATH_HOME -> BrivelixWebNavigationRequest.MainTab(BrivelixMainTab.HOME)
      PATH_LIFE -> BrivelixWebNavigationRequest.MainTab(BrivelixMainTab.LIFE)
      // Unlike home, life and mine, main reads the tab from the merged data and returns null
      // whenever parseTab does.
      PATH_MAIN -> parseTab(navigationData, BrivelixMainTab.HOME)?.let { BrivelixWebNavigationRequest.MainTab(it) }
      PATH_MINE -> BrivelixWebNavigationRequest.MainTab(BrivelixMainTab.MINE)
      PATH_CLOSE -> BrivelixWebNavigationRequest.Close
      PATH_LOGIN -> BrivelixWebNavigationRequest.Login
      PATH_QR_SCAN -> BrivelixWebNavigationRequest.QrScan
      "community" -> {
        // The community home branch needs no id, and source falls back to "unknown" when it is
        // absent.
        BrivelixWebNavigationRequest.Community(
          "home",
          null,
          navigationData.optString("source", "unknown"),
        )
      }
      "communityprofile" -> {
        val userId = firstCommunityId(navigationData, "profileUserId", "userId")
        if (userId == null) {
          BrivelixWebNavigationRequest.Invalid(path, "missing userId")
        } else {
          BrivelixWebNavigationRequest.Community(
            "profile",
            userId,
            navigationData.optString("source", "unknown"),
          )
        }
      }
      "communitydetail" -> {
        val noteId = firstCommunityId(navigationData, "noteId", "contentId")
        if (noteId == null) {
          BrivelixWebNavigationRequest.Invalid(path, "missing noteId")
        } else {
          BrivelixWebNavigationRequest.Community(
            "detail",
            noteId,
            navigationData.optString("source", "unknown"),
          )
        }
      }
      else -> BrivelixWebNavigationRequest.Unsupported(path)
    }
  }

  fun parseContentMethod(
    arguments: String?,
    kind: ContentRequestKind,
    idKey: String,
  ): BrivelixWebNavigationRequest? {
    // Reads only idKey, with no fallback to id and no extraData merging; the elvis return exits
    // the whole function when the arguments are not a JSON object.
    return parseContent(parsePayload(arguments) ?: return null, kind, idKey)
  }

  private fun parseNavigatePayload(args: String?): JSONObject? {
    val payload = parsePayload(args) ?: return null
    if (payload.optString(KEY_PATH, "").isNotBlank()) {
      return payload
    }
    // Without a path, the real payload may be nested as a JSON string under "args".
    val nestedArgs = payload.optString(KEY_ARGS, "").trim()
    // If the nested string does not parse, the request is rejected with null rather than falling
    // back to the outer payload.
    return if (nestedArgs.isNotBlank()) {
      parsePayload(nestedArgs)
    } else {
      // With neither a path nor args the outer payload is kept, and it later ends as Unsupported
      // with an empty path.
      payload
    }
  }

  private fun parseContent(
    payload: JSONObject,
    kind: ContentRequestKind,
    vararg idKeys: String,
  ): BrivelixWebNavigationRequest? {
    val id = firstPositiveLong(payload, *idKeys) ?: return null
    return BrivelixWebNavigationRequest.Content(kind, id)
  }

  private fun parseFeedbackDetail(path: String, payload: JSONObject): BrivelixWebNavigationRequest {
    // feedbackId is tried before id; evaluate defaults to false when neither evaluate key holds a
    // recognized value.
    val feedbackId = firstPositiveLong(payload, KEY_FEEDBACK_ID, KEY_ID)
    return if (feedbackId != null) {
      BrivelixWebNavigationRequest.FeedbackDetail(
        feedbackId = feedbackId,
        evaluate = firstBoolean(payload, false, KEY_EVALUATE, KEY_FEEDBACK_EVALUATE),
      )
    } else {
      BrivelixWebNavigationRequest.Invalid(path, "missing feedbackId")
    }
  }

  private fun parseTab(payload: JSONObject, defaultTab: BrivelixMainTab): BrivelixMainTab? {
    val tabValue = firstNotBlankString(payload, KEY_TAB, KEY_TAB_NAME, KEY_HOME_TAB_NAME)
    // Blank means no tab key was given, which selects defaultTab without consulting
    // fromBridgeValue.
    if (tabValue.isBlank()) {
      return defaultTab
    }
    return BrivelixMainTab.fromBridgeValue(tabValue)
  }

  private fun parsePayload(args: String?): JSONObject? {
    val text = args?.trim().orEmpty()
    if (text.isEmpty()) {
      // Empty input becomes an empty object, so callers fall through to their defaults instead of
      // failing.
      return JSONObject()
    }
    // Text not starting with a brace, such as a JSON array or a bare string, is rejected before
    // parsing; malformed objects are caught below and also give null.
    if (!text.startsWith("{")) {
      return null
    }
    return runCatching { JSONObject(text) }.getOrNull()
  }

  // Merges the "extraData" object (or JSON string) into the top-level fields.
  private fun navigationData(payload: JSONObject): JSONObject {
    // Without a usable extraData the original payload object itself is returned.
    val extraData = optJsonObjectOrString(payload, KEY_EXTRA_DATA) ?: return payload
    return JSONObject().apply {
      payload.keys().forEach { key ->
        if (key != KEY_EXTRA_DATA) {
          put(key, payload.opt(key))
        }
      }
      // extraData entries are written last and so override top-level keys:
      // {"path":"article","id":1,"extraData":{"id":2}} resolves to id 2.
      extraData.keys().forEach { key ->
        put(key, extraData.opt(key))
      }
    }
  }

  private fun optJsonObjectOrString(payload: JSONObject, name: String): JSONObject? {
    // extraData may arrive as a nested object or as a JSON object encoded in a string; any other
    // value, including a string not starting with a brace, counts as absent.
    payload.optJSONObject(name)?.let { return it }
    val text = payload.optString(name, "").trim()
    if (!text.startsWith("{")) {
      return null
    }
    return parsePayload(text)
  }

  private fun firstNotBlankString(payload: JSONObject, vararg names: String): String {
    names.forEach { name ->
      val value = payload.optString(name, "").trim()
      if (value.isNotBlank()) {
        return value
      }
    }
    return ""
  }

  private fun firstPositiveLong(payload: JSONObject, vararg names: String): Long? {
    names.forEach { name ->
      val raw = payload.opt(name)
      // Numbers are truncated, so 3.9 gives 3, while strings must be whole integers: "12" gives 12
      // but "12.0" gives null. Zero and negative values fall through to the next key.
      val value = when (raw) {
        is Number -> raw.toLong()
        is String -> raw.trim().toLongOrNull()
        else -> null
      }
      if (value != null && value > 0L) {
        return value
      }
    }
    return null
  }

  private fun firstCommunityId(payload: JSONObject, vararg names: String): Long? {
    names.forEach { name ->
      val raw = payload.opt(name) ?: return@forEach
      // Unlike firstPositiveLong, every value goes through toString, so a JSON number 12 reads as
      // 12 but 12.5 becomes "12.5" and is skipped.
      val value = raw.toString().trim().toLongOrNull()
      if (value != null && value > 0L) {
        return value
      }
    }
    return null
  }

  /**
   * The first key whose value is a boolean, a number or one of the listed words decides the
   * result. A non-zero number such as 2 counts as true, and any other string falls through to the
   * next key.
   */
  private fun firstBoolean(payload: JSONObject, defaultValue: Boolean, vararg names: String): Boolean {
    names.forEach { name ->
      when (val raw = payload.opt(name)) {
        is Boolean -> return raw
        is Number -> return raw.toInt() != 0
        is String -> when (raw.trim().lowercase()) {
          "1", "true", "y", "yes" -> return true
          "0", "false", "n", "no" -> return false
        }
      }
    }
    return defaultValue
  }
}
