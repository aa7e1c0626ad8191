package ch.garrenia.zeiterfassung

import android.graphics.Bitmap
import android.graphics.Canvas
import ch.garrenia.zeiterfassung.testing.AppDriver
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/**
 * Starts the app as a person would see it (README, "Run the app"): the server replacement seeded from the data file
 * -Ddata (default stubs/server/data.json), then the launcher activity under Robolectric, logged in first when -Duser and
 * -Dpassword are given. Prints the first screen's visible texts and writes its picture to target/first-screen.png.
 * Not part of the test run: mvn -q test -Dtest=RunApp [-Ddata=FILE] [-Duser=anna -Dpassword=secret1]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {

    @Test
    fun run() {
        val server = StubServer.start(File(System.getProperty("data") ?: "stubs/server/data.json"))
        try {
            val user = System.getProperty("user")
            val main = if (user == null) AppDriver.start() else AppDriver.startLoggedIn(user, System.getProperty("password").orEmpty())
            val root = main.window.decorView
            val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(picture))
            val file = File("target/first-screen.png")
            file.parentFile.mkdirs()
            file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("First screen (${file.path}):")
            AppDriver.visibleTexts(main).forEach { println("  $it") }
        } finally {
            server.stop()
        }
    }
}
