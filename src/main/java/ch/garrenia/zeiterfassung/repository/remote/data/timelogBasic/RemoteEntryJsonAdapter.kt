/*
 * Converts between JSON objects and RemoteEntry values. fromJson reads the five known names in any
 * order into nullable locals and throws on an explicit null for any of the four required fields.
 * It then builds the entry with the plain constructor, or, when customer_name never appeared,
 * through a defaults constructor found by reflection and cached in constructorRef. toJson writes
 * all five names in one fixed order. Both directions share the three delegate adapters taken from
 * the Moshi instance at construction.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [RemoteEntry], in the shape of a generated adapter.
 */
class RemoteEntryJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteEntry>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "created_at",
        "start",
        "duration",
        "customer_name"
    )

    /**
     * Serves both id and duration, although it is requested under the name id.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    /**
     * Serves both created_at and start; fromJson turns a null result for either of them into an
     * error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "created_at")
    /**
     * Used only for customer_name, the one field whose null is kept.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "customer_name")

    /**
     * Volatile so that a constructor cached on one thread is seen on the others; if two threads
     * look it up at once, both store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteEntry>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("RemoteEntry").append(')')
    }

    /**
     * A name that appears twice overwrites the earlier value, since each branch simply assigns its
     * local again.
     */
    override fun fromJson(reader: JsonReader): RemoteEntry {
        // Locals start as null. A required field absent from the JSON is therefore caught after
        // the loop by missingProperty, while one present as null is caught inside the loop by
        // unexpectedNull.
        var id: Long? = null
        var created_at: String? = null
        var start: String? = null
        var duration: Long? = null
        var customer_name: String? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> created_at = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("created_at", "created_at", reader)
                2 -> start = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("start", "start", reader)
                3 -> duration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                // Bit 4 is cleared even when the value read is null, so an explicit null and an
                // absent name differ: {"customer_name":null} leaves mask0 at 0xFFFFFFEF, while an
                // object without the name leaves it at -1.
                4 -> {
                    customer_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped too; otherwise the next hasNext and selectName
                    // would start on this value instead of on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only bit 4 can ever be cleared, so mask0 is either -1 or this value; equality means
        // customer_name was read.
        if (mask0 == 0xFFFFFFEF.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemoteEntry(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                created_at = created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
                start = start ?: throw Util.missingProperty("start", "start", reader),
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                customer_name = customer_name
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemoteEntry> = this.constructorRef ?:
            RemoteEntry::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The required fields are checked again because this path also runs when they are missing.
        // mask0 with bit 4 still set makes customer_name take its default, and the trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
            start ?: throw Util.missingProperty("start", "start", reader),
            duration ?: throw Util.missingProperty("duration", "duration", reader),
            customer_name,
            mask0,
            null
        )
    }

    /**
     * Writes every field under the same names fromJson reads, in declaration order.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("created_at")
        stringAdapter.toJson(writer, value_.created_at)
        writer.name("start")
        stringAdapter.toJson(writer, value_.start)
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.name("customer_name")
        // A null customer_name is handed to the writer as null; whether the pair then appears
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.customer_name)
        writer.endObject()
    }
}
