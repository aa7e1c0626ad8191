/*
 * Shows the task list screen: a three-tab ViewPager2 fed by OverviewPagerAdapter, an add button
 * that leads to task creation, and opening of a single task by id. The order of calls is: onCreate
 * turns the activity's loading screen on; onCreateView inflates the binding; onViewCreated wires
 * pager, tabs and button, then checks whether the fragment was started with a task id to open. The
 * binding lives only between onCreateView and onDestroyView.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.data.Task
import ch.garrenia.zeiterfassung.databinding.FragmentTaskOverviewBinding

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class OverviewFragment : MainActivityFragment() {

  /**
   * Non-null only while the view exists. Clearing it in onDestroyView stops the fragment from
   * holding a destroyed view.
   */
  private var binding: FragmentTaskOverviewBinding? = null
  private var pagerAdapter: OverviewPagerAdapter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The loading screen is turned on before any view exists. The safe call skips this when
    // mainActivity is null.
    mainActivity?.setLoadingScreenVisibility(true)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    binding = FragmentTaskOverviewBinding.inflate(inflater, container, false)
    // The !! holds because binding was assigned on the line above.
    return binding!!.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding?.apply {
      setupViewPager(taskOverviewViewPager, taskOverviewTabLayout)
      setupAddButton(taskOverviewAddButton)
    }

    // This runs on every view creation, including a return from the back stack. Resetting the
    // argument inside checkForNotificationStart keeps the task from being reopened each time.
    checkForNotificationStart()
  }

  override fun onResume() {
    super.onResume()

    // Re-enables the add button that its click listener disabled, so it works again when the user
    // comes back from the create screen.
    binding?.taskOverviewAddButton?.isEnabled = true
  }

  override fun onDestroyView() {
    binding = null
    super.onDestroyView()
  }

  /**
   * Opens the task by passing task.id as the "id" argument of action_task_open.
   */
  fun onTaskClicked(task: Task) {
    findNavController().navigate(OverviewFragmentDirections.actionTaskOpen(task.id))
  }

  /**
   * Returns true only when it navigated.
   */
  private fun checkForNotificationStart(): Boolean {
    val args = arguments ?: return false

    // fromBundle gives -1 when the key is missing.
    val taskId = OverviewFragmentArgs.fromBundle(args).taskId

    // Any negative id, such as the default -1, counts as no task to open.
    if (taskId < 0) return false

    // Consume the argument so the task is opened only once
    arguments?.putLong("taskId", -1L)

    // For example, taskId 42 leads to action_task_open with a Bundle holding id = 42.
    findNavController().navigate(OverviewFragmentDirections.actionTaskOpen(taskId))

    return true
  }

  private fun setupViewPager(viewPager: ViewPager2, tabLayout: TabLayout) {
    // A new adapter is created for each view, bound to this fragment.
    pagerAdapter = OverviewPagerAdapter(this)

    viewPager.adapter = pagerAdapter
    // Swiping is off, so tapping a tab is the only way to change page.
    viewPager.isUserInputEnabled = false

    setupTabLayout(tabLayout, viewPager)
  }

  private fun setupTabLayout(tabLayout: TabLayout, viewPager: ViewPager2) {
    // Positions 0, 1 and 2 get the open, mine and done titles. Any other position falls back to
    // the open title.
    TabLayoutMediator(tabLayout, viewPager) { tab, position ->
      tab.text = when (position) {
        0 -> getString(R.string.task_overview_open_title_text)
        1 -> getString(R.string.task_overview_mine_title_text)
        2 -> getString(R.string.task_overview_done_title_text)
        else -> getString(R.string.task_overview_open_title_text)
      }
    }.attach()
  }

  private fun setupAddButton(button: Button) {
    button.setOnClickListener {
      // Ignores taps arriving after the button was disabled, until onResume enables it again.
      if (!it.isEnabled) return@setOnClickListener
      // Disabling before navigating keeps a quick second tap from pushing the create screen twice.
      it.isEnabled = false
      findNavController().navigate(OverviewFragmentDirections.actionTaskCreate())
    }
  }
}
