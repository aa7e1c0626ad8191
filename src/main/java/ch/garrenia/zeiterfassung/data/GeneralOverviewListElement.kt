/*
 * Immutable value holding an object of type T with title texts, two date strings, a state drawable
 * with its description, and View visibility constants.
 */
package ch.garrenia.zeiterfassung.data

import android.graphics.drawable.Drawable
import android.view.View

data class GeneralOverviewListElement<out T>(
    val originalObject: T,
    val titleBold: String = "",
    val titleNormal: String,
    val titleBoldVisibility: Int = View.GONE,
    val dateString1: String,
    val dateString2: String,
    val dateString2Visibility: Int = View.VISIBLE,
    val stateDrawable: Drawable?,
    val stateContentDescription: String,
    val enabled: Boolean = true
)
