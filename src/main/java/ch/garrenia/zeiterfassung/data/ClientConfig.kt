package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonClass

/**
 * Defines the configuration of the app for the specific client.
 *
 * @property modules status if the different modules are active or inactive
 */
@JsonClass(generateAdapter = true)
data class ClientConfig(val modules: Modules)
