/*
 * Checks the drawer item of a module when the current destination's parent graph is that module's
 * graph and the module's flag in the captured Modules is true. The destination is read from the
 * activity's navController each time run() executes, while the module flags are fixed when the
 * runnable is built. Each branch passes the graph id itself to setCheckedItem, so it relies on the
 * drawer menu item having the same id as the graph. If no branch matches, the drawer's checked
 * item is left unchanged.
 */
package ch.garrenia.zeiterfassung.activities.main

import android.view.View
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.Modules
import com.google.android.material.navigation.NavigationView

/**
 * Runnable that sets module-related navigation items based on current parent destination and modules configuration.
 */
class ModulesNavCheckRunnable(
    private val view: View,
    private val activity: MainActivity,
    private val modules: Modules?
) : Runnable {

    override fun run() {
        // The cast throws ClassCastException when the view is not a NavigationView, so only a
        // NavigationView may be passed in.
        view as NavigationView

        val currentDest = activity.navController.currentDestination
        // Null when there is no current destination or it has no parent graph; then no branch
        // matches, since each compares against a non-null id.
        val currentParentId = currentDest?.parent?.id

        // Branches are tried in order and the first match wins; with a null Modules every flag
        // test is false, so nothing is checked. Example: parent id main_nav_graph_jobs with
        // modules.jobs false falls through to else and leaves the checked item as it was.
        when {
            currentParentId == R.id.main_nav_graph_news &&
                    modules?.news == true ->
                view.setCheckedItem(R.id.main_nav_graph_news)

            currentParentId == R.id.main_nav_graph_quality_report &&
                    modules?.quality == true ->
                view.setCheckedItem(R.id.main_nav_graph_quality_report)

            currentParentId == R.id.main_nav_graph_timelog_basic &&
                    modules?.timelogBasic == true ->
                view.setCheckedItem(R.id.main_nav_graph_timelog_basic)

            currentParentId == R.id.main_nav_graph_timelog_qr &&
                    modules?.timelogQR == true ->
                view.setCheckedItem(R.id.main_nav_graph_timelog_qr)

            currentParentId == R.id.main_nav_graph_timelog_wv &&
                    modules?.timelogWV == true ->
                view.setCheckedItem(R.id.main_nav_graph_timelog_wv)

            currentParentId == R.id.main_nav_graph_documents &&
                    modules?.documents == true ->
                view.setCheckedItem(R.id.main_nav_graph_documents)

            currentParentId == R.id.main_nav_graph_document_explorer &&
                    modules?.documentExplorer == true ->
                view.setCheckedItem(R.id.main_nav_graph_document_explorer)

            currentParentId == R.id.main_nav_graph_phonebook &&
                    modules?.phonebook == true ->
                view.setCheckedItem(R.id.main_nav_graph_phonebook)

            currentParentId == R.id.main_nav_graph_jobs &&
                    modules?.jobs == true ->
                view.setCheckedItem(R.id.main_nav_graph_jobs)

            currentParentId == R.id.main_nav_graph_surveys &&
                    modules?.surveys == true ->
                view.setCheckedItem(R.id.main_nav_graph_surveys)

            currentParentId == R.id.main_nav_graph_enrollments &&
                    modules?.enrollments == true ->
                view.setCheckedItem(R.id.main_nav_graph_enrollments)

            currentParentId == R.id.main_nav_graph_surveys_wv &&
                    modules?.surveysWV == true ->
                view.setCheckedItem(R.id.main_nav_graph_surveys_wv)

            currentParentId == R.id.main_nav_graph_absence &&
                    modules?.absence == true ->
                view.setCheckedItem(R.id.main_nav_graph_absence)

            currentParentId == R.id.main_nav_graph_damage_report &&
                    modules?.damageReport == true ->
                view.setCheckedItem(R.id.main_nav_graph_damage_report)

            currentParentId == R.id.main_nav_graph_leads &&
                    modules?.leads == true ->
                view.setCheckedItem(R.id.main_nav_graph_leads)

            currentParentId == R.id.main_nav_graph_tasks &&
                    modules?.tasks == true ->
                view.setCheckedItem(R.id.main_nav_graph_tasks)

            // Last module branch; a module without a branch here never gets its drawer item
            // checked by this runnable.
            currentParentId == R.id.main_nav_graph_emergency_numbers &&
                    modules?.emergencyNumbers == true ->
                view.setCheckedItem(R.id.main_nav_graph_emergency_numbers)

            else -> Unit
        }
    }
}
