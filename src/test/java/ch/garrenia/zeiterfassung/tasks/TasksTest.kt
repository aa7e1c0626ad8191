/*
 * Drives the tasks module through its screens: the overview with its three tabs and drawer badge,
 * a task's detail and marking it done, the new-task form with its searchable pickers, date and
 * time dialogs and photo slots, and a task opened from a notification. Everything runs against a
 * test server whose customer has only the tasks module. The private helpers at the bottom look
 * views up inside the current navigation fragment or a tab's page, and every action is followed by
 * waitUntil or settle because loading is asynchronous. Rows are compared as lists of their visible
 * texts, and what was sent is read back from the records the server kept.
 */
package ch.garrenia.zeiterfassung.tasks

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.CustomNotificationOpenedHandler
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.searchableDialog.SearchableSingleChoiceDialog
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.visibleTexts
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.onesignal.OneSignal
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Drives the tasks module from the launcher activity against the server replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class TasksTest {

    /** A customer with just the tasks, so no other module loads; the tasks are reached through the drawer. */
    @get:Rule
    val server = ServerRule { it.replace(Regex("\"modules\": \"[^\"]*\""), "\"modules\": \"tasks\"") }

    /**
     * Rows of the open tab, one list per row: customer (when there is one), title, due date and
     * time. A task without a customer has three texts instead of four, so it[it.size - 3] picks
     * the title in either case: index 1 of four texts, index 0 of three.
     */
    private val open = listOf(
        listOf("Bäckerei Huber", "Heizung entlüften", "14.05.2030", "09:30"),
        listOf("Garage Meier", "Schaufenster reinigen", "15.05.2030", "14:00"),
        listOf("Offerte nachfassen", "20.05.2030", "10:00"))
    /**
     * The user's tab: their tasks in either state, a done one among them.
     */
    private val mine = listOf(
        listOf("Bäckerei Huber", "Heizung entlüften", "14.05.2030", "09:30"),
        listOf("Offerte nachfassen", "20.05.2030", "10:00"),
        listOf("Hotel Alpenblick", "Lampe ersetzen", "01.02.2024", "08:00"))
    /**
     * The done tab: done tasks only.
     */
    private val done = listOf(
        listOf("Hotel Alpenblick", "Lampe ersetzen", "01.02.2024", "08:00"),
        listOf("Hotel Alpenblick", "Teppich shampoonieren", "03.03.2024", "16:30"))

    @Test
    fun theTabsListTheOpenTheUsersAndTheDoneTasks() {
        // openTasks waits until the open tab has rows.
        val main = openTasks()
        assertEquals(open, main.rows(0))
        // Each row shows exactly one visible state icon, and its content description names the
        // state.
        assertEquals(listOf("Offen", "Offen", "Offen"), main.stateIcons(0))

        // selectTab waits until the chosen page exists and has rows.
        main.selectTab(1)
        assertEquals(mine, main.rows(1))
        // the user's tasks in either state
        assertEquals(listOf("Offen", "Offen", "Erledigt"), main.stateIcons(1))

        main.selectTab(2)
        assertEquals(done, main.rows(2))
        assertEquals(listOf("Erledigt", "Erledigt"), main.stateIcons(2))
        // The badge reads 3, the number of rows in the open tab, not the user's two open tasks.
        assertEquals("3", main.tasksBadge())
    }

    @Test
    fun withoutTheServerTheListSaysItCantBeLoaded() {
        // Opening the profile first makes the tasks item below navigate to a new overview after
        // the server stops.
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        server.server.stop()

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_tasks)

        // Only a toast shows the failure: the overview stays open with an empty open tab.
        waitUntil { lastToast() == app.getString(R.string.task_overview_list_fragment_error_failed_to_load) }
        assertEquals(R.id.main_task_overview_fragment, main.destination())
        assertTrue(main.rows(0).isEmpty())
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenTheListLoads() {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        // The edit flips the active flag in the server's data, and the restart also drops the
        // tokens the app holds.
        server.restart { it.replace("\"active\": 1", "\"active\": 0") }

        // The drawer helper does not wait for the tasks screen, which never appears here.
        main.drawer(R.id.main_nav_graph_tasks)

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun anOpenedTaskShowsItsRowsDescriptionAndImages() {
        val main = openTasks()

        // openRow taps the row, then waits for the detail to navigate and fill its rows.
        main.openRow(0, "Heizung entlüften")
        // the user is the assignee, so only the author is named
        assertEquals(listOf(
            listOf("Heizung entlüften"),
            listOf("Fällig", "14.05.2030 09:30"),
            listOf("Kategorie", "Unterhalt"),
            listOf("Status", "Offen"),
            listOf("Kunde", "Bäckerei Huber"),
            listOf("Erstellt von", "Carla Keller"),
            listOf("Bilder", "2"),
            listOf("Die Heizkörper im 2. Stock gluckern.")), main.detailRows())
        // Image rows carry their content descriptions, numbered from 0.
        assertEquals(listOf("Bild 0", "Bild 1"), main.detailImages())
        // An open task offers the done button.
        assertTrue(main.button(R.id.task_detail_done_button).isShown)

        main.onBackPressedDispatcher.onBackPressed()
        // Waits for the open tab to be back before tapping the next row.
        waitUntil { main.rows(0).isNotEmpty() }
        main.openRow(0, "Schaufenster reinigen")
        // the user is the author: only the assignee is named; no images
        assertEquals(listOf(
            listOf("Schaufenster reinigen"),
            listOf("Fällig", "15.05.2030 14:00"),
            listOf("Kategorie", "Reinigung"),
            listOf("Status", "Offen"),
            listOf("Kunde", "Garage Meier"),
            listOf("Zuständig", "Carla Keller"),
            listOf("Vor der Neueröffnung am Montag.")), main.detailRows())
        // Without images there is neither an image row nor a "Bilder" count row.
        assertEquals(emptyList<String>(), main.detailImages())
    }

    @Test
    fun aDoneTaskHasNoDoneButton() {
        val main = openTasks()
        main.selectTab(2)

        // The row is looked up in the Done tab's page, which is index 2.
        main.openRow(2, "Teppich shampoonieren")

        assertEquals(listOf(
            listOf("Teppich shampoonieren"),
            listOf("Fällig", "03.03.2024 16:30"),
            listOf("Kategorie", "Reinigung"),
            listOf("Status", "Erledigt"),
            listOf("Kunde", "Hotel Alpenblick"),
            listOf("Zuständig", "Dario Rossi"),
            listOf("Sitzungszimmer.")), main.detailRows())
        // GONE, so a done task's button takes no space at all; merely disabled would fail here.
        assertEquals(View.GONE, main.view(R.id.task_detail_done_button).visibility)
    }

    @Test
    fun aTaskThatCantBeLoadedSaysSo() {
        val main = openTasks()
        // The server stops after the overview has loaded, so only the detail's request fails.
        server.server.stop()
        // clickRow waits only for the navigation, since the detail never fills.
        main.clickRow(0, "Offerte nachfassen")

        waitUntil { lastToast() == app.getString(R.string.task_detail_fragment_error_failed_to_load) }
        assertEquals(R.id.main_task_detail_fragment, main.destination())
        // The detail screen stays open but shows no rows.
        assertTrue(main.detailRows().isEmpty())
    }

    @Test
    fun aTaskMarkedDoneMovesToDoneAndTheBadgeFollows() {
        val main = openTasks()
        // Three open tasks before any is marked done.
        assertEquals("3", main.tasksBadge())

        main.openRow(0, "Offerte nachfassen")
        // Marking a task done returns to the overview on success.
        main.button(R.id.task_detail_done_button).performClick()

        // Waits for the overview and for its open tab to be filled again.
        waitUntil { main.destination() == R.id.main_task_overview_fragment && main.rows(0).isNotEmpty() }
        // The task marked done is gone from the open tab; the title is picked by it[it.size - 3]
        // whether or not the row has a customer.
        assertEquals(listOf("Heizung entlüften", "Schaufenster reinigen"), main.rows(0).map { it[it.size - 3] })
        // The badge follows the open tab, from 3 to 2, but asynchronously.
        waitUntil { main.tasksBadge() == "2" }
        main.selectTab(2)
        // The newly done task comes first in the Done tab.
        assertEquals(listOf("Offerte nachfassen", "Lampe ersetzen", "Teppich shampoonieren"), main.rows(2).map { it[it.size - 3] })

        main.openRow(2, "Offerte nachfassen")
        // The status is the fourth detail row, index 3.
        assertEquals(listOf("Status", "Erledigt"), main.detailRows()[3])
        assertEquals(View.GONE, main.view(R.id.task_detail_done_button).visibility)

        // back at the overview's Done tab
        main.onBackPressedDispatcher.onBackPressed()
        // Back returns to the Done tab, the tab that was showing, so its rows are waited for.
        waitUntil { main.rows(2).isNotEmpty() }
        main.selectTab(0)
        // A second done, this time for a task that has a customer.
        main.openRow(0, "Heizung entlüften")
        main.button(R.id.task_detail_done_button).performClick()
        waitUntil { main.destination() == R.id.main_task_overview_fragment && main.rows(0).isNotEmpty() }
        // Only one open task is left.
        assertEquals(listOf("Schaufenster reinigen"), main.rows(0).map { it[it.size - 3] })
        // The badge drops again, now to 1.
        waitUntil { main.tasksBadge() == "1" }
    }

    @Test
    fun aDoneThatFailsSaysSoAndCanBeTriedAgain() {
        val main = openTasks()
        main.openRow(0, "Offerte nachfassen")
        // The server stops after the detail has loaded, so only the done request fails.
        server.server.stop()

        main.button(R.id.task_detail_done_button).performClick()

        // The failure shows a toast and re-enables the button, and the detail stays open.
        waitUntil { lastToast() == app.getString(R.string.task_detail_fragment_error_failed_to_submit) }
        waitUntil { main.button(R.id.task_detail_done_button).isEnabled }
        assertEquals(R.id.main_task_detail_fragment, main.destination())
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenMarkingDone() {
        val main = openTasks()
        main.openRow(0, "Offerte nachfassen")
        // The deactivation takes effect only when the done button is tapped.
        server.restart { it.replace("\"active\": 1", "\"active\": 0") }

        main.button(R.id.task_detail_done_button).performClick()

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun aNewTaskWithPickedValuesAndPhotosIsSentAndAppearsInItsTabs() {
        // openForm waits until the customer picker shows, that is, until the customers have
        // loaded.
        val main = openForm()
        // the deleted category is not offered; "no customer" comes first
        assertEquals(listOf("Unterhalt", "Reinigung", "Administration"), main.choices(R.id.task_form_category, "CategoryDialog"))
        // The customer choices begin with a "no customer" entry ahead of the customers.
        assertEquals(listOf("Kein Kunde", "Bäckerei Huber", "Garage Meier", "Hotel Alpenblick"),
            main.choices(R.id.task_form_customer, "CustomerDialog"))

        main.type(R.id.task_form_title_text_input_edit_text, "Fenster abdichten")
        main.type(R.id.task_form_description_text_input_edit_text, "Zimmer 12 zieht.")
        // The month counts from 0, so 5 is June: 2030, 5, 1 shows as 01.06.2030, and 15, 45 shows
        // as 15:45.
        main.pickDue(2030, 5, 1, 15, 45)
        assertEquals("01.06.2030", main.text(R.id.task_form_due_date))
        assertEquals("15:45", main.text(R.id.task_form_due_time))
        // The search narrows the assignees to a single match, which pick waits for before tapping.
        main.pick(R.id.task_form_assignee, "AssigneeDialog", "dar", "Dario Rossi")
        // With an empty search the choice is tapped from the full list.
        main.pick(R.id.task_form_category, "CategoryDialog", "", "Reinigung")
        main.pick(R.id.task_form_customer, "CustomerDialog", "alpen", "Hotel Alpenblick")
        assertEquals("Dario Rossi", main.text(R.id.task_form_assignee))
        assertEquals("Reinigung", main.text(R.id.task_form_category))
        assertEquals("Hotel Alpenblick", main.text(R.id.task_form_customer))

        // only the first slot is offered until it holds a photo
        assertEquals(listOf(true, false, false), (0..2).map { main.photoGroup(it).isShown })
        // The camera photo fills slot 0, and the next two slots are filled by picking files.
        main.takePhoto(0, png("1E88E5"))
        main.pickPhoto(1, "blau.png", png("3949AB"))
        main.pickPhoto(2, "gruen.png", png("43A047"))
        // Once three slots hold photos, a fourth is offered and a fifth is not, so exactly one
        // empty slot is shown beyond the filled ones.
        assertEquals(listOf(true, true, true, true, false), (0..4).map { main.photoGroup(it).isShown })
        // Only the three filled slots show an image.
        assertEquals(listOf(true, true, true, false), (0..3).map { main.photo(it).isShown })
        // A filled slot's button offers to change its photo.
        assertEquals(app.getString(R.string.task_form_change_photo_text), main.text(R.id.task_form_add_photo_button0))
        // Option 2 of the photo dialog removes the photo.
        main.removePhoto(1)
        // Removing slot 1 empties only that slot; slot 2 keeps its photo rather than moving up.
        assertEquals(listOf(true, false, true, false), (0..3).map { main.photo(it).isShown })
        // The emptied slot's button offers to add a photo again.
        assertEquals(app.getString(R.string.task_form_add_photo_text), main.text(R.id.task_form_add_photo_button1))

        main.button(R.id.task_form_send_button).performClick()

        // The open tab grows to four rows, with the new task last.
        waitUntil { main.destination() == R.id.main_task_overview_fragment && main.rows(0).size == 4 }
        assertEquals(listOf("Hotel Alpenblick", "Fenster abdichten", "01.06.2030", "15:45"), main.rows(0)[3])
        // The badge counts the new open task, though it is assigned to someone else.
        waitUntil { main.tasksBadge() == "4" }
        // single() fails unless exactly one task was posted.
        val sent = tasks().single()
        // The due date is sent as year-month-day hours:minutes:seconds, so June 1st 2030 at 15:45
        // becomes "2030-06-01 15:45:00", and the state starts as open.
        assertEquals(listOf("Fenster abdichten", "Zimmer 12 zieht.", "2030-06-01 15:45:00", "open"),
            listOf(sent["title"], sent["description"], sent["due_date"], sent["state"]))
        // Category, customer, assignee and author each arrive as a nested map, and only its id is
        // compared.
        assertEquals(listOf(2L, 3L, 4L, 1L), listOf("category", "customer", "assignee", "author").map { (sent[it] as Map<*, *>)["id"] })
        // The cast is unchecked because the record's values are untyped.
        @Suppress("UNCHECKED_CAST")
        val photos = sent["photos"] as List<Map<String, Any?>>
        // The two photos left after the removal came from slots 0 and 2 but are sent as parts
        // "file" and "file1", numbered in the order they are sent, not by slot.
        assertEquals(listOf("file", "file1"), photos.map { it["part"] })
        // The camera photo is sent as JPEG and the picked file keeps its PNG type.
        assertEquals(listOf("image/jpeg", "image/png"), photos.map { it["content_type"] })
        // The picked photo's file name starts with its name in the gallery; the first argument
        // shows the actual name if the check fails.
        assertTrue(photos[1]["filename"].toString(), photos[1]["filename"].toString().startsWith("gruen"))

        // assigned to Dario: not among the user's tasks; its detail shows both photos
        main.selectTab(1)
        // The user's tab does not change, because the new task belongs to another assignee.
        assertEquals(mine, main.rows(1))
        main.selectTab(0)
        main.openRow(0, "Fenster abdichten")
        // The detail lists the assignee at index 5 and the image count at index 6, with both
        // photos as image rows.
        assertEquals(listOf("Zuständig", "Dario Rossi"), main.detailRows()[5])
        assertEquals(listOf("Bilder", "2"), main.detailRows()[6])
        assertEquals(listOf("Bild 0", "Bild 1"), main.detailImages())
    }

    @Test
    fun aNewTaskForTheUserWithoutCustomerAppearsAmongTheirTasks() {
        val main = openForm()

        // Only the required fields are filled: no description, customer, due date or photos.
        main.type(R.id.task_form_title_text_input_edit_text, "Bericht schreiben")
        main.pick(R.id.task_form_assignee, "AssigneeDialog", "", "Anna Muster")
        main.pick(R.id.task_form_category, "CategoryDialog", "adm", "Administration")
        main.button(R.id.task_form_send_button).performClick()

        // The fourth row has no customer, so the title is its first text.
        waitUntil { main.destination() == R.id.main_task_overview_fragment && main.rows(0).size == 4 }
        assertEquals("Bericht schreiben", main.rows(0)[3][0])
        main.selectTab(1)
        // Assigned to the user, the new task appears last in their tab.
        assertEquals(listOf("Heizung entlüften", "Offerte nachfassen", "Lampe ersetzen", "Bericht schreiben"),
            main.rows(1).map { it[it.size - 3] })
        val sent = tasks().single()
        // Left empty, the description is sent as "", the customer as null and the photos as an
        // empty list.
        assertEquals("", sent["description"])
        assertNull(sent["customer"])
        assertEquals(emptyList<Any>(), sent["photos"])
    }

    @Test
    fun invalidInputsAreRefusedWithTheirMessage() {
        val main = openForm()

        // An empty form is refused with a toast, and the send button is enabled again.
        main.button(R.id.task_form_send_button).performClick()
        waitUntil { lastToast() == app.getString(R.string.task_form_error_invalid_inputs) }
        assertTrue(main.button(R.id.task_form_send_button).isEnabled)

        // 101 characters are too many: the title is the only invalid input once an assignee and a
        // category are picked.
        main.type(R.id.task_form_title_text_input_edit_text, "x".repeat(101))
        main.pick(R.id.task_form_assignee, "AssigneeDialog", "", "Anna Muster")
        main.pick(R.id.task_form_category, "CategoryDialog", "", "Unterhalt")
        // The toast is reset so the earlier identical toast cannot satisfy the next wait.
        ShadowToast.reset()
        main.button(R.id.task_form_send_button).performClick()
        waitUntil { lastToast() == app.getString(R.string.task_form_error_invalid_inputs) }

        main.type(R.id.task_form_title_text_input_edit_text, "Titel")
        ShadowToast.reset()
        // The category is picked again, and the assignee picker is then opened and cancelled.
        main.pick(R.id.task_form_category, "CategoryDialog", "", "Unterhalt")
        // Cancelling the picker keeps the assignee picked earlier, so the form becomes valid.
        main.dismissPick(R.id.task_form_assignee, "AssigneeDialog")
        main.button(R.id.task_form_send_button).performClick()
        // Sending now succeeds and returns to the overview.
        waitUntil { main.destination() == R.id.main_task_overview_fragment }
        // Exactly one task reaches the server, the valid one.
        assertEquals("Titel", tasks().single()["title"])
    }

    @Test
    fun aTaskThatCantBeSentSaysSoAndKeepsTheForm() {
        val main = openForm()
        main.type(R.id.task_form_title_text_input_edit_text, "Fenster abdichten")
        // The form is valid, so the send request itself is what fails once the server stops.
        main.pick(R.id.task_form_assignee, "AssigneeDialog", "", "Carla Keller")
        main.pick(R.id.task_form_category, "CategoryDialog", "", "Unterhalt")
        server.server.stop()

        main.button(R.id.task_form_send_button).performClick()

        // The failure shows a toast, re-enables the button and keeps the form open.
        waitUntil { lastToast() == app.getString(R.string.task_form_error_failed_to_send) }
        waitUntil { main.button(R.id.task_form_send_button).isEnabled }
        assertEquals(R.id.main_task_form_fragment, main.destination())
    }

    @Test
    fun listsThatCantBeLoadedSaySoAndTheCustomerPickerStaysHidden() {
        // Renaming the keys leaves the server without categories and customers, so both lists fail
        // to load.
        server.restart { it.replace("\"task_categories\"", "\"no_categories\"").replace("\"task_customers\"", "\"no_customers\"") }
        val main = openTasks()
        // The toast is reset after the overview has loaded, so only the form's toasts count.
        ShadowToast.reset()

        // The add button is tapped directly, because openForm would wait for the customer picker,
        // which stays hidden here.
        main.findViewById<View>(R.id.task_overview_add_button)!!.performClick()
        waitUntil { main.destination() == R.id.main_task_form_fragment }

        // showedToast checks every toast shown so far, not just the latest, because two come in
        // turn.
        waitUntil {
            ShadowToast.showedToast(app.getString(R.string.task_form_error_failed_to_load_categories)) &&
                ShadowToast.showedToast(app.getString(R.string.task_form_error_failed_to_load_customers))
        }
        // Only the lists that failed raise a toast; the assignees loaded.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.task_form_error_failed_to_load_assignees)))
        // Without customers the customer picker stays hidden.
        assertFalse(main.view(R.id.task_form_customer_group).isShown)
        // The assignee picker still works and offers all three users.
        assertEquals(listOf("Anna Muster", "Carla Keller", "Dario Rossi"), main.choices(R.id.task_form_assignee, "AssigneeDialog"))
    }

    @Test
    fun withoutCameraPermissionOrAPickedFileThereIsNoPhoto() {
        val main = openForm()
        // The permission is denied on the shadow application before the camera option is chosen.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)

        // Option 0 of the photo dialog is the camera.
        main.choosePhotoOption(0, 0)
        // The permission request is answered as denied.
        AppDriver.denyRequestedPermission(main, Manifest.permission.CAMERA)
        // The denial shows a toast, and the slot's button is enabled again.
        assertEquals(app.getString(R.string.task_form_error_no_camera_permission), lastToast())
        assertTrue(main.button(R.id.task_form_add_photo_button0).isEnabled)
        // no camera was started
        assertFalse(main.startedForResult().contains(MediaStore.ACTION_IMAGE_CAPTURE))

        // the file manager returns without a file
        main.choosePhotoOption(0, 1)
        // The drain in choosePhotoOption makes this the picker's request.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The picker returns RESULT_OK with an empty Intent, without the data of a file.
        AppDriver.returnFromOtherApp(main) { shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent()) }
        // A result without a file shows a toast, leaves the slot empty and re-enables its button.
        assertEquals(app.getString(R.string.task_form_error_failed_to_receive_file), lastToast())
        assertFalse(main.photo(0).isShown)
        assertTrue(main.button(R.id.task_form_add_photo_button0).isEnabled)
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenSending() {
        // The form is valid, so the send request itself meets the deactivated user.
        val main = openForm()
        main.type(R.id.task_form_title_text_input_edit_text, "Fenster abdichten")
        main.pick(R.id.task_form_assignee, "AssigneeDialog", "", "Carla Keller")
        main.pick(R.id.task_form_category, "CategoryDialog", "", "Unterhalt")
        server.restart { it.replace("\"active\": 1", "\"active\": 0") }

        main.button(R.id.task_form_send_button).performClick()

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun aTappedTaskNotificationOpensThatTask() {
        // The task's notification is opened, and the activity it started is run.
        val main = startFromNotification(2)

        // The detail opens straight from the notification; its rows are waited for.
        waitUntil { main.destination() == R.id.main_task_detail_fragment && main.detailRows().isNotEmpty() }
        // The first detail row holds the title, and the assignee row is index 5.
        assertEquals(listOf("Schaufenster reinigen"), main.detailRows()[0])
        assertEquals(listOf("Zuständig", "Carla Keller"), main.detailRows()[5])

        // back leads to the overview, which does not open the task again
        main.onBackPressedDispatcher.onBackPressed()
        // Back leads to the overview, whose open tab is waited for.
        waitUntil { main.rows(0).isNotEmpty() }
        // Settling first gives the overview a chance to open the task again before the destination
        // is checked.
        AppDriver.settle()
        assertEquals(R.id.main_task_overview_fragment, main.destination())
    }

    @Test
    fun aNotificationOfAnUnknownTaskSaysItCantBeLoaded() {
        // An id the server does not have.
        val main = startFromNotification(99)

        // Only a toast reports it; the detail screen stays open.
        waitUntil { lastToast() == app.getString(R.string.task_detail_fragment_error_failed_to_load) }
        assertEquals(R.id.main_task_detail_fragment, main.destination())
    }

    // ---------------------------------------------------------------------------------------------

    private fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * The records the server kept from posts to this customer's tasks, one map per task.
     */
    private fun tasks() = server.server.posted("northwind", "tasks")

    /**
     * Starts logged in and opens the tasks overview, waiting until its open tab has rows.
     */
    private fun openTasks(): MainActivity {
        val main = AppDriver.startLoggedIn()
        // the app opens at the tasks, its only module: they are reached through the drawer from the profile
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_tasks)
        // The open tab's rows are the sign the overview has loaded.
        waitUntil { main.rows(0).isNotEmpty() }
        return main
    }

    /**
     * Opens the tasks overview, then the form through the add button.
     */
    private fun openForm(): MainActivity {
        val main = openTasks()
        main.findViewById<View>(R.id.task_overview_add_button)!!.performClick()
        // the customer picker shows once the customers are loaded
        waitUntil { main.destination() == R.id.main_task_form_fragment && main.view(R.id.task_form_customer_group).isShown }
        // Settles the form once the customer picker shows.
        AppDriver.settle()
        return main
    }

    private fun startFromNotification(id: Long): MainActivity {
        // Logged in through the repository, so the app opens without the login screen.
        runBlocking { app.repositoryManager.login("northwind", "anna", "secret1") }
        // A first activity is started, and the notification's launch is then read from the queue
        // of started activities.
        AppDriver.start()
        assertTrue(OneSignal.openNotification("""{"type":"tasks","id":$id}"""))
        val restart = shadowOf(app).nextStartedActivity
        // The activity the notification started carries the tasks type as a serializable extra.
        assertEquals(CustomNotificationOpenedHandler.NotificationType.TASKS, restart.getSerializableExtra("type"))
        // That activity is started and returned to the test.
        return AppDriver.start(restart)
    }

    /**
     * The id of the current navigation destination, or null when there is none.
     */
    private fun MainActivity.destination() = navController.currentDestination?.id

    /** Taps a drawer item without waiting for the screen to change. */
    private fun MainActivity.drawer(itemId: Int) {
        // performIdentifierAction runs the item's action as if it were tapped.
        findViewById<NavigationView>(R.id.main_nav_view)!!.menu.performIdentifierAction(itemId, 0)
        AppDriver.settle()
    }

    /**
     * Reads the badge text without checking whether it is visible.
     */
    private fun MainActivity.tasksBadge(): String =
        (findViewById<NavigationView>(R.id.main_nav_view)!!.menu.findItem(R.id.main_nav_graph_tasks).actionView as TextView).text.toString()

    /**
     * The child fragment manager's primary navigation fragment is the screen currently shown; the
     * !! throw while there is none.
     */
    private fun MainActivity.navFragment(): Fragment =
        supportFragmentManager.findFragmentById(R.id.main_nav_host)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Searches only the current screen's view, so ids of other screens or of the activity are not
     * found and !! throws.
     */
    private fun MainActivity.view(id: Int): View = navFragment().requireView().findViewById(id)!!
    /**
     * Throws ClassCastException if the view has another type.
     */
    private fun MainActivity.button(id: Int): Button = view(id) as Button
    /**
     * The text of the TextView with that id on the current screen.
     */
    private fun MainActivity.text(id: Int): String = (view(id) as TextView).text.toString()
    /**
     * Sets the field's text directly, without key events.
     */
    private fun MainActivity.type(id: Int, text: String) = (view(id) as EditText).setText(text)

    // overview

    /** The overview's page of tab [position] (FragmentStateAdapter tags its pages "f<id>"). */
    private fun MainActivity.page(position: Int): Fragment? =
        runCatching { navFragment().childFragmentManager.findFragmentByTag("f$position") }.getOrNull()

    /**
     * Null while the page or its view does not exist yet.
     */
    private fun MainActivity.list(position: Int): RecyclerView? =
        page(position)?.view?.findViewById(R.id.general_overview_list_recycler_view)

    /**
     * Other screens give an empty list, so waits can keep polling through a navigation.
     */
    private fun MainActivity.rowViews(position: Int): List<View> {
        // A destination other than the overview gives an empty list.
        if (destination() != R.id.main_task_overview_fragment) return emptyList()
        // A page not yet created gives an empty list.
        val rv = list(position) ?: return emptyList()
        // Only the rows the RecyclerView has attached, top to bottom.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The texts of the rows of tab [position], top to bottom; empty while the page isn't there. */
    private fun MainActivity.rows(position: Int): List<List<String>> = rowViews(position).map { visibleTexts(it) }

    /** The content descriptions of the rows' state icons. */
    private fun MainActivity.stateIcons(position: Int): List<String> = rowViews(position).map { row ->
        allViews(row).filterIsInstance<ImageView>().single { it.isShown }.contentDescription.toString()
    }

    /**
     * Depth first, each view before its children, so a row yields itself and every view below it.
     */
    private fun allViews(view: View): List<View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Selects the tab, then waits for its page's list.
     */
    private fun MainActivity.selectTab(position: Int) {
        // Throws if the tab layout or the tab is missing.
        findViewById<TabLayout>(R.id.task_overview_tab_layout)!!.getTabAt(position)!!.select()
        // waitForPage gets the page's list through the first lambda and waits until the second
        // holds, here until the tab has rows.
        AppDriver.waitForPage({ list(position) }) { rows(position).isNotEmpty() }
    }

    /** The actions of the activities started for a result so far (each is read once). */
    private fun MainActivity.startedForResult(): List<String?> =
        generateSequence { shadowOf(this).nextStartedActivityForResult }.map { it.intent.action }.toList()

    /**
     * Taps the first row of the tab whose texts include the title.
     */
    private fun MainActivity.clickRow(position: Int, title: String) {
        // first throws if no attached row has that title.
        rowViews(position).first { title in visibleTexts(it) }.performClick()
        // Waits only for the navigation, so this also works when the detail never loads.
        waitUntil { destination() == R.id.main_task_detail_fragment }
    }

    /**
     * Taps the row, then waits for the detail to fill.
     */
    private fun MainActivity.openRow(position: Int, title: String) {
        // clickRow has already waited for the detail screen.
        clickRow(position, title)
        // The detail is open once it shows rows.
        waitUntil { detailRows().isNotEmpty() }
        // Settles the filled detail.
        AppDriver.settle()
    }

    // detail

    private fun MainActivity.detailList(): RecyclerView? =
        if (destination() != R.id.main_task_detail_fragment) null
        else navFragment().view?.findViewById(R.id.task_detail_recycler_view)

    /** The texts of the detail's text rows, top to bottom. */
    private fun MainActivity.detailRows(): List<List<String>> {
        // Null off the detail screen, which yields an empty list.
        val rv = detailList() ?: return emptyList()
        // Image rows have no text, so filtering out empty lists leaves the text rows.
        return (0 until rv.childCount).map { visibleTexts(rv.getChildAt(it)) }.filter { it.isNotEmpty() }
    }

    /** The content descriptions of the detail's image rows. */
    private fun MainActivity.detailImages(): List<String> {
        // Null off the detail screen, which yields an empty list.
        val rv = detailList() ?: return emptyList()
        // The image rows are the RecyclerView's children themselves, as ImageViews.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filterIsInstance<ImageView>().map { it.contentDescription.toString() }
    }

    // form

    private fun MainActivity.searchableDialog(tag: String): SearchableSingleChoiceDialog? =
        navFragment().childFragmentManager.findFragmentByTag(tag) as? SearchableSingleChoiceDialog

    /** Taps the picker button [buttonId] and waits for its searchable dialog with its choices. */
    private fun MainActivity.openPick(buttonId: Int, tag: String): SearchableSingleChoiceDialog {
        // Taps the picker's button.
        button(buttonId).performClick()
        // Elvis binds tighter than >, so a missing dialog or list counts as 0 and the wait goes
        // on.
        waitUntil { searchableDialog(tag)?.view?.findViewById<RecyclerView>(R.id.searchable_dialog_recycler_view)?.childCount ?: 0 > 0 }
        // The dialog is looked up again by its tag once it is ready.
        return searchableDialog(tag)!!
    }

    /**
     * The text views of the choices the dialog's list has attached.
     */
    private fun SearchableSingleChoiceDialog.choiceViews(): List<TextView> {
        // Throws if the dialog's view has no list.
        val rv = requireView().findViewById<RecyclerView>(R.id.searchable_dialog_recycler_view)!!
        // Each child row holds one choice text view.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById(R.id.searchable_dialog_single_choice_element_text_view)!! }
    }

    /** The choices the picker [buttonId] offers; the dialog is closed again. */
    private fun MainActivity.choices(buttonId: Int, tag: String): List<String> {
        // Opens the picker and waits for its choices.
        val dialog = openPick(buttonId, tag)
        // The texts of the attached choices, read before the dialog is dismissed.
        val texts = dialog.choiceViews().map { it.text.toString() }
        // Dismissing picks nothing.
        dialog.dismiss()
        // The dialog must be gone and its button enabled again before the next tap.
        waitUntil { searchableDialog(tag) == null && button(buttonId).isEnabled }
        // Returns the texts read before the dismiss.
        return texts
    }

    /** Opens the picker [buttonId], types [search] into its search field and taps [choice], the only one left. */
    private fun MainActivity.pick(buttonId: Int, tag: String, search: String, choice: String) {
        // Opens the picker and waits for its choices.
        val dialog = openPick(buttonId, tag)
        // With an empty search the choice is tapped from the unfiltered list.
        if (search.isNotEmpty()) {
            // The search text is set directly in the dialog's field.
            dialog.requireView().findViewById<EditText>(R.id.searchable_dialog_search_edit_text)!!.setText(search)
            // The filter must leave exactly this one choice; otherwise the wait does not end.
            waitUntil { dialog.choiceViews().map { it.text.toString() } == listOf(choice) }
        }
        (dialog.choiceViews().first { it.text.toString() == choice }.parent as View).performClick()
        // The dialog must be gone and its button enabled again before the next tap.
        waitUntil { searchableDialog(tag) == null && button(buttonId).isEnabled }
    }

    /** Opens the picker [buttonId] and closes it with back, choosing nothing. */
    private fun MainActivity.dismissPick(buttonId: Int, tag: String) {
        // cancel() closes the dialog the way back does.
        openPick(buttonId, tag).requireDialog().cancel()
        // Again waits until the dialog is gone and its button is enabled again.
        waitUntil { searchableDialog(tag) == null && button(buttonId).isEnabled }
    }

    /** Taps the due date and time and sets them in the pickers that open (month from 0). */
    private fun MainActivity.pickDue(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        // Tapping the date field opens a date picker dialog.
        view(R.id.task_form_due_date).performClick()
        // The latest dialog must be a date picker, or the cast throws.
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // updateDate takes the month from 0.
        date.updateDate(year, month, day)
        // The positive button sets the date on the form.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Settles before the time field is tapped.
        AppDriver.settle()
        // Tapping the time field opens a time picker dialog.
        view(R.id.task_form_due_time).performClick()
        // The latest dialog must be a time picker, or the cast throws.
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Hours and minutes as given.
        time.updateTime(hour, minute)
        // The positive button sets the time on the form.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Settles the form.
        AppDriver.settle()
    }

    /**
     * Looks the id up by name at run time: index 1 gives task_form_photo1_group.
     */
    private fun MainActivity.photoGroup(index: Int): View =
        view(resources.getIdentifier("task_form_photo${index}_group", "id", packageName))

    /**
     * The slot's image view, looked up by name: index 2 gives task_form_photo_image_view2.
     */
    private fun MainActivity.photo(index: Int): View =
        view(resources.getIdentifier("task_form_photo_image_view$index", "id", packageName))

    /** Taps the photo button of slot [index] and the option [option] (camera, pick, remove) of the dialog. */
    private fun MainActivity.choosePhotoOption(index: Int, option: Int) {
        // Drains the queue of activities started for a result, so the next read sees only what
        // this choice starts.
        startedForResult()
        // The slot's photo button, looked up by name.
        button(resources.getIdentifier("task_form_add_photo_button$index", "id", packageName)).performClick()
        AppDriver.settle()
        // The latest dialog must be an AlertDialog, or the cast throws.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Taps the item at the option's position: 0 camera, 1 pick, 2 remove.
        dialog.listView.performItemClick(null, option, option.toLong())
        // Settles after the tap.
        AppDriver.settle()
    }

    /** "Take a photo" in slot [index]: the camera app writes [picture] to the address it was handed and returns. */
    private fun MainActivity.takePhoto(index: Int, picture: ByteArray) {
        // Granted first, so the camera option starts the camera activity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        choosePhotoOption(index, 0)
        // The camera's request, the next activity started for a result.
        val request = shadowOf(this).nextStartedActivityForResult
        // It must be an image-capture request.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The output address the app passed to the camera.
        val output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // the FileProvider address of a file in the app's external Pictures folder
        assertEquals("ch.garrenia.zweifel_intranet", output.authority)
        // The bytes go to the file named by the address's last path segment, in the app's external
        // Pictures folder.
        File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!).writeBytes(picture)
        // The camera returns no data; the photo is in the file written above.
        AppDriver.returnFromOtherApp(this) { shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, null) }
        // Waits until the slot shows the photo.
        waitUntil { photo(index).isShown }
    }

    /**
     * "Pick a photo" in slot [index]: the gallery app returns the content address of its PNG [name], whose name and
     * type it tells and whose bytes it hands out.
     */
    private fun MainActivity.pickPhoto(index: Int, name: String, picture: ByteArray) {
        // Option 1 opens the file picker.
        choosePhotoOption(index, 1)
        // The picker's request, the next activity started for a result.
        val request = shadowOf(this).nextStartedActivityForResult
        // It must ask for content.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // It must ask for images only.
        assertEquals("image/*", request.intent.type)
        // The content address names the file in its last path segment.
        val uri = Uri.parse("content://${GalleryProvider.AUTHORITY}/images/$name")
        // The provider answers the name and type queries for this authority.
        Robolectric.setupContentProvider(GalleryProvider::class.java, GalleryProvider.AUTHORITY)
        // The bytes for reading the address come from the shadow content resolver.
        shadowOf(contentResolver).registerInputStream(uri, ByteArrayInputStream(picture))
        // The picker returns the content address as the result's data.
        AppDriver.returnFromOtherApp(this) { shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        // Waits until the slot shows the photo.
        waitUntil { photo(index).isShown }
    }

    /**
     * Removes the photo in the slot.
     */
    private fun MainActivity.removePhoto(index: Int) {
        // Option 2 of the photo dialog removes it.
        choosePhotoOption(index, 2)
        // Waits until the slot's image is hidden.
        waitUntil { !photo(index).isShown }
    }

    /** A small PNG of one colour. */
    private fun png(rgb: String): ByteArray {
        // An 8 by 8 bitmap filled with the one colour.
        val bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
        // The colour is given without "#", so it is prefixed here.
        bitmap.eraseColor(android.graphics.Color.parseColor("#$rgb"))
        // PNG is lossless, so the quality of 100 has no effect.
        return java.io.ByteArrayOutputStream().also { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}

/** The gallery app's images: their names and type (PNG); their bytes are registered with the content resolver. */
class GalleryProvider : ContentProvider() {
    /**
     * Holds the provider's authority.
     */
    companion object {
        /**
         * pickPhoto registers the provider under this authority and builds its address with it, so
         * the two agree.
         */
        const val AUTHORITY = "test.gallery"
    }

    /**
     * Returns true, so the provider is available once registered.
     */
    override fun onCreate() = true

    /**
     * Returns one row with the address's last path segment as its display name, whatever
     * projection or selection is asked for.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                       sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }

    /**
     * Every address is reported as a PNG image.
     */
    override fun getType(uri: Uri) = "image/png"

    /**
     * Inserts are not supported: null.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    /**
     * Deletes change nothing: 0 rows.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    /**
     * Updates change nothing: 0 rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
