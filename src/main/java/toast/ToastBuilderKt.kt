package toast

import android.view.Gravity
import functions.ToastConfigurator

/**
 * 创建规则集
 */
inline fun toastRuleSet(toastGravity: Int = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL,
                        block: ToastConfigurator): ToastRuleSet
		= ToastRuleSet(toastGravity).apply(block)
