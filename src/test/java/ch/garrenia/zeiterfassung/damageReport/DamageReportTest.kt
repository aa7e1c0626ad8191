/*
 * Drives the damage report module through opening the form and sending reports with and without a
 * photo. It also covers a report the server refuses, a stopped server, a denied camera permission
 * and a user deactivated between opening the form and sending. The server data is narrowed to two
 * modules. Each test begins with openForm and types fields through fillIn. takePhoto simulates the
 * camera round trip, including the activity pausing and resuming. Sent reports are read back from
 * the server's recorded posts for northwind under damage_report.
 */
package ch.garrenia.zeiterfassung.damageReport

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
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
class DamageReportTest {

    /** A customer with just the damage report and the leads, so the app opens at neither and no other module loads. */
    @get:Rule
    val server = ServerRule { it.replace(Regex("\"modules\": \"[^\"]*\""), "\"modules\": \"damage_report, leads\"") }

    private fun MainActivity.destination() = navController.currentDestination?.id

    private fun MainActivity.button(id: Int) = findViewById<Button>(id)!!

    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    private fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Reads the server's record afresh on each call; the tests treat index 0 and 1 as the first
     * and second reports sent.
     */
    private fun reports() = server.server.posted("northwind", "damage_report")

    /**
     * Returns an activity on the form fragment. The settle after the wait lets the form finish its
     * setup before fields are typed into.
     */
    private fun openForm(): MainActivity {
        val main = AppDriver.startLoggedIn()
        // the app opens at the damage report, the first module: it is reached through the drawer from the profile
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_damage_report)
        // Guards that the drawer reached the start screen before the create button is looked up.
        assertEquals(R.id.main_damage_report_start_fragment, main.destination())
        main.button(R.id.damage_report_start_create_button).performClick()
        waitUntil { main.destination() == R.id.main_damage_report_form_fragment }
        AppDriver.settle()
        return main
    }

    private fun fillIn(main: MainActivity, title: String, location: String, description: String) {
        main.type(R.id.damage_report_form_title_text_input_edit_text, title)
        main.type(R.id.damage_report_form_location_autocomplete_edit_text, location)
        main.type(R.id.damage_report_form_description_text_input_edit_text, description)
    }

    /**
     * Taps "take a photo"; the camera app writes [picture] to the address it was handed and returns, while the app
     * waits in the background as it would on a device.
     */
    private fun takePhoto(main: MainActivity, picture: ByteArray) {
        // Granting CAMERA first makes the click go straight to the capture intent instead of a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.button(R.id.damage_report_form_add_photo_button).performClick()
        AppDriver.settle()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The capture request must carry EXTRA_OUTPUT, the content Uri the camera is told to write
        // to; the !! fails the test if it is missing.
        val output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Pausing and stopping before the write, then restarting, starting, delivering the result
        // and resuming afterwards, follows the lifecycle order a device goes through while the
        // camera app is in front.
        instrumentation.runOnMainSync {
            instrumentation.callActivityOnPause(main)
            instrumentation.callActivityOnStop(main)
        }
        // the camera app writes the picture where the FileProvider address points (file_paths.xml: "external_files" is
        // the app's external files); not through the provider, whose roots were fixed when an earlier test's app started
        assertEquals("content", output.scheme)
        // Strips the provider's path prefix and writes under getExternalFilesDir(null); for
        // example, /external_files/x.jpg becomes x.jpg in that folder.
        File(main.getExternalFilesDir(null), output.path!!.removePrefix("/external_files/")).writeBytes(picture)
        instrumentation.runOnMainSync {
            instrumentation.callActivityOnRestart(main)
            instrumentation.callActivityOnStart(main)
            // The result is RESULT_OK with no data Intent, so the app can get the picture only
            // from the file it asked for.
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
            instrumentation.callActivityOnResume(main)
        }
        AppDriver.settle()
    }

    @Test
    fun theStartButtonOpensTheForm() {
        val main = openForm()

        // A fresh form has send enabled and the photo view GONE, since no photo has been taken.
        assertTrue(main.button(R.id.damage_report_form_send_button).isEnabled)
        assertEquals(View.GONE, main.findViewById<View>(R.id.damage_report_form_photo_image_view)!!.visibility)
    }

    @Test
    fun aReportIsSentWithItsPhotoAndASecondOneWithout() {
        val main = openForm()
        val picture = byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4, 5)

        fillIn(main, "Wasserschaden", "Lager Nord", "Leck beim Eingang")
        takePhoto(main, picture)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.damage_report_form_photo_image_view)!!.visibility)
        assertTrue(main.button(R.id.damage_report_form_add_photo_button).isEnabled)
        main.button(R.id.damage_report_form_send_button).performClick()

        waitUntil { main.destination() == R.id.main_damage_report_start_fragment }
        // single() also proves exactly one report was posted. user_id is compared as 1L, so the
        // recorded value must be a Long, not an Int.
        val first = reports().single()
        assertEquals(listOf("Wasserschaden", "Lager Nord", "Leck beim Eingang", 1L),
            listOf(first["title"], first["location"], first["description"], first["user_id"]))
        @Suppress("UNCHECKED_CAST")
        val photo = first["photo"] as Map<String, Any?>
        // The photo is checked byte for byte after Base64-decoding its data field.
        assertEquals(picture.toList(), Base64.getDecoder().decode(photo["data"] as String).toList())

        // The second report is sent from the same activity. Its empty description must arrive as
        // an empty string, and photo must be null, showing that the first photo is not carried
        // over.
        main.button(R.id.damage_report_start_create_button).performClick()
        waitUntil { main.destination() == R.id.main_damage_report_form_fragment }
        AppDriver.settle()
        fillIn(main, "Tor klemmt", "Werkhof", "")
        main.button(R.id.damage_report_form_send_button).performClick()

        waitUntil { main.destination() == R.id.main_damage_report_start_fragment }
        val second = reports()[1]
        assertEquals(listOf("Tor klemmt", "Werkhof", "", null),
            listOf(second["title"], second["location"], second["description"], second["photo"]))
    }

    @Test
    fun aRefusedReportSaysSoAndCanBeSentAgain() {
        val main = openForm()

        // The test expects a report with an empty title to be refused, with a failure toast, the
        // send button enabled again, the form kept and nothing recorded. After a title is added,
        // the same form sends exactly one report.
        fillIn(main, "", "Lager Nord", "ohne Titel")
        main.button(R.id.damage_report_form_send_button).performClick()

        waitUntil { lastToast() == app.getString(R.string.damage_report_form_failed_to_send) }
        waitUntil { main.button(R.id.damage_report_form_send_button).isEnabled }
        assertEquals(R.id.main_damage_report_form_fragment, main.destination())
        assertTrue(reports().isEmpty())

        main.type(R.id.damage_report_form_title_text_input_edit_text, "Mit Titel")
        main.button(R.id.damage_report_form_send_button).performClick()
        waitUntil { main.destination() == R.id.main_damage_report_start_fragment }
        assertEquals("Mit Titel", reports().single()["title"])
    }

    @Test
    fun withoutTheServerTheReportSaysSoAndKeepsTheForm() {
        val main = openForm()
        // Stopping the server after the form opened makes the send fail at the connection, yet the
        // expected outcome is the same as for a refused report.
        server.server.stop()

        fillIn(main, "Wasserschaden", "Lager Nord", "Leck")
        main.button(R.id.damage_report_form_send_button).performClick()

        waitUntil { lastToast() == app.getString(R.string.damage_report_form_failed_to_send) }
        waitUntil { main.button(R.id.damage_report_form_send_button).isEnabled }
        assertEquals(R.id.main_damage_report_form_fragment, main.destination())
    }

    @Test
    fun withoutCameraPermissionThereIsNoPhoto() {
        val main = openForm()
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)

        main.button(R.id.damage_report_form_add_photo_button).performClick()
        AppDriver.settle()
        // After the denied request, the no-permission toast must show. The generateSequence drains
        // started-for-result activities until it gets null, and none of them may be an image
        // capture.
        AppDriver.denyRequestedPermission(main, Manifest.permission.CAMERA)

        assertEquals(app.getString(R.string.damage_report_form_error_no_camera_permission), lastToast())
        assertNull(generateSequence { shadowOf(main).nextStartedActivityForResult }
            .firstOrNull { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE })
        assertTrue(main.button(R.id.damage_report_form_add_photo_button).isEnabled)
        assertEquals(View.GONE, main.findViewById<View>(R.id.damage_report_form_photo_image_view)!!.visibility)
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenSending() {
        val main = openForm()
        // Changing active 1 to 0 after the form opened means the send meets a deactivated user.
        // The app must fall back to the login fragment, clear the local login and record no
        // report.
        server.restart { it.replace("\"active\": 1", "\"active\": 0") }

        fillIn(main, "Wasserschaden", "Lager Nord", "Leck")
        main.button(R.id.damage_report_form_send_button).performClick()

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertTrue(!app.repositoryManager.checkIsLoggedInLocal())
        assertTrue(reports().isEmpty())
    }
}
