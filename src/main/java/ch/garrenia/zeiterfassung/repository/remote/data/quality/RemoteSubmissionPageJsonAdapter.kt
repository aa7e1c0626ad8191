package ch.garrenia.zeiterfassung.repository.remote.data.quality

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [RemoteSubmissionPage], in the shape of a generated adapter.
 */
class RemoteSubmissionPageJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteSubmissionPage>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val nullableListOfRemoteSubmissionAdapter: JsonAdapter<List<RemoteSubmission>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RemoteSubmission::class.java), emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<RemoteSubmissionPage>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RemoteSubmissionPage").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteSubmissionPage {
        var data: List<RemoteSubmission>? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = nullableListOfRemoteSubmissionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xFFFFFFFE.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemoteSubmissionPage(
                data = data
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemoteSubmissionPage> = this.constructorRef ?:
            RemoteSubmissionPage::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            data,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteSubmissionPage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableListOfRemoteSubmissionAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
