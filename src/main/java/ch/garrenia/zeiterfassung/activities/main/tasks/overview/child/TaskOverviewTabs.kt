package ch.garrenia.zeiterfassung.activities.main.tasks.overview.child

/**
 * The overview's tabs in their order, each with the {type} path element of the tasks list it
 * loads (GET /api/app/tasks/{type}). Serializable (as every enum is), so a TaskOverviewFragment
 * keeps its tab in the saved state.
 */
enum class TaskOverviewTabs(val urlPathElement: String) {
    OPEN("open"),
    MINE("mine"),
    DONE("done")
}
