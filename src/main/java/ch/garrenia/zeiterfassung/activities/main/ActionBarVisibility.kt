package ch.garrenia.zeiterfassung.activities.main

import androidx.drawerlayout.widget.DrawerLayout

/**
 * Applies visibility state for the action bar and drawer lock mode.
 *
 * Shows/hides the support action bar and adjusts the drawer lock mode accordingly.
 *
 * @param visible Whether to show (true) or hide (false) the action bar.
 */
 internal suspend fun MainActivity.applyActionBarVisibility(visible: Boolean) {
     if (visible) {
         supportActionBar?.show()
         // The drawer can be swiped open only while the action bar is shown.
         binding.mainDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
     } else if (!visible) {
         supportActionBar?.hide()
         // Locked closed so the drawer cannot be opened while the bar is hidden.
         binding.mainDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
     }
 }
