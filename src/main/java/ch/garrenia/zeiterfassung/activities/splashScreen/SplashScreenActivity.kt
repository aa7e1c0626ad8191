/*
 * Holds a splash screen until two independent gates pass, then forwards the launch intent to
 * MainActivity. setupAsync prepares the repository (customer base URL, modules, logged-in state,
 * badges) and sets setupReady. The update check in onResume sets appUpdateCheckPassed. Whichever
 * gate finishes second calls continueToMainActivity. The intent that launched the splash is kept
 * across recreation through saved state. If the update flow sends the user to the store for an
 * optional update, continueInOnResume makes the next onResume count the check as passed instead of
 * running it again.
 */
package ch.garrenia.zeiterfassung.activities.splashScreen

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import ch.garrenia.zeiterfassung.IntranetApplication
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.data.Modules
import ch.garrenia.zeiterfassung.databinding.ActivitySplashScreenBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.extensions.removeFlag
import ch.garrenia.zeiterfassung.helper.AppUpdateChecker
import com.squareup.moshi.JsonDataException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class SplashScreenActivity : AppCompatActivity() {
    companion object {
        /**
         * Bundle key under which oldIntent survives activity recreation.
         */
        private const val oldIntentSavedStateKey = "old_intent"
    }

    private lateinit var binding: ActivitySplashScreenBinding
    @VisibleForTesting
    internal var continueInOnResume = false
    @VisibleForTesting
    internal var setupReady = false
    @VisibleForTesting
    internal var appUpdateCheckPassed = false
    /**
     * Launch intent to forward. It comes from saved state when present, otherwise from the current
     * intent.
     */
    private lateinit var oldIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        this.oldIntent =
            if (savedInstanceState?.containsKey(oldIntentSavedStateKey) == true) {
                // A missing or null parcel falls back to the activity's current intent.
                savedInstanceState.getParcelable(oldIntentSavedStateKey) ?: this.intent
            } else {
                this.intent
            }

        this.setupAsync()
    }

    override fun onResume() {
        super.onResume()

        // The user is returning from the store after an optional update, so the check is not
        // repeated. Forwarding happens here only if setup already finished; otherwise setupAsync
        // forwards when it completes.
        if (continueInOnResume) {
            continueInOnResume = false
            appUpdateCheckPassed = true
            if (setupReady) {
                continueToMainActivity()
            }
        } else {
            // On every other resume, the first one included, the update check runs.
            checkForAppUpdate()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(oldIntentSavedStateKey, this.oldIntent)
    }

    /**
     * Each module's availability is read from a boolean resource. The builder is handed as a
     * lambda to updateModules in setupAsync.
     */
    @VisibleForTesting
    internal fun createModulesFromResources() =
        Modules(
            news = resources.getBoolean(R.bool.news_module_available),
            quality = resources.getBoolean(R.bool.quality_report_module_available),
            timelogBasic = resources.getBoolean(R.bool.timelog_basic_module_available),
            timelogQR = resources.getBoolean(R.bool.timelog_qr_module_available),
            timelogWV = resources.getBoolean(R.bool.timelog_wv_module_available),
            documents = resources.getBoolean(R.bool.documents_module_available),
            documentExplorer = resources.getBoolean(R.bool.document_explorer_module_available),
            phonebook = resources.getBoolean(R.bool.phone_book_module_available),
            jobs = resources.getBoolean(R.bool.jobs_module_available),
            surveys = resources.getBoolean(R.bool.surveys_module_available),
            enrollments = resources.getBoolean(R.bool.enrollments_module_available),
            surveysWV = resources.getBoolean(R.bool.surveys_wv_module_available),
            absence = resources.getBoolean(R.bool.absence_module_available),
            damageReport = resources.getBoolean(R.bool.damage_report_module_available),
            leads = resources.getBoolean(R.bool.leads_module_available),
            tasks = resources.getBoolean(R.bool.tasks_module_available),
            emergencyNumbers = resources.getBoolean(R.bool.emergency_numbers_module_available)
        )

    private fun checkForAppUpdate() =
        lifecycleScope.launchWhenResumed {
            // This is null when the application is not an IntranetApplication, and it is passed on
            // unchanged.
            val repositoryManager = getIntranetApplication()?.repositoryManager
            AppUpdateChecker.runAppUpdateCheck(
                this@SplashScreenActivity,
                repositoryManager,
                showNotifyingDialog = true,
                updateCallback = { restartApp ->
                    continueInOnResume = !restartApp
                    val playStorePresent = AppUpdateChecker.openPlayStore(this@SplashScreenActivity)
                    if (restartApp) {
                        // finish app as the update is necessary
                        finish()
                    } else if (!playStorePresent) {
                        // With no store to open, no later onResume will settle the gate, so it
                        // passes immediately.
                        appUpdateCheckPassed = true
                        // appUpdateCheckPassed was just set, so this effectively waits only on
                        // setupReady.
                        if (setupReady && appUpdateCheckPassed) {
                            continueToMainActivity()
                        }
                    }
                },
                continueCallback = {
                    appUpdateCheckPassed = true
                    if (setupReady && appUpdateCheckPassed) {
                        continueToMainActivity()
                    }
                }
            )
        }

    /**
     * The repository steps and the badge load run one after another inside the lifecycle scope.
     * Any missing IntranetApplication turns each repository step into a no-op.
     */
    private fun setupAsync() = lifecycleScope.launchWhenCreated {
        getIntranetApplication()?.repositoryManager?.updateBaseUrlCustomer()
        getIntranetApplication()?.repositoryManager?.updateModules { createModulesFromResources() }
        getIntranetApplication()?.repositoryManager?.updateLoggedInState()

        updateBadges()

        // Badge load failures of the caught kinds are swallowed in updateBadges, so they do not
        // keep this flag false.
        setupReady = true

        // setupReady is always true here, so forwarding depends on the update check. If that check
        // is still pending, its callbacks forward later.
        if (setupReady && appUpdateCheckPassed) {
            // startActivity and finish run on the main dispatcher.
            withContext(Dispatchers.Main) {
                continueToMainActivity()
            }
        }
    }

    private suspend fun updateBadges() {
        val repositoryManager = getIntranetApplication()?.repositoryManager ?: return
        try {
            val msg = "couldn't load badges."
            // A null result is only logged and leaves local badges untouched. A non-null result
            // replaces them locally.
            when (val badges = repositoryManager.loadBadgesRemote()) {
                null -> {
                    // Logging is skipped when no Timber tree is planted.
                    if (Timber.treeCount() > 0) {
                        Timber.w(msg)
                    }
                }
                else -> repositoryManager.saveBadgesLocal(badges)
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.w(e, "couldn't load badges.")
            }
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.w(e, "couldn't load badges.")
            }
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0) {
                Timber.i(e, "user deactivated.")
            }
        }
    }

    @VisibleForTesting
    internal fun continueToMainActivity() {
        val newIntent = createNewIntent(this.oldIntent)
        if (Timber.treeCount() > 0) {
            Timber.v("newIntent: $newIntent")
        }
        startActivity(newIntent)
        // Finishing removes the splash screen from the back stack, so Back from MainActivity does
        // not return to it.
        finish()
    }

    private fun createNewIntent(oldIntent: Intent?): Intent {
        // Without an original intent, MainActivity starts with a plain explicit intent.
        if (oldIntent == null) {
            return Intent(
                this,
                MainActivity::class.java
            )
        } else {
            // Cloning keeps the action, data, extras and flags of the launch intent. The copy
            // constructor is used if the clone does not cast to Intent.
            val clonedIntent = oldIntent.clone() as? Intent ?: Intent(oldIntent)
            // Only the target component changes, to MainActivity.
            clonedIntent.component = ComponentName(this, MainActivity::class.java)
            // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED is dropped from the forwarded flags. Newer SDKs
            // use Intent.removeFlags, older ones clear the bit through the removeFlag extension.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                clonedIntent.removeFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            } else {
                clonedIntent.flags = clonedIntent.flags.removeFlag(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            }
            return clonedIntent
        }
    }

    /**
     * Returns null rather than throwing when the application is of another class.
     */
    private fun getIntranetApplication(): IntranetApplication? =
        application as? IntranetApplication
}
