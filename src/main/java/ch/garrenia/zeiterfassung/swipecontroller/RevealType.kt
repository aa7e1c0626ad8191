package ch.garrenia.zeiterfassung.swipecontroller

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import ch.garrenia.zeiterfassung.R

/**
 * What a revealed button shows: its label and its background colour.
 */
enum class RevealType(@StringRes val textRes: Int, @ColorRes val colorRes: Int) {
    DELETE(R.string.swipe_controller_delete_text, R.color.swipe_controller_delete_color)
}
