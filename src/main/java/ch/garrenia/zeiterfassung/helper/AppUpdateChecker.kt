/*
 * Checks whether the backend reports a newer build than the installed one and shows a matching
 * dialog. runAppUpdateCheck fetches update info through the repository manager using a list of
 * application ids, then either continues directly or hands off to showUpdateDialog, which compares
 * the forced and notifying version codes with BuildConfig.VERSION_CODE. Dialogs are created on the
 * main dispatcher, and the visible one is kept in lastDialog so that every new dialog or no-dialog
 * outcome first dismisses the previous one. A notifying update is recorded as dismissed once
 * shown, so the same details are not offered again until the backend reports different ones or no
 * update at all.
 */
package ch.garrenia.zeiterfassung.helper

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.UiThread
import androidx.appcompat.app.AlertDialog
import ch.garrenia.zeiterfassung.BuildConfig
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.updateCheck.UpdateInfo
import ch.garrenia.zeiterfassung.repository.RepositoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

object AppUpdateChecker {
    /**
     * Single shared reference to the dialog shown last, written by both show methods and cleared
     * in the no-dialog paths; in the shown code it is only touched on the main thread (UiThread
     * methods or Dispatchers.Main blocks).
     */
    internal var lastDialog: Dialog? = null

    /**
     * Prüft auf neue App Versionen und zeigt falls nötig ein Update Dialog an.
     *
     * @param repositoryManager Manager, bei null wird keine Prüfung durchgeführt
     * @param showNotifyingDialog Soll der Dialog für Nicht Pflicht Updates (einmal pro Update) gezeigt werden?
     */
    suspend fun runAppUpdateCheck(context: Context,
                                  repositoryManager: RepositoryManager?,
                                  showNotifyingDialog: Boolean,
                                  updateCallback: (restartApp: Boolean) -> Unit,
                                  continueCallback: () -> Unit) {
        val updateInfo = checkForAppUpdate(repositoryManager)
        // A null result (no manager) calls continueCallback on the caller's dispatcher, whereas
        // every other path switches to Dispatchers.Main first.
        if (updateInfo == null) {
            continueCallback()
        } else {
            showUpdateDialog(context, repositoryManager, updateInfo, showNotifyingDialog, updateCallback, continueCallback)
        }
    }

    /**
     * Play Store App öffnen
     *
     * @param context Context
     */
    fun openPlayStore(context: Context): Boolean {
        // nur die ersten drei Teile der App ID verwenden
        val appId = BuildConfig.APPLICATION_ID.split(".").take(3).joinToString(".")
        // For example, an id with four parts such as "a.b.c.debug" yields "a.b.c" in the store
        // link.
        val playStoreIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=$appId")
        ).apply {
            // Restricting the intent to the Play Store package keeps the https link from resolving
            // to a browser instead.
            setPackage("com.android.vending")
        }

        // Resolving before launching lets the method show a toast and return false when no enabled
        // handler exists; a non-exported activity is accepted only if it belongs to this app's own
        // package.
        val resolveActivityInfo = playStoreIntent.resolveActivityInfo(context.packageManager, 0)
        if (resolveActivityInfo == null || !resolveActivityInfo.isEnabled || (!resolveActivityInfo.exported && resolveActivityInfo.packageName != context.packageName)) {
            // Logging runs only in debug builds or when a Timber tree is planted; the same guard
            // precedes every log call here.
            if (BuildConfig.DEBUG || Timber.treeCount() > 0) {
                Timber.w(null as Throwable?, "can't open play store.")
            }
            Toast.makeText(context, R.string.app_update_failed_to_open_store, Toast.LENGTH_LONG).show()
            return false
        }

        // The activity can still be missing at launch time, so the exception path repeats the
        // toast and returns false.
        try {
            context.startActivity(playStoreIntent)
            return true
        } catch (e: ActivityNotFoundException) {
            if (BuildConfig.DEBUG || Timber.treeCount() > 0) {
                Timber.w(e, "can't open play store.")
            }
            Toast.makeText(context, R.string.app_update_failed_to_open_store, Toast.LENGTH_LONG).show()
            return false
        }
    }

    /**
     * Update Info vom Backend abfragen und Auswerten. Restultat im UpdateInfo Objekt.
     * null wenn keine App Version Daten abgefragt werden konnten.
     *
     * @param repositoryManager RepositoryManager zum Backend
     * @return Zusammenfassung der Update-Infos oder null, wenn keine App-Version Daten abgefragt werden konnten
     */
    private suspend fun checkForAppUpdate(repositoryManager: RepositoryManager?): UpdateInfo? {
        // Without a manager no check is made, and the caller treats the null as "nothing to show".
        if (repositoryManager == null) {
            return null
        }

        val appIds = getAppIdPriorityList()
        return repositoryManager.loadAppUpdateInfo(appIds)
    }

    /**
     * App Ids generieren nach Priorität gemäss Versuchsreihenfolge. Beginnt mit der aktuellen App ID
     * und versucht alle Parent App Ids bis zur App ID mit drei Teilen.
     *
     * @return App IDs gemäss Versuchsreihenfolge.
     */
    private fun getAppIdPriorityList(): List<String> {
        val appIdParts = BuildConfig.APPLICATION_ID.split(".")
        val result: MutableList<String> = mutableListOf()

        // Post-decrement adds the current length and then shrinks it: with parts "a.b.c.d.e" the
        // list becomes "a.b.c.d.e", "a.b.c.d", "a.b.c"; fewer than three parts yield an empty
        // list.
        var length = appIdParts.size
        while (length >= 3) {
            result += appIdParts.take(length--).joinToString(".")
        }

        return result
    }

    /**
     * Dialog anzeigen, je nach Update-Stärke Optionen anpassen.
     *
     * @param context Context
     * @param updateInfo Update Info
     */
    private suspend fun showUpdateDialog(context: Context,
                                         repositoryManager: RepositoryManager?,
                                         updateInfo: UpdateInfo,
                                         showNotifyingDialog: Boolean,
                                         updateCallback: (restartApp: Boolean) -> Unit,
                                         continueCallback: () -> Unit) {
        // Branches are tested in order, so a newer forced update wins even when a newer notifying
        // update also exists.
        when {
            updateInfo.forcedUpdate.versionCode > BuildConfig.VERSION_CODE -> {
                if (BuildConfig.DEBUG || Timber.treeCount() > 0) {
                    Timber.d(null as Throwable?, "forced update available")
                }
                // The dialog is built and shown on the main thread; the forced path passes no
                // continueCallback, so control only leaves through updateCallback.
                withContext(Dispatchers.Main) {
                    showForceUpdateDialog(
                        context,
                        updateInfo.forcedUpdate.versionName,
                        updateCallback
                    )
                }
            }
            updateInfo.notifyingUpdate.versionCode > BuildConfig.VERSION_CODE -> {
                if (BuildConfig.DEBUG || Timber.treeCount() > 0) {
                    Timber.d(null as Throwable?, "notifying update available")
                }

                // The stored details are compared by equals with the reported notifying update; a
                // null store or null manager never matches.
                val dismissedUpdateInfo = repositoryManager?.loadDismissedNotifyingUpdateDetailsLocal()

                // When showNotifyingDialog is false the update is neither shown nor recorded, so a
                // later call with the flag set can still offer it.
                if (showNotifyingDialog && updateInfo.notifyingUpdate != dismissedUpdateInfo) {
                    // Recorded before showing, so the update counts as dismissed whether the user
                    // accepts, refuses or cancels.
                    repositoryManager?.storeDismissedNotifyingUpdateDetails(updateInfo.notifyingUpdate)
                    withContext(Dispatchers.Main) {
                        showNotifyUpdateDialog(
                            context,
                            updateInfo.notifyingUpdate.versionName,
                            updateCallback,
                            continueCallback
                        )
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // Closing and clearing the old dialog ensures no stale update prompt stays
                        // on screen while the app continues.
                        dismissLastDialog()
                        lastDialog = null
                        if (BuildConfig.DEBUG || Timber.treeCount() > 0) {
                            Timber.d(null as Throwable?, "don't show dialog")
                        }
                        continueCallback()
                    }
                }
            }
            else -> {
                // With no newer version the stored dismissal is cleared, so a future notifying
                // update is offered even if it equals one dismissed earlier.
                repositoryManager?.removeDismissedNotifyingUpdateDetails()
                withContext(Dispatchers.Main) {
                    dismissLastDialog()
                    lastDialog = null
                    if (BuildConfig.DEBUG || Timber.treeCount() > 0) {
                        Timber.d(null as Throwable?, "no updates available.")
                    }
                    continueCallback()
                }
            }
        }
    }

    /**
     * Update Dialog für optionale Updates anzeigen.
     */
    @UiThread
    internal fun showNotifyUpdateDialog(context: Context,
                                        versionName: String,
                                        updateCallback: (restartApp: Boolean) -> Unit,
                                        continueCallback: () -> Unit) {
        // Only one update dialog is kept open; the previous one is closed before the reference is
        // replaced.
        dismissLastDialog()
        lastDialog = AlertDialog.Builder(context).apply {
            setTitle(R.string.app_update_notify_title)
            setMessage(context.getString(R.string.app_update_notify_message, versionName))
            setPositiveButton(R.string.app_update_notify_positive_text) { _, _ ->
                if (BuildConfig.DEBUG || Timber.treeCount() > 0) {
                    Timber.i(null as Throwable?, "app update accepted")
                }
                // Optional update passes restartApp = false, the forced dialog passes true.
                updateCallback(false)
            }
            setNegativeButton(R.string.app_update_notify_negative_text) { _, _ ->
                if (BuildConfig.DEBUG || Timber.treeCount() > 0) {
                    Timber.i(null as Throwable?, "app update refused")
                }
                continueCallback()
            }
            // Cancelling via back or a touch outside is handled the same as refusing: the app
            // continues.
            setOnCancelListener {
                // Dialog abgebrochen, z.B. Zurücktaste gedrückt
                continueCallback()
            }

            setCancelable(true)
        }.show()
    }

    /**
     * Update Dialog für zwingende Updates anzeigen.
     *
     * @param context Context
     * @param updateCallback Callback zum Update laden
     */
    @UiThread
    internal fun showForceUpdateDialog(context: Context,
                                       versionName: String,
                                       updateCallback: (restartApp: Boolean) -> Unit) {
        dismissLastDialog()
        lastDialog = AlertDialog.Builder(context).apply {
            setTitle(R.string.app_update_force_title)
            setMessage(context.getString(R.string.app_update_force_message, versionName))
            setPositiveButton(R.string.app_update_force_positive_text) { _, _ ->
                if (BuildConfig.DEBUG || Timber.treeCount() > 0) {
                    Timber.i(null as Throwable?, "app update accepted")
                }
                updateCallback(true)
            }

            // Not cancelable and with only a positive button, so the user cannot bypass a forced
            // update from this dialog.
            setCancelable(false)
        }.show()
    }

    /**
     * Zuletzt angezeigten Dialog schliessen, falls er noch sichtbar ist.
     */
    internal fun dismissLastDialog() {
        // Copied to a local value so the mutable property can be smart-cast and checked
        // consistently.
        val dialog = lastDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
