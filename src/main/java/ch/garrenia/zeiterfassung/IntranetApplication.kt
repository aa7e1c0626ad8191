package ch.garrenia.zeiterfassung

import android.app.Application
import androidx.work.Configuration
import ch.garrenia.zeiterfassung.repository.RepositoryManager
import com.onesignal.OneSignal
import com.squareup.moshi.Moshi
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import timber.log.Timber

/**
 * Sets up what the whole app shares: logging, the JSON reader, the date formats of the server,
 * the RepositoryManager and push notifications.
 *
 * WorkManager is initialised on demand from the configuration given here (the first
 * WorkManager.getInstance, in the RepositoryManager), as no content provider starts it.
 */
class IntranetApplication : Application(), Configuration.Provider {

    lateinit var repositoryManager: RepositoryManager
        private set
    lateinit var moshi: Moshi
        private set
    /**
     * Dates the app sends, e.g. "2023-01-16T08:00:00".
     */
    lateinit var sendDateFormat: DateFormat
        private set

    override fun onCreate() {
        super.onCreate()

        // Every log line checks for a planted tree, so without one nothing is logged.
        if (resources.getBoolean(R.bool.is_debug) && Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        }

        val moshi = Moshi.Builder().build()
        // the dates the server sends, e.g. "2023-01-16 08:00:00"
        val receiveDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("de", "CH"))
        val sendDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("de", "CH"))
        this.moshi = moshi
        this.sendDateFormat = sendDateFormat
        repositoryManager = RepositoryManager(this, moshi, receiveDateFormat, sendDateFormat)

        // push notifications: a tapped one restarts the app at the splash screen
        OneSignal.initWithContext(this)
        OneSignal.setAppId(getString(R.string.onesignal_app_id))
        OneSignal.setNotificationOpenedHandler(CustomNotificationOpenedHandler(this))
    }

    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().build()
}
