/*
 * Event payload for a WeChat payment result, with success defaulting to true when omitted.
 */
package analytics.event

data class WechatPayEvent(val success: Boolean = true)
