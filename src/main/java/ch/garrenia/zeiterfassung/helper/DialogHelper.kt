/*
 * Builds AppCompat alert dialogs from a caller-supplied builder block, either showing them at once
 * or only creating them. The single-choice variant fills the list from a string-array resource. It
 * routes an item tap to onItemSelected, and both the negative button and a cancel to onCancel.
 * Timber logging runs only when a tree is planted.
 */
package ch.garrenia.zeiterfassung.helper

import android.content.Context

import androidx.annotation.ArrayRes
import androidx.appcompat.app.AlertDialog

import ch.garrenia.zeiterfassung.R

import timber.log.Timber

object DialogHelper {
    /**
     * show() both creates and displays the dialog, so the returned instance is already on screen.
     */
    inline fun showAlertDialog(context: Context, builder: AlertDialog.Builder.() -> Unit): AlertDialog =
        AlertDialog.Builder(context).apply(builder).show()

    /**
     * Returns the dialog without displaying it; the caller must call show() itself.
     */
    inline fun createAlertDialog(context: Context, builder: AlertDialog.Builder.() -> Unit): AlertDialog =
        AlertDialog.Builder(context).apply(builder).create()

    fun showSimpleSingleChoiceDialog(context: Context, @ArrayRes options: Int, onItemSelected: (Int) -> Unit, onCancel: () -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(context).apply {
            // which is the zero-based index into the options array, passed unchanged to
            // onItemSelected.
            setItems(options) { dialog, which ->
                if (Timber.treeCount() > 0) {
                    Timber.i("selected element: $which")
                }
                onItemSelected(which)
            }
            setNegativeButton(R.string.simple_single_choice_dialog_cancel_text) { dialog, which ->
                if (Timber.treeCount() > 0) {
                    Timber.i("negative button clicked")
                }
                onCancel()
            }
            // Fires on back press or outside touch because the dialog is cancelable, so onCancel
            // has two sources: this listener and the negative button.
            setOnCancelListener {
                if (Timber.treeCount() > 0) {
                    Timber.i("Dialog cancelled")
                }
                onCancel()
            }
            setCancelable(true)
        }
        return builder.show()
    }
}
