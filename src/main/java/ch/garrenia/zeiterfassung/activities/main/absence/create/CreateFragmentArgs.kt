/*
 * Carries one absence id into the create screen via a Bundle under the key "absenceId"; toBundle
 * writes it and fromBundle reads it back.
 */
package ch.garrenia.zeiterfassung.activities.main.absence.create

import android.os.Bundle

import androidx.navigation.NavArgs

data class CreateFragmentArgs(
    val absenceId: Long = -1L
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("absenceId", this.absenceId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreateFragmentArgs {
            bundle.classLoader = CreateFragmentArgs::class.java.classLoader
            val __absenceId : Long
            // A missing key gives -1L, matching the constructor default, so an empty Bundle reads
            // back as the default instance.
            if (bundle.containsKey("absenceId")) {
                __absenceId = bundle.getLong("absenceId")
            } else {
                __absenceId = -1L
            }
            return CreateFragmentArgs(__absenceId)
        }
    }
}
