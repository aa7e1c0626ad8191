package ch.garrenia.zeiterfassung.repository.remote.data.jobs

/**
 * The form fields of a job application. They are sent as multipart parts, not as JSON.
 */
data class RemoteJobApplication(
    val firstname: String,
    val lastname: String,
    val birthday: String,
    val street: String,
    val postalCode: String,
    val city: String,
    val phoneNumber: String,
    val email: String
)
