package ch.garrenia.zeiterfassung.testing

import java.io.File
import org.junit.rules.ExternalResource
import stubserver.StubServer

/**
 * Runs the server replacement (stubs/server) around each test, seeded from its default data file; [edit] may change
 * the file's text first (e.g. the token lifetime), and [restart] starts it again on other data.
 */
class ServerRule(private val edit: (String) -> String = { it }) : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start(dataFile(edit))
    }

    override fun after() {
        server.stop()
    }

    fun restart(edit: (String) -> String) {
        server.stop()
        server = StubServer.start(dataFile { edit(this.edit(it)) })
    }

    private fun dataFile(edit: (String) -> String): File {
        val data = File.createTempFile("data", ".json")
        data.deleteOnExit()
        data.writeText(edit(File("stubs/server/data.json").readText()))
        return data
    }
}
