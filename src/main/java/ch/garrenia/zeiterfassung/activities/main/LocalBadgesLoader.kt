package ch.garrenia.zeiterfassung.activities.main

import ch.garrenia.zeiterfassung.data.Badges

/**
 * Loads the locally cached Badges info via repositoryManager.
 */
internal suspend fun MainActivity.loadLocalBadges(): Badges? =
    intranetApplication?.repositoryManager?.loadBadgesLocal()
