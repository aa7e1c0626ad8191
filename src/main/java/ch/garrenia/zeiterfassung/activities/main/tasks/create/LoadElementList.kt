package ch.garrenia.zeiterfassung.activities.main.tasks.create

import androidx.annotation.WorkerThread

@WorkerThread
internal suspend fun TaskFormFragment.loadElementList(elementType: TaskFormFragment.ElementTypes): List<out Any>? {
    // A null result means the application or repository manager is unavailable, which differs from
    // an empty list.
    return intranetApplication?.repositoryManager?.run {
        // Each element type loads its own list from the remote source.
        when (elementType) {
            TaskFormFragment.ElementTypes.CATEGORIES -> loadTaskCategoriesRemote()
            TaskFormFragment.ElementTypes.CUSTOMERS -> loadTaskCustomersRemote()
            TaskFormFragment.ElementTypes.ASSIGNEES -> loadTaskAssigneesRemote()
        }
    }
}
