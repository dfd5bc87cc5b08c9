package com.brivelix.yuehome.web

/** What a web page asked the app to open, as BrivelixWebNavigationRequestParser reads it. */
sealed interface BrivelixWebNavigationRequest {
    data class MainTab(val tab: BrivelixMainTab) : BrivelixWebNavigationRequest

    data class Content(val kind: ContentRequestKind, val contentId: Long) : BrivelixWebNavigationRequest

    data class AppPage(val kind: AppPageKind) : BrivelixWebNavigationRequest

    data class FeedbackDetail(val feedbackId: Long, val evaluate: Boolean) : BrivelixWebNavigationRequest

    /** A community page: "home", "profile" or "detail", with the user or note [id]. */
    data class Community(val page: String, val id: Long?, val source: String) : BrivelixWebNavigationRequest

    data object QrScan : BrivelixWebNavigationRequest

    data object Login : BrivelixWebNavigationRequest

    data object Close : BrivelixWebNavigationRequest

    data object Back : BrivelixWebNavigationRequest

    data class Invalid(val path: String, val message: String) : BrivelixWebNavigationRequest

    data class Unsupported(val path: String) : BrivelixWebNavigationRequest
}

/** A native content page; [jumpType] is its operations jump type (1 course, 2 article, 3 video, 4 collection), null when a link opens it. */
enum class ContentRequestKind(val jumpType: Int?) {
    ARTICLE(2),
    VIDEO_ARTICLE(null),
    VIDEO(3),
    VIDEO_COLLECTION(4),
    COURSE(1),
}

/** An app page a web page may open; [requiresLogin] pages start the login first when signed out. */
enum class AppPageKind(val requiresLogin: Boolean) {
    RESERVATION(false),
    ARTICLE_SEARCH(false),
    COURSE_SEARCH(false),
    PROFILE(true),
    SETTING(false),
    ABOUT_US(false),
    AD_MANAGER(false),
    BROWSER_HISTORY(true),
    CUSTOMER_SERVICE(false),
    COLLECTION(true),
    FEEDBACK(true),
    FEEDBACK_LIST(true),
    SWITCH_TENANT(true),
    PERMISSION(false),
}
