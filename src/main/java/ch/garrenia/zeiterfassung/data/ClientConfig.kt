package ch.garrenia.zeiterfassung.data

/**
 * Defines the configuration of the app for the specific client.
 *
 * @property modules status if the different modules are active or inactive
 */
data class ClientConfig(val modules: Modules)
