package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.repository.local.LocalDatabase
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Checklist
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Customer
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Report
import ch.garrenia.zeiterfassung.repository.remote.data.quality.RemoteChecklist
import ch.garrenia.zeiterfassung.repository.remote.data.quality.RemoteCustomer
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import java.text.DateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class RepositoryManager(
    private val database: LocalDatabase,
    val moshi: Moshi,
    val sendDateFormat: DateFormat,
) {

    @Throws(IOException::class)
    private fun parseRemoteTemplates(responseJson: String): List<RemoteCustomer>? {
        val customers = mutableListOf<RemoteCustomer>()
        val responseCustomers = try {
            val type = Types.newParameterizedType(List::class.java, Map::class.java)
            // A JSON literal null gives null here and an empty array gives an empty result. Any
            // other mismatch throws JsonDataException.
            val adapter = moshi.adapter<List<Map<String, Any?>>>(type).nullSafe()
            // Parsed into raw maps so every property can be validated by hand.
            adapter.fromJson(responseJson)
        } catch (ex: JsonDataException) {
            Timber.w(ex, "parseRemoteTemplate json is not an Array of JSON Objects: $responseJson")
            return null
        } ?: run {
            Timber.w("parseRemoteTemplate json is null: $responseJson")
            return null
        }
        responseCustomers.forEach responseCustomers@{
            val responseCustomer = it
            val custId = responseCustomer["id"]
            val custName = responseCustomer["name"]
            val custChecklists = responseCustomer["checklists"]

            // A checklists value that is missing or null fails this check, so the customer is
            // dropped.
            val isValidCheckedList = custChecklists is Iterable<*> || custChecklists is Array<*>
            // Moshi reads untyped JSON numbers as Double, so ids are checked as Number and
            // truncated with toLong(). For example, 12.0 becomes 12. Invalid customers are skipped
            // rather than failing the whole parse.
            if (custId == null || custId !is Number || custName == null || custName !is CharSequence || !isValidCheckedList) {
                Timber.w("parseRemoteTemplate invalid responseCustomer.")
                return@responseCustomers // same as 'continue'
            }
            val checkedList: Iterable<*> = if (custChecklists is Array<*>) custChecklists.asIterable()
            else if (custChecklists is Iterable<*>) custChecklists
            else {
                Timber.wtf("How did we get here? I already checked this.")
                return@responseCustomers
            }
            val remoteChecklists = mutableListOf<RemoteChecklist>()
            checkedList.forEach {
                val responseChecklist = it
                if (responseChecklist == null || responseChecklist !is Map<*, *>) {
                    Timber.w("parseRemoteTemplate invalid responseChecklist.")
                    return@forEach // mimic: continue
                }
                // The keys of a parsed JSON object are always strings.
                responseChecklist as Map<String, Any?>
                val checklistId = responseChecklist["id"]
                val checklistName = responseChecklist["name"]
                val latitude = responseChecklist["latitude"]
                val longitude = responseChecklist["longitude"]
                val radius = responseChecklist["radius"]
                val checklistTasks = responseChecklist["tasks"]

                // Tasks only need to be present. Their shape is not checked here.
                if (checklistId == null || checklistId !is Number || checklistName == null || checklistName !is CharSequence || checklistTasks == null) {
                    Timber.w("parseRemoteTemplate invalid responseChecklist.")
                    return@forEach // mimic: continue
                }

                // The tasks are stored as their JSON string.
                val tasksJsonString = moshi.adapter(Any::class.java).serializeNulls().toJson(checklistTasks)

                // Coordinates and radius are optional. A missing or non-numeric value is stored as
                // null with a warning.
                val mappedLatitude = (latitude as? Number)?.toDouble() ?: run {
                    Timber.w("parseRemoteTemplate not a Double value: $latitude").let { null }
                }
                val mappedLongitude = (longitude as? Number)?.toDouble() ?: run {
                    Timber.w("parseRemoteTemplate not a Double value: $longitude").let { null }
                }
                val mappedRadius = (radius as? Number)?.toLong() ?: run {
                    Timber.w("parseRemoteTemplate not a Long value: $radius").let { null }
                }

                remoteChecklists.add(
                    RemoteChecklist(
                        id = checklistId.toLong(),
                        name = checklistName.toString(),
                        latitude = mappedLatitude,
                        longitude = mappedLongitude,
                        radius = mappedRadius,
                        tasks = tasksJsonString
                    )
                )
            }
            customers.add(RemoteCustomer(id = custId.toLong(), name = custName.toString(), checklists = remoteChecklists))
        }
        return customers
    }

    /**
     * Upserts each customer and checklist and then deletes the local rows that the new templates
     * no longer contain. If either getAll call returns null, nothing of that kind is deleted.
     */
    private suspend fun updateLocalTemplates(newTemplates: List<RemoteCustomer>) = withContext(Dispatchers.IO) {
        val customerDao = database.qualityCustomerDao()
        val checklistDao = database.qualityChecklistDao()
        val removeCustomers = customerDao.getAllCustomers()?.toMutableList()
        val removeChecklists = checklistDao.getAllChecklists()?.toMutableList()

        newTemplates.forEach { remoteCustomer ->
            val localCustomer = Customer(id = remoteCustomer.id, name = remoteCustomer.name)
            val resultId = customerDao.insertCustomer(localCustomer)
            // An insert result of zero or less is treated as "row already exists", so the row is
            // updated and kept off the delete list. Newly inserted rows were never on that list.
            if (resultId <= 0L) {
                customerDao.updateCustomer(localCustomer)
                removeCustomers?.removeAll { customer -> customer.id == localCustomer.id }
            }
            // The list index is stored as the position, so the local order follows the server
            // order.
            remoteCustomer.checklists.forEachIndexed { index, remoteChecklist ->
                val localChecklist = Checklist(
                    id = remoteChecklist.id,
                    checklistPosition = index,
                    name = remoteChecklist.name,
                    latitude = remoteChecklist.latitude,
                    longitude = remoteChecklist.longitude,
                    radius = remoteChecklist.radius,
                    tasks = remoteChecklist.tasks,
                    customerId = remoteCustomer.id,
                )
                val resultId = checklistDao.insertChecklist(localChecklist)
                if (resultId <= 0L) {
                    checklistDao.updateChecklist(localChecklist)
                    removeChecklists?.removeAll { checklist -> checklist.id == localChecklist.id }
                }
            }
        }
        // Checklists are deleted before customers, so no checklist is left pointing at a removed
        // customer.
        removeChecklists?.let { checklistDao.deleteChecklists(it) }
        removeCustomers?.let { customerDao.deleteCustomers(it) }
    }

    @Throws(JsonDataException::class, IOException::class)
    private fun stringifyQualityReport(qualityReport: Report): String {
        // The stored tasks string is parsed back so that it is embedded as a JSON array rather
        // than as a quoted string. A stored "null" ends up as "tasks": null.
        val tasks = moshi.adapter<List<Map<String, Any?>>>(Types.newParameterizedType(List::class.java, Map::class.java)).nullSafe().fromJson(qualityReport.tasks)
        val report = mutableMapOf<String, Any?>()
        report["customer_id"] = qualityReport.customerId
        report["id"] = qualityReport.id
        report["checklist_id"] = qualityReport.checklistId
        report["name"] = qualityReport.name
        report["position"] = qualityReport.position
        report["tasks"] = tasks
        report["updated_at"] = sendDateFormat.format(qualityReport.updatedAt.time)

        val typeAdapter = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        // serializeNulls keeps null fields as explicit nulls instead of dropping them.
        val json = moshi.adapter<Map<String, Any?>>(typeAdapter).serializeNulls().toJson(report)

        Timber.d("qualityReport json string: $json")

        return json
    }

    companion object
}
