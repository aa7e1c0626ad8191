/*
 * Exercises the repository manager directly, with no screen involved: login and its refusals,
 * refreshing an expired token, loading and storing modules and badges, and logout. Each test runs
 * in runBlocking, logs in first and then asserts on what the manager stored locally. The rule
 * edits the server's data text before the server starts, and two tests depend on that edit: the
 * refresh test needs tokens that are already expired, and the module test needs one module to be
 * absent.
 */
package ch.garrenia.zeiterfassung.repository

import androidx.test.core.app.ApplicationProvider
import ch.garrenia.zeiterfassung.IntranetApplication
import ch.garrenia.zeiterfassung.exceptions.InvalidCustomerException
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.testing.ServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryManagerTest {

    // Access tokens expire at once, so every call after the login has to refresh first; the server leaves out one module.
    @get:Rule
    val server = ServerRule {
        // String.replace changes nothing when the exact text (spacing included) is absent; tokens
        // would then keep their lifetime, and the refresh test would get back the same token it
        // logged in with.
        it.replace("\"accessTokenLifetimeMs\": 3600000", "\"accessTokenLifetimeMs\": 0").replace(" surveys_wv,", "")
    }

    /**
     * A getter rather than a stored value, so each access reads the manager of the application
     * instance Robolectric sets up for the current test.
     */
    private val repositoryManager: RepositoryManager
        get() = ApplicationProvider.getApplicationContext<IntranetApplication>().repositoryManager

    @Test
    fun loginWithTheRightPasswordIsStoredAndAWrongOneIsRefused() = runBlocking {
        // A wrong password yields null rather than an exception, and nothing is stored locally.
        assertNull(repositoryManager.login("northwind", "anna", "wrong"))
        assertFalse(repositoryManager.checkIsLoggedInLocal())

        // The customer is given capitalised, but the assertion below expects it stored in lower
        // case.
        assertNotNull(repositoryManager.login("Northwind", "anna", "secret1"))
        assertTrue(repositoryManager.checkIsLoggedInLocal())
        assertEquals("northwind", repositoryManager.loadBaseUrlCustomerLocal())
    }

    @Test
    fun anUnknownCustomerAndADeactivatedUserAreTold() = runBlocking {
        // Each refusal has its own exception type; fail() runs only if login returns normally, and
        // any other exception escapes and fails the test.
        try {
            repositoryManager.login("nobody", "anna", "secret1")
            fail("an unknown customer must be refused")
        } catch (e: InvalidCustomerException) {
        }
        try {
            repositoryManager.login("northwind", "bruno", "secret2")
            fail("a deactivated user must be refused")
        } catch (e: UserDeactivatedException) {
        }
    }

    @Test
    fun anExpiredTokenIsRefreshedBeforeTheCall() = runBlocking {
        // With a lifetime of 0 this token is already expired when login returns it.
        val first = repositoryManager.login("northwind", "anna", "secret1")!!.accessToken

        val user = repositoryManager.loadUserRemote()

        assertEquals("anna", user?.username)
        // A different token now held shows that loadUserRemote refreshed it before making its
        // call.
        assertNotEquals(first, repositoryManager.loadValidAccessToken())
    }

    @Test
    fun modulesAndBadgesLoadAndAreStored() = runBlocking {
        repositoryManager.login("northwind", "anna", "secret1")
        // error() throws, so the test fails if updateModules invokes this callback.
        repositoryManager.updateModules { error("the server's modules are there") }
        repositoryManager.saveBadgesLocal(repositoryManager.loadBadgesRemote()!!)

        assertEquals(true, repositoryManager.loadModulesLocal()?.news)
        // False because the rule removed that module from the server's list.
        assertEquals(false, repositoryManager.loadModulesLocal()?.surveysWV)
        assertEquals(3, repositoryManager.loadBadgesLocal()?.tasks)
    }

    @Test
    fun logoutClearsTheLoginTheUserAndTheBadges() = runBlocking {
        repositoryManager.login("northwind", "anna", "secret1")
        repositoryManager.loadUserRemote()
        repositoryManager.saveBadgesLocal(repositoryManager.loadBadgesRemote()!!)

        // Logout must clear all three stored values checked below: the login, the user and the
        // badges.
        repositoryManager.logout()

        assertFalse(repositoryManager.checkIsLoggedInLocal())
        assertNull(repositoryManager.loadUserLocal())
        assertNull(repositoryManager.loadBadgesLocal())
    }
}
