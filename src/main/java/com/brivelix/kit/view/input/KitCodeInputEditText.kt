/*
 * An EditText that takes numeric input and stops at six characters. Both settings are applied in
 * init, after the base constructor has read any XML attributes, so they replace XML settings for
 * input type and filters.
 */
package com.brivelix.kit.view.input

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** An input for a numeric verification code of [CODE_LENGTH] digits. */
class KitCodeInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // Replaces any existing filters with only the length filter, so a seventh digit or a
        // longer paste is cut to six characters.
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
    }

    private companion object {
        const val CODE_LENGTH = 6
    }
}
