package event

/** Asks the home page to reload. */
class HomeRefreshEvent

/** Asks the mine page to reload. */
class MineRefreshEvent

/** A tab of the main screen was selected. */
class TabEvent(val tab: String)

/** The home page was exposed again. */
class ExposeEvent

/** A tenant was bound to the user. */
class BindTenantEvent

/** The user was bound (signed in to a tenant). */
class BindUserEvent

/** A message sent to an open web page. */
class MessageEvent(val message: String)
