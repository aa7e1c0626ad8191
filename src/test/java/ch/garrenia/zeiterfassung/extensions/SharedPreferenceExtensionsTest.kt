/*
 * Checks the nullable SharedPreferences getters under Robolectric. Values stored under their own
 * type read back as that type. A key holding another type falls back to the given default, and a
 * missing key gives null. It also checks that a string resource resolves.
 */
package ch.garrenia.zeiterfassung.extensions

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ch.garrenia.zeiterfassung.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPreferenceExtensionsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val preferences = context.getSharedPreferences("test", Context.MODE_PRIVATE)

    @Test
    fun storedValuesReadBackAndOtherTypesGiveTheDefault() {
        // commit writes synchronously, so the reads below already see all three values.
        preferences.edit().putBoolean("flag", true).putLong("count", 7L).putString("text", "x").commit()

        assertEquals(true, preferences.getNullableBoolean("flag"))
        assertEquals(7L, preferences.getNullableLong("count"))
        // a value of another type gives the default, an absent key too
        assertEquals(false, preferences.getNullableBoolean("text", false))
        assertNull(preferences.getNullableInt("missing"))
        // the linked resources are there
        assertEquals("northwind", context.getString(R.string.base_url_default_customer))
    }
}
