/*
 * A single check for a rule set: subclasses decide isValid, and setMessage stores the text shown
 * when the check fails.
 */
package toast

import functions.Callback

/**
 * 验证规则
 */
abstract class ToastRule {

    internal var message: String? = null
        private set

    internal var action: Callback<Unit>? = null
        private set

    /**
     * 设置提示信息
     */
    fun setMessage(errorMsg: String): ToastRule
	{
        this.message = errorMsg
        return this
    }

    /**
     * 是否有效
     */
    internal abstract fun isValid(): Boolean
}
