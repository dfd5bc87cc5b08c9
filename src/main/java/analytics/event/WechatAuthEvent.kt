/*
 * Event payload that pairs a WeChat auth code with the scene it came from.
 */
package analytics.event

data class WechatAuthEvent(val code: String, val scene: WechatScene)
