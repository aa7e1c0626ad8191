/*
 * Hosts every module screen of the app in one navigation host and decides which modules a user may
 * reach. On start, it reads the login state and module settings. It builds the visibility set,
 * posts it with the login flag to the shared view model, and picks the graph's start destination
 * from it. Observers on those view-model values show or hide the drawer items. Login, logout and
 * notification intents then navigate with global actions that follow the same module precedence.
 * Badge counts on the drawer items are fetched remotely, stored locally and read back. The badge
 * of the drawer item for the current destination is tinted with the accent colour. The graph must
 * be set or restored before the drawer is wired and before any intent navigates.
 */
package ch.garrenia.zeiterfassung.activities.main

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import ch.garrenia.zeiterfassung.CustomNotificationOpenedHandler
import ch.garrenia.zeiterfassung.IntranetApplication
import ch.garrenia.zeiterfassung.MainNavGraphDirections
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.Badges
import ch.garrenia.zeiterfassung.data.Modules
import ch.garrenia.zeiterfassung.databinding.ActivityMainBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.extensions.toBadgeString
import ch.garrenia.zeiterfassung.helper.AppUpdateChecker
import ch.garrenia.zeiterfassung.helper.NavigationHelper
import com.google.android.material.navigation.NavigationView
import com.squareup.moshi.JsonDataException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Drawer taps reach onNavigationItemSelected because setupDrawerElement installs this activity as
 * the navigation view's listener after setupWithNavController. Every drawer item therefore goes
 * through a global action rather than the default menu-to-destination matching.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in setupDrawerElement during onCreate. onSupportNavigateUp reads it, so up
     * navigation relies on onCreate having completed.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Callbacks are checked in insertion order, and the first active one that returns true
     * consumes the up event. A null lifecycle marks a callback that is always active. Nothing here
     * removes duplicates, so a callback added twice can run twice.
     */
    private val navigateUpCallbacks: MutableList<Pair<Lifecycle?, () -> Boolean>> = mutableListOf()
    /**
     * Activity-scoped, so fragments of this activity can share isLoggedIn and moduleVisibilities.
     * Every write here uses postValue, which delivers on the main thread later. Reading .value
     * right after a post can still return the older value.
     */
    private val sharedVm: MainViewModel by viewModels()
    /**
     * Internal so that other classes in the module can reach the drawer, toolbar and
     * loading-screen views.
     */
    internal lateinit var binding: ActivityMainBinding
    /**
     * Drawer item id whose badge currently has the accent colour. It is null when the current
     * destination maps to no drawer item. It is saved in onSaveInstanceState so the tint survives
     * recreation.
     */
    private var currentMenuItemId: Int? = null

    /**
     * Order matters here. The layout must be set before navController is used, the visibilities
     * are needed to choose the start destination, and the graph must exist before the drawer and
     * intent handling use the controller.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewBinding
        binding = ActivityMainBinding.inflate(layoutInflater)
        // navController finds the NavHostFragment by id in this layout, so nothing that touches
        // navigation may run before this call.
        setContentView(binding.root)

        // setup toolbar
        setSupportActionBar(binding.mainToolbar)

        // log the starting intent
        manageIntentOnStart()

        // prepare badge views
        initializeBadgesViews()

        // check visibilities
        val isLoggedIn = intranetApplication?.repositoryManager?.checkIsLoggedInLocal() ?: false
        // isLoggedIn falls back to false when the application is not an IntranetApplication or has
        // no repository manager. restoreModules posts both values; the observers added later in
        // manageMenuItems still receive them, because LiveData hands its latest value to each new
        // observer.
        val visibilities: Modules = restoreModules(isLoggedIn)

        // init nav graph
        if (savedInstanceState != null && savedInstanceState.containsKey(navStateKey)) {
            // On recreation, the start destination is not recomputed from the current
            // visibilities. The controller instead gets back the state saved in
            // onSaveInstanceState.
            navController.restoreState(savedInstanceState.getBundle(navStateKey))
        } else {
            // A fresh start, or a saved bundle without navigation state, chooses the start
            // destination from the visibilities just computed.
            setupNavGraph(visibilities, isLoggedIn)
        }

        // navigation drawer
        setupDrawerElement()

        // restore selected menu item
        manageBadges(savedInstanceState)

        // manage menu items
        manageMenuItems()

        // handle intent
        handleIntent(intent, visibilities, isLoggedIn)
    }

    /**
     * Both steps run on every resume, not only on the first start. The update check and a remote
     * badge refresh therefore repeat each time the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        // The check runs on Dispatchers.Default; its dialogs are shown on the main thread, and
        // accepting an update opens the store (and finishes the app when the update is forced).
        lifecycleScope.launch(Dispatchers.Default) {
            AppUpdateChecker.runAppUpdateCheck(
                this@MainActivity, intranetApplication?.repositoryManager,
                false,
                AppUpdateCallback(this@MainActivity),
                UpdateCheckContinueLogger)
        }

        // update badges
        updateBadgesAsync()
    }

    /**
     * Uses the last values the view model has delivered rather than recomputing them. A null
     * visibility set skips every notification branch in handleIntent, and a null login flag is
     * treated as logged out.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent, sharedVm.moduleVisibilities.value, sharedVm.isLoggedIn.value == true)
    }

    /**
     * Maps each drawer item to the global action of its module graph. An unknown id returns false
     * without navigating or closing the drawer. For example, tapping the jobs item runs
     * actionSwitchToJobs and then closes the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val direction = when (item.itemId) {
            R.id.main_nav_graph_news -> MainNavGraphDirections.actionSwitchToNews()
            R.id.main_nav_graph_quality_report -> MainNavGraphDirections.actionSwitchToQualityReport()
            R.id.main_nav_graph_timelog_basic -> MainNavGraphDirections.actionSwitchToTimelogBasic()
            R.id.main_nav_graph_timelog_qr -> MainNavGraphDirections.actionSwitchToTimelogQR()
            R.id.main_nav_graph_timelog_wv -> MainNavGraphDirections.actionSwitchToTimelogWV()
            R.id.main_nav_graph_documents -> MainNavGraphDirections.actionSwitchToDocuments()
            R.id.main_nav_graph_document_explorer -> MainNavGraphDirections.actionSwitchToDocumentExplorer()
            R.id.main_nav_graph_phonebook -> MainNavGraphDirections.actionSwitchToPhonebook()
            R.id.main_nav_graph_jobs -> MainNavGraphDirections.actionSwitchToJobs()
            R.id.main_nav_graph_surveys -> MainNavGraphDirections.actionSwitchToSurveys()
            R.id.main_nav_graph_enrollments -> MainNavGraphDirections.actionSwitchToEnrollments()
            R.id.main_nav_graph_surveys_wv -> MainNavGraphDirections.actionSwitchToSurveysWV()
            R.id.main_nav_graph_absence -> MainNavGraphDirections.actionSwitchToAbsence()
            R.id.main_nav_graph_damage_report -> MainNavGraphDirections.actionSwitchToDamageReport()
            R.id.main_nav_graph_leads -> MainNavGraphDirections.actionSwitchToLeads()
            R.id.main_nav_graph_tasks -> MainNavGraphDirections.actionSwitchToTasks()
            R.id.main_nav_graph_emergency_numbers -> MainNavGraphDirections.actionSwitchToEmergency()
            R.id.main_nav_graph_profile -> MainNavGraphDirections.actionSwitchToProfile()
            R.id.main_nav_graph_login -> MainNavGraphDirections.actionSwitchToLogin()
            else -> return false
        }
        navController.navigate(direction)
        binding.mainDrawerLayout.closeDrawer(binding.mainNavView)
        return true
    }

    /**
     * Up handling tries four steps in order: close an open drawer, offer the event to registered
     * callbacks, let the controller navigate up, then fall back to the default.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (closeDrawerIfNecessary()) return true
        for ((lifecycle, onNavigateUp) in navigateUpCallbacks) {
            val callBackIsActive =
                lifecycle == null || (lifecycle.currentState != Lifecycle.State.CREATED && lifecycle.currentState != Lifecycle.State.INITIALIZED)
            if (callBackIsActive && onNavigateUp()) return true
        }
        // At a top-level destination with the drawer layout configured, navigateUp opens the
        // drawer. The fallback listener returns false, so an unhandled case reaches super.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * Back follows the same precedence as up: an open drawer is closed first and nothing else
     * happens.
     */
    override fun onBackPressed() {
        if (closeDrawerIfNecessary()) return
        // if current destination is no "top level newsFragment" and this is the first entry, switch to news if visible
        if (shouldReturnToStartDestination()) return
        // else normal back navigation
        super.onBackPressed()
    }

    /**
     * The two entries written here are read back in onCreate, under the keys from the companion
     * object.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(navStateKey, navController.saveState())
        currentMenuItemId?.let { outState.putInt(currentMenuItemIdKey, it) }
    }

    /**
     * Deferred until the lifecycle is at least CREATED. Fragments can call it early, and the title
     * is applied once the activity is ready.
     */
    fun setActionBarTitle(title: String) {
        lifecycleScope.launchWhenCreated {
            supportActionBar?.title = title
        }
    }

    /**
     * Deferred variant of setLoadingScreenVisibilityImmediate, for callers that may run before the
     * activity is created.
     */
    fun setLoadingScreenVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenCreated {
            setLoadingScreenVisibilityImmediate(isVisible)
        }
    }

    /**
     * Touches the view directly with no deferral, so the caller must already be on the main thread
     * with the binding inflated.
     */
    fun setLoadingScreenVisibilityImmediate(isVisible: Boolean) {
        binding.mainContent.mainLoadingScreen.root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setActionBarVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenCreated {
            if (isVisible) supportActionBar?.show() else supportActionBar?.hide()
        }
    }

    /**
     * Registers an up callback. Passing a fragment's lifecycle limits the callback to times when
     * that fragment is at least STARTED.
     */
    fun addOnNavigateUpListener(lifecycle: Lifecycle? = null, onNavigateUp: () -> Boolean) {
        navigateUpCallbacks.add(Pair(lifecycle, onNavigateUp))
    }

    /**
     * Removes every callback registered with an equal lifecycle. Passing null removes all
     * callbacks that were registered without one.
     */
    fun removeNavigateUpListeners(lifecycle: Lifecycle?) {
        navigateUpCallbacks.removeAll { (l, _) -> l == lifecycle }
    }

    /**
     * The first visible module wins, in the same order as setupNavGraph; profile is the fallback.
     */
    fun login() {
        // loginNoRedirect posts the logged-in state and starts a badge refresh before the
        // navigation below. The returned set is computed directly, so it does not wait for the
        // posted values.
        val visibilities = loginNoRedirect()
        val direction = when {
            visibilities.news -> MainNavGraphDirections.actionSwitchToNews()
            visibilities.quality -> MainNavGraphDirections.actionSwitchToQualityReport()
            visibilities.timelogBasic -> MainNavGraphDirections.actionSwitchToTimelogBasic()
            visibilities.timelogQR -> MainNavGraphDirections.actionSwitchToTimelogQR()
            visibilities.timelogWV -> MainNavGraphDirections.actionSwitchToTimelogWV()
            visibilities.documents -> MainNavGraphDirections.actionSwitchToDocuments()
            visibilities.documentExplorer -> MainNavGraphDirections.actionSwitchToDocumentExplorer()
            visibilities.phonebook -> MainNavGraphDirections.actionSwitchToPhonebook()
            visibilities.jobs -> MainNavGraphDirections.actionSwitchToJobs()
            visibilities.surveys -> MainNavGraphDirections.actionSwitchToSurveys()
            visibilities.enrollments -> MainNavGraphDirections.actionSwitchToEnrollments()
            visibilities.surveysWV -> MainNavGraphDirections.actionSwitchToSurveysWV()
            visibilities.absence -> MainNavGraphDirections.actionSwitchToAbsence()
            visibilities.damageReport -> MainNavGraphDirections.actionSwitchToDamageReport()
            visibilities.leads -> MainNavGraphDirections.actionSwitchToLeads()
            visibilities.tasks -> MainNavGraphDirections.actionSwitchToTasks()
            visibilities.emergencyNumbers -> MainNavGraphDirections.actionSwitchToEmergency()
            else -> MainNavGraphDirections.actionSwitchToProfile()
        }
        navController.navigate(direction)
    }

    /**
     * With no repository manager the check yields null rather than true, so the logout goes ahead.
     * forceLogout skips the check entirely.
     */
    fun logout(forceLogout: Boolean = false) {
        if (!forceLogout && (intranetApplication?.repositoryManager?.let { !it.checkIsLoggedInLocal() } == true)) {
            Timber.d("Logout not executed. Already logged out.")
            return
        }
        // The repository logout itself is deferred to a coroutine, while the logged-out
        // visibilities are returned at once. The navigation below therefore does not wait for the
        // repository to finish.
        val visibilities = logoutNoRedirect()
        // The parent of a fragment destination is its module's nested graph, whose id equals the
        // drawer item id. For example, on the jobs list with jobs still visible after logout, the
        // user stays in jobs. Otherwise the first visible module in start order is chosen, and
        // with none visible, login.
        val currentDestinationParentId = navController.currentDestination?.parent?.id
        val direction = when {
            currentDestinationParentId == R.id.main_nav_graph_news && visibilities.news -> MainNavGraphDirections.actionSwitchToNews()
            currentDestinationParentId == R.id.main_nav_graph_quality_report && visibilities.quality -> MainNavGraphDirections.actionSwitchToQualityReport()
            currentDestinationParentId == R.id.main_nav_graph_timelog_basic && visibilities.timelogBasic -> MainNavGraphDirections.actionSwitchToTimelogBasic()
            currentDestinationParentId == R.id.main_nav_graph_timelog_qr && visibilities.timelogQR -> MainNavGraphDirections.actionSwitchToTimelogQR()
            currentDestinationParentId == R.id.main_nav_graph_timelog_wv && visibilities.timelogWV -> MainNavGraphDirections.actionSwitchToTimelogWV()
            currentDestinationParentId == R.id.main_nav_graph_documents && visibilities.documents -> MainNavGraphDirections.actionSwitchToDocuments()
            currentDestinationParentId == R.id.main_nav_graph_document_explorer && visibilities.documentExplorer -> MainNavGraphDirections.actionSwitchToDocumentExplorer()
            currentDestinationParentId == R.id.main_nav_graph_phonebook && visibilities.phonebook -> MainNavGraphDirections.actionSwitchToPhonebook()
            currentDestinationParentId == R.id.main_nav_graph_jobs && visibilities.jobs -> MainNavGraphDirections.actionSwitchToJobs()
            currentDestinationParentId == R.id.main_nav_graph_surveys && visibilities.surveys -> MainNavGraphDirections.actionSwitchToSurveys()
            currentDestinationParentId == R.id.main_nav_graph_enrollments && visibilities.enrollments -> MainNavGraphDirections.actionSwitchToEnrollments()
            currentDestinationParentId == R.id.main_nav_graph_surveys_wv && visibilities.surveysWV -> MainNavGraphDirections.actionSwitchToSurveysWV()
            currentDestinationParentId == R.id.main_nav_graph_absence && visibilities.absence -> MainNavGraphDirections.actionSwitchToAbsence()
            currentDestinationParentId == R.id.main_nav_graph_damage_report && visibilities.damageReport -> MainNavGraphDirections.actionSwitchToDamageReport()
            currentDestinationParentId == R.id.main_nav_graph_leads && visibilities.leads -> MainNavGraphDirections.actionSwitchToLeads()
            currentDestinationParentId == R.id.main_nav_graph_tasks && visibilities.tasks -> MainNavGraphDirections.actionSwitchToTasks()
            currentDestinationParentId == R.id.main_nav_graph_emergency_numbers && visibilities.emergencyNumbers -> MainNavGraphDirections.actionSwitchToEmergency()
            visibilities.news -> MainNavGraphDirections.actionSwitchToNews()
            visibilities.quality -> MainNavGraphDirections.actionSwitchToQualityReport()
            visibilities.timelogBasic -> MainNavGraphDirections.actionSwitchToTimelogBasic()
            visibilities.timelogQR -> MainNavGraphDirections.actionSwitchToTimelogQR()
            visibilities.timelogWV -> MainNavGraphDirections.actionSwitchToTimelogWV()
            visibilities.documents -> MainNavGraphDirections.actionSwitchToDocuments()
            visibilities.documentExplorer -> MainNavGraphDirections.actionSwitchToDocumentExplorer()
            visibilities.phonebook -> MainNavGraphDirections.actionSwitchToPhonebook()
            visibilities.jobs -> MainNavGraphDirections.actionSwitchToJobs()
            visibilities.surveys -> MainNavGraphDirections.actionSwitchToSurveys()
            visibilities.enrollments -> MainNavGraphDirections.actionSwitchToEnrollments()
            visibilities.surveysWV -> MainNavGraphDirections.actionSwitchToSurveysWV()
            visibilities.absence -> MainNavGraphDirections.actionSwitchToAbsence()
            visibilities.damageReport -> MainNavGraphDirections.actionSwitchToDamageReport()
            visibilities.leads -> MainNavGraphDirections.actionSwitchToLeads()
            visibilities.tasks -> MainNavGraphDirections.actionSwitchToTasks()
            visibilities.emergencyNumbers -> MainNavGraphDirections.actionSwitchToEmergency()
            else -> MainNavGraphDirections.actionSwitchToLogin()
        }
        navController.navigate(direction)
    }

    /**
     * Recomputes and posts only the module visibilities. It neither changes the login flag nor
     * navigates.
     */
    fun updateLoggedInVisibilities() {
        sharedVm.moduleVisibilities.postValue(getLoggedInVisibilities())
    }

    /**
     * Handles notification taps and the login deep link. The first matching notification branch
     * wins, and each branch also requires its module to be visible. An intent that matches
     * nothing, with the user logged in, does nothing.
     */
    private fun handleIntent(intent: Intent?, visibilities: Modules?, isLoggedIn: Boolean) {
        when {
            visibilities?.news == true && intent?.hasExtra("type") == true &&
                    intent.getSerializableExtra("type") == CustomNotificationOpenedHandler.NotificationType.NEWS &&
                    intent.hasExtra("id") -> {
                // hasExtra has already confirmed the id is present, so the -1 default applies only
                // when the stored extra is not a long.
                val id = intent.getLongExtra("id", -1)
                navController.navigate(MainNavGraphDirections.actionOpenNewsFromNotification(id))
            }
            visibilities?.jobs == true && intent?.hasExtra("type") == true &&
                    intent.getSerializableExtra("type") == CustomNotificationOpenedHandler.NotificationType.JOBS &&
                    intent.hasExtra("id") -> {
                val id = intent.getLongExtra("id", -1)
                navController.navigate(MainNavGraphDirections.actionOpenJobFromNotification(id))
            }
            visibilities?.absence == true && intent?.hasExtra("type") == true &&
                    intent.getSerializableExtra("type") == CustomNotificationOpenedHandler.NotificationType.ABSENCE &&
                    intent.hasExtra("id") -> {
                val id = intent.getLongExtra("id", -1)
                navController.navigate(MainNavGraphDirections.actionOpenAbsenceFromNotification(id))
            }
            visibilities?.tasks == true && intent?.hasExtra("type") == true &&
                    intent.getSerializableExtra("type") == CustomNotificationOpenedHandler.NotificationType.TASKS &&
                    intent.hasExtra("id") -> {
                val id = intent.getLongExtra("id", -1)
                navController.navigate(MainNavGraphDirections.actionOpenTaskFromNotification(id))
            }
            visibilities?.surveys == true && intent?.hasExtra("type") == true &&
                    intent.getSerializableExtra("type") == CustomNotificationOpenedHandler.NotificationType.SURVEY &&
                    intent.hasExtra("id") -> {
                val id = intent.getLongExtra("id", -1)
                navController.navigate(MainNavGraphDirections.actionOpenSurveyFromNotification(id))
            }
            visibilities?.enrollments == true && intent?.hasExtra("type") == true &&
                    intent.getSerializableExtra("type") == CustomNotificationOpenedHandler.NotificationType.ENROLLMENT &&
                    intent.hasExtra("id") -> {
                val id = intent.getLongExtra("id", -1)
                navController.navigate(MainNavGraphDirections.actionOpenEnrollmentFromNotification(id))
            }
            else -> if (!isLoggedIn && intent?.action == Intent.ACTION_VIEW) {
                intent.data?.let { data ->
                    if (data.scheme == this.getString(R.string.intent_filter_scheme)) {
                        // deep link to the login screen
                        when (intent.data?.authority) {
                            "login" -> {
                                // Skips navigation when the login fragment is already shown, so
                                // repeated deep links do not stack login screens.
                                val isNotOnLoginFragment = navController.currentDestination?.id != R.id.main_login_login_fragment
                                if (isNotOnLoginFragment) {
                                    navController.navigate(MainNavGraphDirections.actionSwitchToLogin())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same module precedence as login(). When no module is visible, the start destination
     * is profile for a logged-in user and login otherwise. For example, with news hidden and
     * quality visible, the graph starts in the quality report.
     */
    private fun setupNavGraph(visibilities: Modules, isLoggedIn: Boolean) {
        val navGraphInflater: NavInflater = navController.navInflater
        val navGraph: NavGraph = navGraphInflater.inflate(R.xml.main_nav_graph)
        navGraph.setStartDestination(when {
            visibilities.news -> R.id.main_nav_graph_news
            visibilities.quality -> R.id.main_nav_graph_quality_report
            visibilities.timelogBasic -> R.id.main_nav_graph_timelog_basic
            visibilities.timelogQR -> R.id.main_nav_graph_timelog_qr
            visibilities.timelogWV -> R.id.main_nav_graph_timelog_wv
            visibilities.documents -> R.id.main_nav_graph_documents
            visibilities.documentExplorer -> R.id.main_nav_graph_document_explorer
            visibilities.phonebook -> R.id.main_nav_graph_phonebook
            visibilities.jobs -> R.id.main_nav_graph_jobs
            visibilities.surveys -> R.id.main_nav_graph_surveys
            visibilities.enrollments -> R.id.main_nav_graph_enrollments
            visibilities.surveysWV -> R.id.main_nav_graph_surveys_wv
            visibilities.absence -> R.id.main_nav_graph_absence
            visibilities.damageReport -> R.id.main_nav_graph_damage_report
            visibilities.leads -> R.id.main_nav_graph_leads
            visibilities.tasks -> R.id.main_nav_graph_tasks
            visibilities.emergencyNumbers -> R.id.main_nav_graph_emergency_numbers
            isLoggedIn -> R.id.main_nav_graph_profile
            else -> R.id.main_nav_graph_login
        })
        // Assigning the graph makes the controller show the chosen start destination.
        navController.graph = navGraph
    }

    /**
     * The set lists fragment ids, not nested graph ids. At these destinations the toolbar shows
     * the drawer toggle instead of an up arrow, so adding a module requires adding its first
     * fragment here.
     */
    private fun setupDrawerElement() {
        // create bar configurations, since a Navigation Drawer is used
        val topLevelDestinations = setOf(
            R.id.main_news_news_list_fragment,
            R.id.main_quality_report_overview_fragment,
            R.id.main_timelog_basic_overview_fragment,
            R.id.main_timelog_qr_timer_fragment,
            R.id.main_timelog_wv_start_fragment,
            R.id.main_documents_document_list_fragment,
            R.id.main_document_explorer_document_list_fragment,
            R.id.main_phonebook_entries_fragment,
            R.id.main_jobs_job_list_fragment,
            R.id.main_survey_list_fragment,
            R.id.main_enrollment_list_fragment,
            R.id.main_surveys_wv_start_fragment,
            R.id.main_absence_overview_fragment,
            R.id.main_damage_report_start_fragment,
            R.id.main_leads_start_fragment,
            R.id.main_task_overview_fragment,
            R.id.main_emergency_numbers_list_fragment,
            R.id.main_profile_profile_fragment,
            R.id.main_login_login_fragment
        )
        // With the drawer layout as openable layout, navigateUp opens the drawer at a top-level
        // destination. The fallback returning false lets onSupportNavigateUp continue to super.
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
            .setOpenableLayout(binding.mainDrawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()

        // setup action bar & navigation action bar
        setupActionBarWithNavController(navController, appBarConfiguration)
        binding.mainNavView.setupWithNavController(navController)
        // Replaces the item listener that setupWithNavController installed, so drawer taps use
        // this activity's global actions.
        binding.mainNavView.setNavigationItemSelectedListener(this)

        // change badge text color
        navController.addOnDestinationChangedListener { _, destination, _ ->
            updateBadgesTextColor(destination)
        }
    }

    /**
     * Looks up the host fragment on every access instead of caching it. The cast throws if
     * main_nav_host is missing or is not a NavHostFragment.
     */
    internal val navController: NavController
        get() {
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment
            return navHostFragment.navController
        }

    /**
     * Stored badges are cleared before the fresh remote load, which runs in a coroutine. Callers
     * receive the visibilities synchronously, while the view-model values arrive later through
     * postValue.
     */
    private fun loginNoRedirect(): Modules {
        val visibilities = getLoggedInVisibilities()
        sharedVm.isLoggedIn.postValue(true)
        sharedVm.moduleVisibilities.postValue(visibilities)
        intranetApplication?.repositoryManager?.clearBadgesLocal()
        updateBadgesAsync()
        return visibilities
    }

    /**
     * Starts from the stored modules, or the resource defaults when none are stored, and then
     * applies per-user flags to quality and timelogBasic. For example, quality true with
     * qualiAppVisible false gives false. A missing user, or a null flag, keeps the module's value.
     */
    private fun getLoggedInVisibilities(): Modules {
        val loggedInVisibilities = intranetApplication?.repositoryManager?.loadModulesLocal() ?: getDefaultModules()
        val user = intranetApplication?.repositoryManager?.loadUserLocal()
        return loggedInVisibilities.copy(
            quality = loggedInVisibilities.quality && (user == null || user.qualiAppVisible != false),
            timelogBasic = loggedInVisibilities.timelogBasic && (user == null || user.timeAppVisible != false)
        )
    }

    /**
     * A null login flag hides both login and profile, because !(null ?: true) is false and null ?:
     * false is false. A null visibility set hides every module item.
     */
    private fun manageMenuItems() {
        sharedVm.isLoggedIn.observe(this) { isLoggedIn ->
            binding.mainNavView.menu.let { menu ->
                val loginDrawer = menu.findItem(R.id.main_nav_graph_login)
                loginDrawer.isVisible = !(isLoggedIn ?: true)
                val profileDrawer = menu.findItem(R.id.main_nav_graph_profile)
                profileDrawer.isVisible = isLoggedIn ?: false
            }
            // The same values are applied again in a runnable posted to the navigation view, which
            // runs after work already queued on the main thread.
            binding.mainNavView.post { updateLoginMenuOptions(isLoggedIn) }
        }
        sharedVm.moduleVisibilities.observe(this) { visibilities ->
            binding.mainNavView.menu.let { menu ->
                val newsDrawer = menu.findItem(R.id.main_nav_graph_news)
                newsDrawer.isVisible = visibilities?.news ?: false
                val qualityDrawer = menu.findItem(R.id.main_nav_graph_quality_report)
                qualityDrawer.isVisible = visibilities?.quality ?: false
                val timelogBasicDrawer = menu.findItem(R.id.main_nav_graph_timelog_basic)
                timelogBasicDrawer.isVisible = visibilities?.timelogBasic ?: false
                val timelogQRDrawer = menu.findItem(R.id.main_nav_graph_timelog_qr)
                timelogQRDrawer.isVisible = visibilities?.timelogQR ?: false
                val timelogWVDrawer = menu.findItem(R.id.main_nav_graph_timelog_wv)
                timelogWVDrawer.isVisible = visibilities?.timelogWV ?: false
                val documentsDrawer = menu.findItem(R.id.main_nav_graph_documents)
                documentsDrawer.isVisible = visibilities?.documents ?: false
                val documentExplorerDrawer = menu.findItem(R.id.main_nav_graph_document_explorer)
                documentExplorerDrawer.isVisible = visibilities?.documentExplorer ?: false
                val phonebookDrawer = menu.findItem(R.id.main_nav_graph_phonebook)
                phonebookDrawer.isVisible = visibilities?.phonebook ?: false
                val jobsDrawer = menu.findItem(R.id.main_nav_graph_jobs)
                jobsDrawer.isVisible = visibilities?.jobs ?: false
                val surveyDrawer = menu.findItem(R.id.main_nav_graph_surveys)
                surveyDrawer.isVisible = visibilities?.surveys ?: false
                val enrollmentsDrawer = menu.findItem(R.id.main_nav_graph_enrollments)
                enrollmentsDrawer.isVisible = visibilities?.enrollments ?: false
                val surveysWVDrawer = menu.findItem(R.id.main_nav_graph_surveys_wv)
                surveysWVDrawer.isVisible = visibilities?.surveysWV ?: false
                val absenceDrawer = menu.findItem(R.id.main_nav_graph_absence)
                absenceDrawer.isVisible = visibilities?.absence ?: false
                val damageReportDrawer = menu.findItem(R.id.main_nav_graph_damage_report)
                damageReportDrawer.isVisible = visibilities?.damageReport ?: false
                val leadDrawer = menu.findItem(R.id.main_nav_graph_leads)
                leadDrawer.isVisible = visibilities?.leads ?: false
                val taskDrawer = menu.findItem(R.id.main_nav_graph_tasks)
                taskDrawer.isVisible = visibilities?.tasks ?: false
                val emergencyNumberDrawer = menu.findItem(R.id.main_nav_graph_emergency_numbers)
                emergencyNumberDrawer.isVisible = visibilities?.emergencyNumbers ?: false
            }
            // As with the login items, the module items are applied once immediately and once
            // again in a posted runnable.
            binding.mainNavView.post { updateModuleMenuOptions(visibilities) }
        }
    }

    /**
     * Same rule as the observer: true shows profile and hides login, false shows login and hides
     * profile, and null hides both.
     */
    private fun updateLoginMenuOptions(isLoggedIn: Boolean?) {
        binding.mainNavView.menu.let { menu ->
            val loginItem = menu.findItem(R.id.main_nav_graph_login)
            loginItem.isVisible = !(isLoggedIn ?: true)
            val profileItem = menu.findItem(R.id.main_nav_graph_profile)
            profileItem.isVisible = isLoggedIn ?: false
        }
    }

    /**
     * Every module item follows its own flag. A null set hides them all.
     */
    private fun updateModuleMenuOptions(moduleVisibilities: Modules?) {
        binding.mainNavView.menu.let { menu ->
            val newsItem = menu.findItem(R.id.main_nav_graph_news)
            newsItem.isVisible = moduleVisibilities?.news ?: false
            val qualityItem = menu.findItem(R.id.main_nav_graph_quality_report)
            qualityItem.isVisible = moduleVisibilities?.quality ?: false
            val timelogBasicItem = menu.findItem(R.id.main_nav_graph_timelog_basic)
            timelogBasicItem.isVisible = moduleVisibilities?.timelogBasic ?: false
            val timelogQRItem = menu.findItem(R.id.main_nav_graph_timelog_qr)
            timelogQRItem.isVisible = moduleVisibilities?.timelogQR ?: false
            val timelogWVItem = menu.findItem(R.id.main_nav_graph_timelog_wv)
            timelogWVItem.isVisible = moduleVisibilities?.timelogWV ?: false
            val documentsItem = menu.findItem(R.id.main_nav_graph_documents)
            documentsItem.isVisible = moduleVisibilities?.documents ?: false
            val documentExplorerItem = menu.findItem(R.id.main_nav_graph_document_explorer)
            documentExplorerItem.isVisible = moduleVisibilities?.documentExplorer ?: false
            val phonebookItem = menu.findItem(R.id.main_nav_graph_phonebook)
            phonebookItem.isVisible = moduleVisibilities?.phonebook ?: false
            val jobsItem = menu.findItem(R.id.main_nav_graph_jobs)
            jobsItem.isVisible = moduleVisibilities?.jobs ?: false
            val surveysItem = menu.findItem(R.id.main_nav_graph_surveys)
            surveysItem.isVisible = moduleVisibilities?.surveys ?: false
            val enrollmentsItem = menu.findItem(R.id.main_nav_graph_enrollments)
            enrollmentsItem.isVisible = moduleVisibilities?.enrollments ?: false
            val surveysWVItem = menu.findItem(R.id.main_nav_graph_surveys_wv)
            surveysWVItem.isVisible = moduleVisibilities?.surveysWV ?: false
            val absenceItem = menu.findItem(R.id.main_nav_graph_absence)
            absenceItem.isVisible = moduleVisibilities?.absence ?: false
            val damageReportItem = menu.findItem(R.id.main_nav_graph_damage_report)
            damageReportItem.isVisible = moduleVisibilities?.damageReport ?: false
            val leadsItem = menu.findItem(R.id.main_nav_graph_leads)
            leadsItem.isVisible = moduleVisibilities?.leads ?: false
            val tasksItem = menu.findItem(R.id.main_nav_graph_tasks)
            tasksItem.isVisible = moduleVisibilities?.tasks ?: false
            val emergencyNumbersItem = menu.findItem(R.id.main_nav_graph_emergency_numbers)
            emergencyNumbersItem.isVisible = moduleVisibilities?.emergencyNumbers ?: false
        }
    }

    /**
     * Arguments are passed by position, so their order must match the Modules constructor.
     * Reordering either side would assign flags to the wrong module without any error.
     */
    private fun getDefaultModules(): Modules {
        Timber.v("defaultClientConfig required.")
        return Modules(
            resources.getBoolean(R.bool.news_module_available),
            resources.getBoolean(R.bool.quality_report_module_available),
            resources.getBoolean(R.bool.timelog_basic_module_available),
            resources.getBoolean(R.bool.timelog_qr_module_available),
            resources.getBoolean(R.bool.timelog_wv_module_available),
            resources.getBoolean(R.bool.documents_module_available),
            resources.getBoolean(R.bool.document_explorer_module_available),
            resources.getBoolean(R.bool.phone_book_module_available),
            resources.getBoolean(R.bool.jobs_module_available),
            resources.getBoolean(R.bool.surveys_module_available),
            resources.getBoolean(R.bool.enrollments_module_available),
            resources.getBoolean(R.bool.surveys_wv_module_available),
            resources.getBoolean(R.bool.absence_module_available),
            resources.getBoolean(R.bool.damage_report_module_available),
            resources.getBoolean(R.bool.leads_module_available),
            resources.getBoolean(R.bool.tasks_module_available),
            resources.getBoolean(R.bool.emergency_numbers_module_available)
        )
    }

    /**
     * The repository logout and the badge reset run in a coroutine deferred until CREATED. The
     * visibilities are computed and posted right away. Empty strings hide all five badges, because
     * updateMenuItemBadge sets an empty text to GONE.
     */
    private fun logoutNoRedirect(): Modules {
        // clear api data
        lifecycleScope.launchWhenCreated {
            intranetApplication?.repositoryManager?.logout()
            updateMenuBadges("", "", "", "", "")
        }
        val visibilities = getLoggedOutVisibilities()
        sharedVm.isLoggedIn.postValue(false)
        sharedVm.moduleVisibilities.postValue(visibilities)
        return visibilities
    }

    /**
     * Each module stays visible only when it is available and its publically_available resource is
     * true. For example, jobs available with jobs_publically_available false gives false. Unlike
     * the logged-in set, user flags are not applied here.
     */
    private fun getLoggedOutVisibilities(): Modules {
        val loggedInVisibilities = intranetApplication?.repositoryManager?.loadModulesLocal() ?: getDefaultModules()
        return loggedInVisibilities.copy(
            news = loggedInVisibilities.news && resources.getBoolean(R.bool.news_publically_available),
            quality = loggedInVisibilities.quality && resources.getBoolean(R.bool.quality_report_publically_available),
            timelogBasic = loggedInVisibilities.timelogBasic && resources.getBoolean(R.bool.timelog_basic_publically_available),
            timelogQR = loggedInVisibilities.timelogQR && resources.getBoolean(R.bool.timelog_qr_publically_available),
            timelogWV = loggedInVisibilities.timelogWV && resources.getBoolean(R.bool.timelog_wv_publically_available),
            documents = loggedInVisibilities.documents && resources.getBoolean(R.bool.documents_publically_available),
            documentExplorer = loggedInVisibilities.documentExplorer && resources.getBoolean(R.bool.document_explorer_publically_available),
            phonebook = loggedInVisibilities.phonebook && resources.getBoolean(R.bool.phone_book_publically_available),
            jobs = loggedInVisibilities.jobs && resources.getBoolean(R.bool.jobs_publically_available),
            surveys = loggedInVisibilities.surveys && resources.getBoolean(R.bool.surveys_publically_available),
            enrollments = loggedInVisibilities.enrollments && resources.getBoolean(R.bool.enrollments_publically_available),
            surveysWV = loggedInVisibilities.surveysWV && resources.getBoolean(R.bool.surveys_wv_publically_available),
            absence = loggedInVisibilities.absence && resources.getBoolean(R.bool.absence_publically_available),
            damageReport = loggedInVisibilities.damageReport && resources.getBoolean(R.bool.damage_report_publically_available),
            leads = loggedInVisibilities.leads && resources.getBoolean(R.bool.leads_publically_available),
            tasks = loggedInVisibilities.tasks && resources.getBoolean(R.bool.tasks_publically_available),
            emergencyNumbers = loggedInVisibilities.emergencyNumbers && resources.getBoolean(R.bool.emergency_numbers_publically_available)
        )
    }

    /**
     * Returns true when it closed the drawer, so back and up treat the event as consumed.
     */
    private fun closeDrawerIfNecessary(): Boolean {
        if (binding.mainDrawerLayout.isDrawerOpen(binding.mainNavView)) {
            binding.mainDrawerLayout.closeDrawer(binding.mainNavView)
            return true
        }
        return false
    }

    /**
     * Null when the application object is another class. Every repository access in this activity
     * then falls back to defaults or skips.
     */
    internal val intranetApplication: IntranetApplication?
        get() = application as? IntranetApplication

    private fun manageIntentOnStart() {
        // The intent is only formatted into a log message when at least one Timber tree is
        // planted.
        if (Timber.treeCount() > 0) Timber.v("started by intent: $intent")
    }

    /**
     * Chooses the logged-in or logged-out visibility rules, then posts both view-model values.
     * Returning the set lets onCreate build the graph without waiting for the posts.
     */
    private fun restoreModules(loggedIn: Boolean): Modules {
        val moduleVisibilities = if (loggedIn) getLoggedInVisibilities() else getLoggedOutVisibilities()
        sharedVm.moduleVisibilities.postValue(moduleVisibilities)
        sharedVm.isLoggedIn.postValue(loggedIn)
        return moduleVisibilities
    }

    /**
     * Back is consumed only in one case. The current entry must not be the news list, no previous
     * entry may exist, and news must be visible. For example, profile as the only entry with news
     * visible leads to news instead of closing the activity.
     */
    private fun shouldReturnToStartDestination(): Boolean {
        return if (navController.currentBackStackEntry?.destination?.id != R.id.main_news_news_list_fragment
            && navController.previousBackStackEntry?.destination == null
            && sharedVm.moduleVisibilities.value?.news == true) {
            navController.navigate(MainNavGraphDirections.actionSwitchToNews())
            true
        } else {
            false
        }
    }

    /**
     * Restores the accent tint for the saved item. The destination listener changes the tint only
     * when the resolved item differs from currentMenuItemId, so this restored value is what it
     * compares against after recreation.
     */
    private fun manageBadges(savedInstanceState: Bundle?) {
        // restore current menu item id if not done by nav graph yet
        if (savedInstanceState?.containsKey(currentMenuItemIdKey) == true) {
            val itemId = savedInstanceState.getInt(currentMenuItemIdKey)
            currentMenuItemId = itemId
            // update color
            val menuItem = binding.mainNavView.menu.findItem(itemId)
            val accentColor = ContextCompat.getColor(this, R.color.drawer_layout_selected_tint_color)
            updateBadgeTextColor(menuItem, accentColor)
        }
    }

    /**
     * Prepares each drawer item whose action view is a TextView: centred, default tint, and hidden
     * until a non-empty badge text arrives.
     */
    private fun initializeBadgesViews() {
        val menu = binding.mainNavView.menu
        val defaultTintColor = ContextCompat.getColor(this@MainActivity, R.color.drawer_layout_default_tint_color)
        for (i in 0 until menu.size()) {
            val actionView = menu.getItem(i).actionView as? TextView
            actionView?.gravity = Gravity.CENTER
            actionView?.setTextColor(defaultTintColor)
            actionView?.visibility = View.GONE
        }
    }

    /**
     * Fetches badges remotely and stores them on success. An IO or JSON failure is logged, and the
     * stored badges are shown instead. A deactivated user is logged out through the normal,
     * non-forced path, and the local reload is skipped.
     */
    fun updateBadgesAsync(): Job {
        return lifecycleScope.launchWhenCreated {
            // update api data
            val api = intranetApplication?.repositoryManager
            var badges: Badges? = null
            if (api != null) {
                try {
                    badges = api.loadBadgesRemote()
                } catch (e: IOException) {
                    Timber.w(e, "couldn't load badges.")
                } catch (e: JsonDataException) {
                    Timber.w(e, "couldn't load badges.")
                } catch (e: UserDeactivatedException) {
                    Timber.i(e, "user deactivated.")
                    logout()
                    return@launchWhenCreated
                }
            }
            // A null value here covers both a failed request and a missing repository. Either way,
            // loadBadges still displays what is stored locally.
            if (badges == null) {
                Timber.w("couldn't load badges.")
            } else api?.saveBadgesLocal(badges)
            loadBadges()
        }
    }

    /**
     * Reads the stored badges on the IO dispatcher and returns to the lifecycle scope's dispatcher
     * to touch views. When nothing is stored, a default Badges instance is used.
     */
    private fun loadBadges(): Job {
        return lifecycleScope.launchWhenCreated {
            // read the stored badges off the main thread
            val badges = withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager?.loadBadgesLocal()
            } ?: Badges()
            // update badges
            updateMenuBadges(
                badges.news.toBadgeString(),
                badges.jobs.toBadgeString(),
                badges.surveys.toBadgeString(),
                badges.enrollments.toBadgeString(),
                badges.tasks.toBadgeString()
            )
        }
    }

    /**
     * A null argument leaves that item's badge unchanged, and an empty string hides it. Only news,
     * jobs, surveys, enrollments and tasks carry badges.
     */
    private fun updateMenuBadges(
        newsBadgeText: String? = null, jobsBadgeText: String? = null, surveysBadgeText: String? = null,
        enrollmentsBadgeText: String? = null, tasksBadgeText: String? = null
    ) {
        val menu = binding.mainNavView.menu
        newsBadgeText?.let {
            menu.findItem(R.id.main_nav_graph_news).updateMenuItemBadge(it)
        }
        jobsBadgeText?.let {
            menu.findItem(R.id.main_nav_graph_jobs).updateMenuItemBadge(it)
        }
        surveysBadgeText?.let {
            menu.findItem(R.id.main_nav_graph_surveys).updateMenuItemBadge(it)
        }
        enrollmentsBadgeText?.let {
            menu.findItem(R.id.main_nav_graph_enrollments).updateMenuItemBadge(it)
        }
        tasksBadgeText?.let {
            menu.findItem(R.id.main_nav_graph_tasks).updateMenuItemBadge(it)
        }
    }


    /**
     * Shows the badge for any non-empty text and hides it for an empty one. Items without a
     * TextView action view are ignored.
     */
    private fun MenuItem.updateMenuItemBadge(text: String) {
        val actionView = actionView as? TextView
        actionView?.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        actionView?.text = text
    }

    /**
     * Called on every destination change. For example, moving from the news list to the jobs list
     * resets the news badge to the default tint, tints the jobs badge with the accent colour, and
     * stores the jobs item id. A destination that maps to no drawer item only resets the old
     * badge, and the stored id becomes null.
     */
    private fun updateBadgesTextColor(currentDestination: NavDestination) {
        val menu = binding.mainNavView.menu
        val menuDestinationId = NavigationHelper.getMenuParentGraph(currentDestination, menu)?.id
        // ignore if already the correct option or not an option
        if (menuDestinationId != currentMenuItemId) {
            // remove old color
            currentMenuItemId?.let {
                val menuItem = menu.findItem(it)
                val menuItemColor = ContextCompat.getColor(this, R.color.drawer_layout_default_tint_color)
                updateBadgeTextColor(menuItem, menuItemColor)
            }
            // add new color
            menuDestinationId?.let {
                val menuItem = menu.findItem(it)
                val accentColor = ContextCompat.getColor(this, R.color.drawer_layout_selected_tint_color)
                updateBadgeTextColor(menuItem, accentColor)
            }
            // remember color
            currentMenuItemId = menuDestinationId
        }
    }

    /**
     * Applies the colour only when the item's action view is a TextView; other items are left
     * unchanged.
     */
    private fun updateBadgeTextColor(menuItem: MenuItem, @ColorInt textColor: Int) {
        val actionView = menuItem.actionView as? TextView
        actionView?.setTextColor(textColor)
    }

    /**
     * Keys for the saved-instance bundle. Renaming them means state saved under the old names is
     * no longer restored.
     */
    companion object {
        private const val navStateKey = "nav_state"
        private const val currentMenuItemIdKey = "currentMenuItemId_key"
    }

}
