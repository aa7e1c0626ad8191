/*
 * Declares the Retrofit calls for documents: a multipart task upload and two streamed downloads.
 * Each call carries an AuthorizationType tag, read by AuthorizationInterceptor, which decides
 * whether a bearer token is sent; by default one is sent. The interface has no converters, so
 * every call returns the raw ResponseBody.
 */
package ch.garrenia.zeiterfassung.repository.remote

import ch.garrenia.zeiterfassung.repository.remote.RemoteManager.AuthorizationType
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Tag
import retrofit2.http.Url

interface DocumentsClient {

    @POST("/api/app/tasks/create")
    @Multipart
    @Headers("Accept: application/json")
    fun sendNewTask(
        @Part parts: List<MultipartBody.Part>,
        @Tag authorizationType: AuthorizationType = AuthorizationType.ACCESS_TOKEN,
    ): Call<ResponseBody>

    @Streaming
    @GET
    fun loadDocumentFile(
        @Url url: String,
        @Header("Accept") expectedMimeType: String = "application/pdf",
        @Tag authorizationType: AuthorizationType = AuthorizationType.ACCESS_TOKEN,
    ): Call<ResponseBody>

    @Streaming
    @Headers("Accept: application/pdf")
    @GET("/api/reports/pdf/{submission_id}")
    fun loadQualitySubmissionPDF(
        @Path("submission_id") submissionId: Long,
        @Tag authorizationType: AuthorizationType = AuthorizationType.ACCESS_TOKEN,
    ): Call<ResponseBody>
}
