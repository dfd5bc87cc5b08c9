package rule

import android.widget.TextView
import com.brivelix.common.function.isMobile
import toast.ToastRule

/** Holds when the view's text, trimmed, is not empty. */
class NotEmptyRule(private val view: TextView) : ToastRule() {
    override fun isValid() = view.text.toString().trim().isNotEmpty()
}

/** Holds when the text, trimmed, is a mainland mobile number (11 digits, starting with 1). */
class PhoneRule(private val phone: String) : ToastRule() {
    override fun isValid() = phone.trim().isMobile()
}
