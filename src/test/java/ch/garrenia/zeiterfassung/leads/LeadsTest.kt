/*
 * Runs UI tests for the leads module, going from the start screen to the form and on to the end
 * screen. The server serves a customer whose only modules are damage_report and leads. Tests fill
 * in the form fields in their screen order and may take a photo through an intercepted camera
 * intent. They then send and check what the server recorded through leads(). A refused lead or a
 * stopped server must leave the form showing a toast with the send button enabled again, and a
 * deactivated user is sent to the login screen.
 */
package ch.garrenia.zeiterfassung.leads

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.test.platform.app.InstrumentationRegistry
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import java.io.File
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LeadsTest {

    /** A customer with just the damage report and the leads, so no other module loads. */
    @get:Rule
    val server = ServerRule { it.replace(Regex("\"modules\": \"[^\"]*\""), "\"modules\": \"damage_report, leads\"") }

    /**
     * Null while nothing has been navigated to.
     */
    private fun MainActivity.destination() = navController.currentDestination?.id

    private fun MainActivity.button(id: Int) = findViewById<Button>(id)!!

    /**
     * Sets the text directly, without key events.
     */
    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    private fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Read below by index, with the second lead sent at [1].
     */
    private fun leads() = server.server.posted("northwind", "lead")

    private fun openForm(main: MainActivity) {
        // The start screen's create button opens the form; the tests call this again after each
        // finished lead.
        main.button(R.id.leads_start_create_button).performClick()
        waitUntil { main.destination() == R.id.main_leads_form_fragment }
        AppDriver.settle()
    }

    private fun openLeads(): MainActivity {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_leads)
        assertEquals(R.id.main_leads_start_fragment, main.destination())
        openForm(main)
        return main
    }

    /** Fills in the form's fields in their order on the screen. */
    private fun fillIn(main: MainActivity, vararg texts: String) {
        // zip stops at the shorter list, so fewer texts fill only the first fields. For example,
        // ("", "ohne Titel") sets the title to empty and the message, and leaves the other six
        // fields untouched.
        listOf(
            R.id.leads_form_title_text_input_edit_text, R.id.leads_form_message_text_input_edit_text,
            R.id.leads_form_greeting_text_input_edit_text, R.id.leads_form_first_name_text_input_edit_text,
            R.id.leads_form_last_name_text_input_edit_text, R.id.leads_form_company_text_input_edit_text,
            R.id.leads_form_address_street_text_input_edit_text, R.id.leads_form_address_town_text_input_edit_text
        ).zip(texts).forEach { (id, text) -> main.type(id, text) }
    }

    /**
     * Lists the values in the order fillIn uses, followed by canHelp, which comes from the
     * checkbox; a missing key yields null.
     */
    private fun fields(lead: Map<String, Any?>) =
        listOf("title", "message", "greeting", "firstName", "lastName", "company", "street", "town", "canHelp").map { lead[it] }

    /**
     * Taps "take a photo"; the camera app writes [picture] to the address it was handed and returns, while the app
     * waits in the background as it would on a device.
     */
    private fun takePhoto(main: MainActivity, picture: ByteArray) {
        // With the permission already granted, the tap goes straight to the camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.button(R.id.leads_form_add_photo_button).performClick()
        AppDriver.settle()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The address the camera app is asked to write the picture to.
        val output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Pauses and then stops the activity on the main thread, as when the camera app covers it.
        instrumentation.runOnMainSync {
            instrumentation.callActivityOnPause(main)
            instrumentation.callActivityOnStop(main)
        }
        // the camera app writes the picture where the FileProvider address points (file_paths.xml: "external_files" is
        // the app's external files); not through the provider, whose roots were fixed when an earlier test's app started
        assertEquals("content", output.scheme)
        // Maps the content address to its file. For example, a path of /external_files/x.jpg
        // becomes x.jpg under the external files directory.
        File(main.getExternalFilesDir(null), output.path!!.removePrefix("/external_files/")).writeBytes(picture)
        // The activity restarts and starts, then gets the result, and only then resumes; Android
        // delivers onActivityResult just before onResume.
        instrumentation.runOnMainSync {
            instrumentation.callActivityOnRestart(main)
            instrumentation.callActivityOnStart(main)
            // RESULT_OK carries no data because the picture is at the address the app handed over.
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
            instrumentation.callActivityOnResume(main)
        }
        AppDriver.settle()
    }

    @Test
    fun aLeadIsSentWithItsPhotoThenASecondOneWithout() {
        val main = openLeads()
        val picture = byteArrayOf(-1, -40, -1, -32, 9, 8, 7)

        fillIn(main, "Neubau", "Sucht Reinigung", "Frau", "Eva", "Keller", "Gemeinde Au", "Dorfstrasse 1", "8804 Au")
        // Checking the box makes canHelp true in the sent lead.
        main.findViewById<CheckBox>(R.id.leads_form_contact_help_check_box)!!.isChecked = true
        takePhoto(main, picture)
        // The preview becomes visible once a photo has been taken.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.leads_form_photo_image_view)!!.visibility)
        main.button(R.id.leads_form_send_button).performClick()

        waitUntil { main.destination() == R.id.main_leads_end_fragment }
        val first = leads().single()
        assertEquals(listOf("Neubau", "Sucht Reinigung", "Frau", "Eva", "Keller", "Gemeinde Au", "Dorfstrasse 1", "8804 Au", true),
            fields(first))
        @Suppress("UNCHECKED_CAST")
        val photo = first["photo"] as Map<String, Any?>
        // The photo's Base64 data decodes to exactly the bytes the camera wrote.
        assertEquals(picture.toList(), Base64.getDecoder().decode(photo["data"] as String).toList())

        // The confirm button leads back to the start screen, and a new form is opened from there.
        main.button(R.id.leads_end_confirm_button).performClick()
        waitUntil { main.destination() == R.id.main_leads_start_fragment }
        AppDriver.settle()
        openForm(main)
        fillIn(main, "Umzug", "Im Mai", "Herr", "Marco", "Frei", "Frei Treuhand", "Seeweg 3", "8800 Thalwil")
        main.button(R.id.leads_form_send_button).performClick()

        waitUntil { main.destination() == R.id.main_leads_end_fragment }
        // The second lead has canHelp false and no photo, so neither carried over from the first
        // lead.
        val second = leads()[1]
        assertEquals(listOf("Umzug", "Im Mai", "Herr", "Marco", "Frei", "Frei Treuhand", "Seeweg 3", "8800 Thalwil", false),
            fields(second))
        assertNull(second["photo"])
    }

    @Test
    fun aRefusedLeadSaysSoAndCanBeSentAgain() {
        val main = openLeads()

        // An empty title makes the server refuse the lead.
        fillIn(main, "", "ohne Titel")
        main.button(R.id.leads_form_send_button).performClick()

        waitUntil { lastToast() == app.getString(R.string.leads_form_failed_to_send) }
        // The button is enabled again only after the failure has been handled.
        waitUntil { main.button(R.id.leads_form_send_button).isEnabled }
        assertEquals(R.id.main_leads_form_fragment, main.destination())
        assertTrue(leads().isEmpty())

        // Only the title is changed before sending again.
        main.type(R.id.leads_form_title_text_input_edit_text, "Mit Titel")
        main.button(R.id.leads_form_send_button).performClick()
        waitUntil { main.destination() == R.id.main_leads_end_fragment }
        assertEquals("Mit Titel", leads().single()["title"])
    }

    @Test
    fun withoutTheServerTheLeadSaysSoAndKeepsTheForm() {
        val main = openLeads()
        // The server is stopped before sending, so the send cannot reach it.
        server.server.stop()

        fillIn(main, "Neubau", "Sucht Reinigung")
        main.button(R.id.leads_form_send_button).performClick()

        waitUntil { lastToast() == app.getString(R.string.leads_form_failed_to_send) }
        waitUntil { main.button(R.id.leads_form_send_button).isEnabled }
        assertEquals(R.id.main_leads_form_fragment, main.destination())
    }

    @Test
    fun withoutCameraPermissionThereIsNoPhoto() {
        val main = openLeads()
        // Denying the permission makes the tap ask for it instead of opening the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)

        main.button(R.id.leads_form_add_photo_button).performClick()
        AppDriver.settle()
        // Answers the app's pending permission request with a denial.
        AppDriver.denyRequestedPermission(main, Manifest.permission.CAMERA)

        assertEquals(app.getString(R.string.leads_form_error_no_camera_permission), lastToast())
        // generateSequence ends at the first null, so this drains every recorded start and checks
        // that none of them is a camera intent.
        assertNull(generateSequence { shadowOf(main).nextStartedActivityForResult }
            .firstOrNull { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE })
        assertTrue(main.button(R.id.leads_form_add_photo_button).isEnabled)
        assertEquals(View.GONE, main.findViewById<View>(R.id.leads_form_photo_image_view)!!.visibility)
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenSending() {
        val main = openLeads()
        // Restarts the server with the user marked inactive in its data.
        server.restart { it.replace("\"active\": 1", "\"active\": 0") }

        fillIn(main, "Neubau", "Sucht Reinigung")
        main.button(R.id.leads_form_send_button).performClick()

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertTrue(!app.repositoryManager.checkIsLoggedInLocal())
        // Nothing was recorded for the refused send.
        assertTrue(leads().isEmpty())
    }
}
