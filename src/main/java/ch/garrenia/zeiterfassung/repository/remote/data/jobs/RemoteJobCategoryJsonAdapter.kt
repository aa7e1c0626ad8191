/*
 * Reads and writes a RemoteJobCategory as a JSON object with the keys category and jobs, using
 * adapters obtained from the Moshi instance passed in. fromJson collects the values into nullable
 * locals while it walks the object, and builds the category only after endObject. A missing key is
 * therefore detected only once every key has been seen. The jobs array is decoded element by
 * element by whatever adapter Moshi supplies for RemoteJob.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.jobs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [RemoteJobCategory], in the shape of a generated adapter.
 */
class RemoteJobCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteJobCategory>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "jobs")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "category")
    /**
     * The parameterized List<RemoteJob> type makes Moshi return a list adapter that decodes each
     * element with the RemoteJob adapter.
     */
    private val listOfRemoteJobAdapter: JsonAdapter<List<RemoteJob>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RemoteJob::class.java), emptySet(), "jobs")

    /**
     * Capacity 39 is exact: 21 characters of prefix, 17 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("RemoteJobCategory").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteJobCategory {
        var category: String? = null
        var jobs: List<RemoteJob>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once, and a repeated key overwrites the
                // earlier value, so the last one wins.
                0 -> category = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("category", "category", reader)
                1 -> jobs = listOfRemoteJobAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("jobs", "jobs", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which fails via Util.missingProperty;
        // category is checked before jobs.
        return RemoteJobCategory(
            category = category ?: throw Util.missingProperty("category", "category", reader),
            jobs = jobs ?: throw Util.missingProperty("jobs", "jobs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteJobCategory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("jobs")
        // Each job is written through the same list adapter, so its keys follow the RemoteJob
        // adapter's order.
        listOfRemoteJobAdapter.toJson(writer, value_.jobs)
        writer.endObject()
    }
}
