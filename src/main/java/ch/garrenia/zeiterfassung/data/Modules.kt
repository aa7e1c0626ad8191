/*
 * Holds one on/off flag per feature area, read from JSON through a Moshi adapter generated at
 * compile time.
 */
package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonClass

/**
 * With the generated adapter, every flag without a default must be present in the JSON, while
 * documentExplorer, enrollments, tasks and emergencyNumbers fall back to false when absent.
 */
@JsonClass(generateAdapter = true)
data class Modules(val news: Boolean,
                   val quality: Boolean,
                   val timelogBasic: Boolean,
                   val timelogQR: Boolean,
                   val timelogWV: Boolean,
                   val documents: Boolean,
                   val documentExplorer: Boolean = false,
                   val phonebook: Boolean,
                   val jobs: Boolean,
                   val surveys: Boolean,
                   val enrollments: Boolean = false,
                   val surveysWV: Boolean,
                   val absence: Boolean,
                   val damageReport: Boolean,
                   val leads: Boolean,
                   val tasks: Boolean = false,
                   val emergencyNumbers: Boolean = false
                   )
