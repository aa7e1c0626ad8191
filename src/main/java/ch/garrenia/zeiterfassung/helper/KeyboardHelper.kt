/*
 * Shows or hides the soft keyboard. The View overloads look up the view's insets controller and
 * show or hide the IME inset type on it. hideKeyboardFrom instead asks the input method service
 * directly, using the view's window token.
 */
package ch.garrenia.zeiterfassung.helper

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object KeyboardHelper {
    /**
     * Yields null and does nothing when no insets controller is found for the view.
     */
    fun showKeyboard(view: View): Unit? =
        ViewCompat.getWindowInsetsController(view)?.let { showKeyboard(it) }

    fun hideKeyboard(view: View): Unit? =
        ViewCompat.getWindowInsetsController(view)?.let { hideKeyboard(it) }

    private fun showKeyboard(insetsController: WindowInsetsControllerCompat) {
        insetsController.show(WindowInsetsCompat.Type.ime())
    }

    private fun hideKeyboard(insetsController: WindowInsetsControllerCompat) {
        insetsController.hide(WindowInsetsCompat.Type.ime())
    }

    fun hideKeyboardFrom(context: Context, view: View) {
        val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A flags value of 0 requests hiding even if the keyboard was shown explicitly.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
