package ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [RemotePage], in the shape of a generated adapter.
 */
class RemotePageJsonAdapter(moshi: Moshi) : JsonAdapter<RemotePage>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "next_page_url")

    private val nullableListOfRemoteEntryAdapter: JsonAdapter<List<RemoteEntry>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RemoteEntry::class.java), emptySet(), "data")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "next_page_url")

    @Volatile
    private var constructorRef: Constructor<RemotePage>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("RemotePage").append(')')
    }

    override fun fromJson(reader: JsonReader): RemotePage {
        var data: List<RemoteEntry>? = null
        var next_page_url: String? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = nullableListOfRemoteEntryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    next_page_url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemotePage(
                data = data,
                next_page_url = next_page_url
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemotePage> = this.constructorRef ?:
            RemotePage::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            data,
            next_page_url,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemotePage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableListOfRemoteEntryAdapter.toJson(writer, value_.data)
        writer.name("next_page_url")
        nullableStringAdapter.toJson(writer, value_.next_page_url)
        writer.endObject()
    }
}
