package ch.garrenia.zeiterfassung

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * The text field of search inputs (e.g. the customer list's search), inflated from layouts inside a
 * TextInputLayout. The screens using it hide the keyboard when it loses focus.
 */
class KeyboardEditText : TextInputEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
