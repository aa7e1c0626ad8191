/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Retrofit builds a proxy from
 * these annotations, and each method returns an unexecuted Call that the caller must execute or
 * enqueue. Every method also takes a RemoteManager.AuthorizationType, passed as an OkHttp request
 * tag, so the chosen value travels with the request to whatever client code reads request tags.
 * Apart from sendTimelogQRInfo, which takes the Authorization header as an argument, no method
 * here sets credentials itself. Login and token refresh send form fields, submissions send JSON
 * bodies or lists of multipart parts, and responses are decoded by the converters the Retrofit
 * instance was built with.
 */
package ch.garrenia.zeiterfassung.repository.remote

import ch.garrenia.zeiterfassung.data.Badges
import ch.garrenia.zeiterfassung.data.emergency.EmergencyNumber
import ch.garrenia.zeiterfassung.repository.remote.data.absence.RemoteAbsence
import ch.garrenia.zeiterfassung.repository.remote.data.absence.RemoteAbsenceType
import ch.garrenia.zeiterfassung.repository.remote.data.absence.RemoteSubmitAbsence
import ch.garrenia.zeiterfassung.repository.remote.data.damageReport.RemoteDamageReportLocation
import ch.garrenia.zeiterfassung.repository.remote.data.documentExplorer.RemoteDocument
import ch.garrenia.zeiterfassung.repository.remote.data.documents.RemoteCategory
import ch.garrenia.zeiterfassung.repository.remote.data.enrollments.RemoteCompletedEnrollment
import ch.garrenia.zeiterfassung.repository.remote.data.enrollments.RemoteEnrollment
import ch.garrenia.zeiterfassung.repository.remote.data.general.RemoteClientConfig
import ch.garrenia.zeiterfassung.repository.remote.data.jobs.RemoteJobApplicationResponse
import ch.garrenia.zeiterfassung.repository.remote.data.jobs.RemoteJobCategory
import ch.garrenia.zeiterfassung.repository.remote.data.jobs.RemoteJobContent
import ch.garrenia.zeiterfassung.repository.remote.data.login.RemoteToken
import ch.garrenia.zeiterfassung.repository.remote.data.login.RemoteUser
import ch.garrenia.zeiterfassung.repository.remote.data.news.RemoteNews
import ch.garrenia.zeiterfassung.repository.remote.data.news.RemoteNewsContent
import ch.garrenia.zeiterfassung.repository.remote.data.phonebook.RemotePhonebookEntry
import ch.garrenia.zeiterfassung.repository.remote.data.quality.RemoteSubmissionPage
import ch.garrenia.zeiterfassung.repository.remote.data.surveys.RemoteCompletedSurvey
import ch.garrenia.zeiterfassung.repository.remote.data.surveys.RemoteSurvey
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTask
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTaskAssignee
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTaskCategory
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTaskCustomer
import ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic.RemoteCustomer
import ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic.RemotePage
import ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic.RemotePostEntry
import ch.garrenia.zeiterfassung.repository.remote.data.timelogQR.RemoteTimelogInfo
import ch.garrenia.zeiterfassung.repository.remote.data.wv.RemoteWVUrl
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Tag
import retrofit2.http.Url

interface RetrofitClient {

    // 登录
    @FormUrlEncoded
    @POST("/api/login")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.NONE
    ): Call<RemoteToken>

    // 刷新访问令牌
    @FormUrlEncoded
    @POST
    fun getNewAuthToken(
        @Url url: String,
        @Field("refresh_token") refreshToken: String,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.NONE
    ): Call<RemoteToken>

    // 检查访问令牌是否有效
    @GET("/api/timelog?own=true")
    fun checkAccessToken(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>

    // 获取用户信息
    @GET("/api/me")
    fun loadUser(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemoteUser>

    // 获取缺勤
    @GET("/api/app/absences/all")
    fun loadAbsences(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteAbsence>>

    // 获取缺勤详情
    @GET("/api/app/absences/{absence_id}")
    fun loadAbsenceDetails(
        @Path("absence_id") absenceId : Long,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemoteAbsence>

    // 获取缺勤类型
    @GET("/api/v2/app/absences/reasons")
    fun loadAbsenceTypes(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteAbsenceType>>

    // 添加缺勤
    @POST("/api/app/absences/add")
    fun submitAbsence(
        @Body absence: RemoteSubmitAbsence,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>

    // 删除缺勤
    @DELETE("/api/absence/{absence_id}")
    fun removeAbsence(
        @Path("absence_id") absenceId: Long,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>

    // 添加时间记录事件
    @POST("/api/timelog")
    fun addTimeEntry(
        @Body entry: RemotePostEntry,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>

    // 删除时间记录事件
    @DELETE("/api/timelog/{entry_id}")
    fun removeTimeEntry(
        @Path("entry_id") entryId: Long,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>

    /**
     * Fetches the customers for basic time logging. The query string own=true is written into the
     * fixed relative URL, so Retrofit sends it unchanged and a caller cannot vary it per call. The
     * JSON array is decoded into a list of RemoteCustomer. On a non-2xx status, body() is null and
     * the server's reply is available only through errorBody(), so callers must check isSuccessful
     * before using the list.
     */
    @GET("/api/timelog/create?own=true")
    fun loadTimelogBasicCustomers(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call< List<RemoteCustomer> >

    @GET
    fun loadZeiterfassungPage(
        @Url url: String,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemotePage>

    // 发送二维码时间记录信息
    @POST
    fun sendTimelogQRInfo(
        @Url url: String,
        @Body info: RemoteTimelogInfo,
        @Header("Authorization") bearerToken: String,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.NONE
    ): Call<String>

    /**
     * Requests the address for the timelog web view, decoded into RemoteWVUrl, the same type that
     * loadSurveysWVUrl returns. It goes out under the ACCESS_TOKEN tag, so the call succeeds only
     * when the client attaches valid credentials for that tag. A failed status leaves body() null
     * and puts the server's text in errorBody().
     */
    @GET("/api/app/webview/timelog")
    fun loadTimelogWVUrl(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemoteWVUrl>

    /**
     * Loads badge data straight into Badges, a type from the app's data package rather than one of
     * the remote data models. The converter therefore maps the JSON onto that class with no
     * separate remote model in between, and a change in the server's field names reaches the app
     * model directly. Like the other per-user endpoints, it uses the ACCESS_TOKEN tag.
     */
    @GET("/api/badges")
    fun loadBadges(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<Badges>

    // 获取重要文件
    @GET("/api/app/documents/all")
    fun loadDocuments(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteCategory>>


    /**
     * Loads the documents of the given directory, by default the main folder.
     */
    // 获取指定目录的内容
    @GET("/api/app/documents/explorer/{directory_path}")
    fun loadDocumentExplorerDocuments(
        @Path("directory_path") directoryName: String = "documents",
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteDocument>>

    // 获取事故报告位置建议列表
    @GET("https://suggestions.example/damageLocationSuggestions.json")
    fun loadDamageReportLocations(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteDamageReportLocation>>

    /**
     * Fetches the client configuration under the NONE tag, so it can run before any login or token
     * refresh has produced a token. Its path sits at the host root outside /api, and like every
     * leading-slash path it ignores any path segment in the base URL. A Call object runs only
     * once, so a retry has to use clone() or call this method again.
     */
    @GET("/client-config")
    fun loadClientConfig(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.NONE
    ): Call<RemoteClientConfig>

    // 获取工单列表
    @GET("/api/app/tasks/{type}")
    fun loadTasks(
        @Path("type") type: String,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteTask>>

    // 获取工单详情
    @GET("/api/app/tasks/{id}")
    fun loadTaskDetail(
        @Path("id") id: Long,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemoteTask>

    // 标记工单为已完成
    @POST("/api/app/tasks/done/{id}")
    fun sendTaskDone(
        @Path("id") id: Long,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>


    // 获取质量报告模板
    @GET("/api/reports/create")
    fun loadQualityTemplates(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>

    // 提交新的报告
    @POST("/api/reports")
    fun submitQualityReport(
        @Body body: RequestBody,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>

    // 获取自己的提交记录
    @GET("/api/reports?compact=1")
    fun loadQualitySubmissions(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemoteSubmissionPage>

    // 获取调查表
    @GET("/api/app/surveys/all")
    fun loadSurveys(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteSurvey>>

    // 获取 WebView 调查表 URL
    @GET("/api/app/webview/surveys")
    fun loadSurveysWVUrl(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemoteWVUrl>

    // 获取单个调查表
    @GET("/api/app/surveys/{survey_id}")
    fun loadSurvey(
        @Path("survey_id") surveyId: Long,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemoteSurvey>

    // 发送调查表
    @POST("/api/app/surveys/submit/{survey_id}")
    fun sendSurvey(
        @Path("survey_id") surveyId: Long,
        @Body survey: List<RemoteCompletedSurvey>,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>

    // 获取新闻
    @GET("/api/app/news/all")
    fun loadNews(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteNews>>

    // 获取新闻内容
    @GET("/api/app/news/{news_id}")
    fun loadNewsContent(
        @Path("news_id") newsId : Long,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemoteNewsContent>

    // 获取公共新闻
    @GET("/api/app/news/public/all")
    fun loadPublicNews(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.NONE
    ): Call<List<RemoteNews>>

    // 获取公共新闻内容
    @GET("/api/app/news/public/{news_id}")
    fun loadPublicNewsContent(
        @Path("news_id") newsId : Long,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.NONE
    ): Call<RemoteNewsContent>

    // 获取求职广告
    @GET("/api/app/jobs/all")
    fun loadJobs(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteJobCategory>>

    // 获取公共求职广告
    @GET("/api/app/jobs/public/all")
    fun loadPublicJobs(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.NONE
    ): Call<List<RemoteJobCategory>>

    // 获取求职广告内容
    @GET("/api/app/jobs/{job_id}")
    fun loadJobDetails(
        @Path("job_id") jobId : Long,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemoteJobContent>

    // 获取公共求职广告内容
    @GET("/api/app/jobs/public/{job_id}")
    fun loadPublicJobDetails(
        @Path("job_id") jobId : Long,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.NONE
    ): Call<RemoteJobContent>

    // 发送求职申请
    @Multipart
    @POST("/api/app/job/apply/{job_id}")
    fun sendJobApplication(
        @Path("job_id") jobId : Long,
        @Part jobApplication: List<MultipartBody.Part>,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemoteJobApplicationResponse>

    // 发送公共求职申请
    @Multipart
    @POST("/api/app/job/public/apply/{job_id}")
    fun sendPublicJobApplication(
        @Path("job_id") jobId : Long,
        @Part jobApplication: List<MultipartBody.Part>,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.NONE
    ): Call<RemoteJobApplicationResponse>

    // 获取报名列表
    @GET("/api/app/enrollments/all")
    fun loadEnrollments(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteEnrollment>>

    // 获取报名详情
    @GET("/api/app/enrollments/{enrollment_id}")
    fun loadEnrollment(
        @Path("enrollment_id") enrollmentId : Long,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<RemoteEnrollment>

    // 发送报名
    @POST("/api/app/enrollments/submit/{enrollment_id}")
    fun sendEnrollment(
        @Path("enrollment_id") enrollmentId : Long,
        @Body enrollment: List<RemoteCompletedEnrollment>,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>

    @GET("/api/app/phonebook")
    fun loadPhonebookEntries(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemotePhonebookEntry>>

    // 发送潜在客户信息
    @Multipart
    @POST("/api/app/lead")
    fun sendLead(
        @Part lead: List<MultipartBody.Part>,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>

    // 获取紧急号码
    @GET("/api/app/emergency-contacts")
    fun loadEmergencyNumbers(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<EmergencyNumber>>

    // 获取客户列表
    @GET("/api/app/customers")
    fun loadTaskCustomers(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteTaskCustomer>>

    // 获取分类列表
    @GET("/api/app/tasks/categories")
    fun loadTaskCategories(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteTaskCategory>>

    // 获取任务负责人列表
    @GET("/api/app/tasks/assignee/all")
    fun loadTaskAssignees(
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<List<RemoteTaskAssignee>>

    // 发送损坏报告
    @Multipart
    @POST("/api/app/damage_report")
    fun sendDamageReport(
        @Part damageReport: List<MultipartBody.Part>,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.ACCESS_TOKEN
    ): Call<ResponseBody>

    // 检查应用更新信息
    @GET
    fun loadAppUpdateInfo(
        @Url url: String,
        @Tag authorisationType: RemoteManager.AuthorizationType = RemoteManager.AuthorizationType.NONE
    ): Call<Map<String, Any>>
}
