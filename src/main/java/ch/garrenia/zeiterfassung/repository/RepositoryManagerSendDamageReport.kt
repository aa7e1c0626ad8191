package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.repository.remote.data.damageReport.RemoteDamageReport
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber

/**
 * Sends the report as multipart form parts. Returns false on an unsuccessful HTTP response and
 * true on a successful one. An IOException is logged and rethrown rather than mapped to false.
 */
suspend fun RepositoryManager.sendDamageReport(
    damageReport: RemoteDamageReport,
    photo: File?
): Boolean {
    val formData = mutableListOf<MultipartBody.Part>(
        MultipartBody.Part.createFormData("title", damageReport.title),
        MultipartBody.Part.createFormData("location", damageReport.location),
        MultipartBody.Part.createFormData("description", damageReport.description)
    )

    // Without a photo, only the three text parts are sent. With one, it is added as a "photo" part
    // under the file's own name with the generic image type.
    if (photo != null) {
        val photoRequestBody = photo.asRequestBody("image/*".toMediaTypeOrNull())

        val photoMultipart = MultipartBody.Part.createFormData(
            "photo", photo.name,
            photoRequestBody
        )

        formData.add(photoMultipart)
    }

    val remoteResponse = remoteDataClient.sendDamageReport(formData)

    return try {
        val response = remoteResponse.execute()

        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            // errorBody() may be null, in which case the logged error text is null.
            val error = response.errorBody()?.string()

            if (Timber.treeCount() > 0) {
                Timber.e("sendDamageReport returned unsuccessful. code: ${code}, message: ${message}, error: ${error}")
            }

            return false
        }

        response.body()

        if (Timber.treeCount() > 0) {
            Timber.i("sendDamageReport returned successful.")
        }

        true
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) {
            Timber.e(e, "sendDamageReport failed to send request.")
        }

        throw e
    }
}
