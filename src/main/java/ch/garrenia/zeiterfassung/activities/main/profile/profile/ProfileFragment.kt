/*
 * Shows the profile screen: the stored user's name, a logout button and a list of app and device
 * details. The details list is filled once in onCreate and handed by reference to an
 * AppInfoAdapter that is created later, in onViewCreated. View access goes through a nullable
 * binding that exists only between onCreateView and onDestroyView, so helper calls made outside
 * that window do nothing. Logout disables its own button until the next onResume.
 */
package ch.garrenia.zeiterfassung.activities.main.profile.profile

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager

import ch.garrenia.zeiterfassung.BuildConfig
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.databinding.FragmentProfileBinding

import com.onesignal.OneSignal

import kotlin.Pair

import timber.log.Timber

class ProfileFragment : MainActivityFragment() {

    private var _binding: FragmentProfileBinding? = null
    /**
     * Stays null outside the view lifetime, so callers use safe calls instead of asserting
     * non-null.
     */
    private val binding: FragmentProfileBinding? get() = _binding

    /**
     * This single list instance is shared with the adapter, so clearing and refilling it here is
     * what the adapter's rows show.
     */
    private val appInfos = mutableListOf<Pair<String, String>>()
    private var adapter: AppInfoAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before any view or adapter exists, so the notify call at the end of loadAppInfos
        // does nothing on this first pass.
        loadAppInfos()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        val root: View = binding!!.root

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUsernameTextView()
        binding?.profileLogoutButton?.setOnClickListener { b -> logoutClicked(b) }
        setupAppInfoRecyclerView()
    }

    override fun onResume() {
        super.onResume()

        // Re-enables the logout button that logoutClicked disabled, so a screen the user returns
        // to can log out again.
        binding?.profileLogoutButton?.isEnabled = true
        mainActivity?.setLoadingScreenVisibility(false)
    }

    override fun onDestroyView() {
        // Drops the binding so the fragment does not hold the destroyed view; later binding?.
        // calls then skip their work.
        _binding = null
        super.onDestroyView()
    }

    private fun loadAppInfos() {
        appInfos.clear()
        appInfos.add(getString(R.string.app_info_element_label_app_version) to buildAppVersionString())
        appInfos.add(getString(R.string.app_info_element_label_android_version) to buildAndroidVersionString())
        appInfos.add(getString(R.string.app_info_element_label_onesignal_player_id) to buildOneSignalString())
        appInfos.add(getString(R.string.app_info_element_label_notifications_enabled) to buildNotificationsEnabledString())
        // Needed only on a reload after setupAppInfoRecyclerView has created the adapter; before
        // that, adapter is null.
        adapter?.notifyDataSetChanged()
    }

    // ----------- Helper methods for loadAppInfos() ----------- //
    private fun buildAppVersionString(): String {
        return "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
    }

    private fun buildAndroidVersionString(): String {
        val version = Build.VERSION.RELEASE
        val api = Build.VERSION.SDK_INT
        // PREVIEW_SDK_INT exists only from API 23 (M) and is non-zero on preview builds; for
        // example SDK 23 with preview 1 yields "Android 6.0 (23, Preview 1), brand".
        val apiExt = if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Build.VERSION.PREVIEW_SDK_INT != 0)) {
            ", Preview ${Build.VERSION.PREVIEW_SDK_INT}"
        } else {
            ""
        }
        val brand = Build.BRAND

        return "Android $version ($api$apiExt), $brand"
    }

    private fun buildOneSignalString(): String {
        val deviceState = OneSignal.getDeviceState()
        // An empty string is shown when OneSignal has no device state or no user id yet.
        return deviceState?.userId ?: ""
    }

    private fun buildNotificationsEnabledString(): String {
        val areNotificationsEnabledAtOsLevel = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        val areNotificationsEnabledInOneSignal = OneSignal.getDeviceState()?.let {
            it.areNotificationsEnabled() && it.isSubscribed
        } ?: false
        // Reports "true" only when the OS allows notifications and OneSignal says they are enabled
        // and subscribed; missing device state counts as false.
        val areNotificationsEnabled = areNotificationsEnabledAtOsLevel && areNotificationsEnabledInOneSignal
        return areNotificationsEnabled.toString()
    }

    private fun buildBaseUrlString(): String {
        return intranetApplication?.repositoryManager?.baseUrl.toString()
    }

    // ----------- Helper methods for onViewCreated() ----------- //
    private fun setupUsernameTextView()
        = binding?.let { binding ->
            binding.profileUsername.let { textView ->
                val user = intranetApplication?.repositoryManager?.loadUserLocal()
                // A missing user shows the default text, a user with an empty username shows a
                // notice, and otherwise the username itself is shown.
                textView.text = when {
                    user == null -> {
                        Timber.i("no user.")
                        getString(R.string.default_text)
                    }
                    user.username.isNotEmpty() -> user.username
                    else -> {
                        Timber.w("no username")
                        getString(R.string.profile_no_username_message)
                    }
                }
            }
        }

    private fun setupAppInfoRecyclerView() = binding?.profileAppInfoLayout?.appInfoRecyclerView?.let { view ->
        adapter = AppInfoAdapter(appInfos)
        view.layoutManager = LinearLayoutManager(context)
        view.adapter = adapter
    }

    // ----------- Click Listeners ----------- //
    private fun logoutClicked(view: View) {
        // Ignores taps that arrive after the button was already disabled, so logout is requested
        // only once per enable.
        if (!view.isEnabled) {
            return
        }
        view.isEnabled = false

        mainActivity?.logout(true)
    }
}
