package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.repository.remote.data.leads.RemoteLead
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber

/**
 * This has the same contract as sendDamageReport: false for an unsuccessful response and true for
 * a successful one. An IOException is rethrown after logging.
 */
suspend fun RepositoryManager.sendLead(
    lead: RemoteLead,
    photo: File?
): Boolean {
    val formData = mutableListOf<MultipartBody.Part>(
        MultipartBody.Part.createFormData("title", lead.title),
        MultipartBody.Part.createFormData("message", lead.message),
        MultipartBody.Part.createFormData("greeting", lead.greeting),
        MultipartBody.Part.createFormData("firstName", lead.firstName),
        MultipartBody.Part.createFormData("lastName", lead.lastName),
        MultipartBody.Part.createFormData("company", lead.company),
        MultipartBody.Part.createFormData("street", lead.street),
        MultipartBody.Part.createFormData("town", lead.town),
        MultipartBody.Part.createFormData("canHelp", lead.canHelp.toString())
    )

    // The photo part is optional and is always added after all the text fields.
    if (photo != null) {
        val photoRequestBody = photo.asRequestBody("image/*".toMediaTypeOrNull())

        val photoMultipart = MultipartBody.Part.createFormData(
            "photo", photo.name,
            photoRequestBody
        )

        formData.add(photoMultipart)
    }

    val remoteResponse = remoteDataClient.sendLead(formData)

    return try {
        val response = remoteResponse.execute()

        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            // errorBody() may be null, in which case the logged error text is null.
            val error = response.errorBody()?.string()

            if (Timber.treeCount() > 0) {
                Timber.e("sendLead returned unsuccessful. code: ${code}, message: ${message}, error: ${error}")
            }

            return false
        }

        response.body()

        if (Timber.treeCount() > 0) {
            Timber.i("sendLead returned successful.")
        }

        true
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) {
            Timber.e(e, "sendLead failed to send request.")
        }

        throw e
    }
}
