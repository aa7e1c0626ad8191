/*
 * Models the kinds of rows on the task detail screen: title, labelled value, description and
 * image.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.detail

sealed class TaskDetailElement {

    class Title(val text: String) : TaskDetailElement()

    class Labeled(val label: Int, val text: String) : TaskDetailElement()

    class Description(val text: String) : TaskDetailElement()

    class Image(val uri: String, val contentDescription: String): TaskDetailElement()
}
