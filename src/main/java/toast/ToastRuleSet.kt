/*
 * An ordered set of rules, validated in insertion order. Adding the same rule twice keeps only one
 * entry.
 */
package toast

import com.meldatra.libbase.extensions.showToast
import functions.Callback

/**
 * 验证规则集合
 */
class ToastRuleSet(
		private val toastGravity: Int
) : LinkedHashSet<ToastRule>() {

    /**
     * 添加规则
     */
    fun addRule(rule: ToastRule): ToastRuleSet {
        add(rule)
        return this
    }

    /**
     * 校验是否通过
     */
    fun validate(callback: Callback<Unit>? = null): Boolean {
        // Stops at the first failing rule. That rule runs its action, shows its message with this
        // set's gravity, and returns false. An empty set passes and runs the callback.
        forEach {
            if (!it.isValid()) {
                it.action?.invoke()
                it.message?.also { msg -> showToast(msg, toastGravity) }
                return false
            }
        }
        callback?.invoke()
        return true
    }
}
