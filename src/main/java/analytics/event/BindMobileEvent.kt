/*
 * Analytics event payload carrying a mobile number that may be null.
 */
package analytics.event

data class BindMobileEvent(val mobile: String?)
