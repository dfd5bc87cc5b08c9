package app.model

/** What the home page shows: its content, or the prompt to bind a store first. */
enum class HomePageLoadType {
    NORMAL,
    BIND_STORE,
}
