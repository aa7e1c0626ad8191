/*
 * Turns a JSON object into a RemoteSubmission and writes one back as JSON, as a Moshi adapter.
 * fromJson walks the object's keys once and matches each against options to fill local variables.
 * Along the way it records in mask0 which of the defaulted properties were present. After the
 * object closes, it checks the required id and submitted_at and builds the instance, either
 * through the plain constructor or through a reflective defaults constructor cached in
 * constructorRef. toJson writes the five properties in declaration order, and the cached
 * constructor is the adapter's only mutable state.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.quality

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [RemoteSubmission], in the shape of a generated adapter.
 */
class RemoteSubmissionJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteSubmission>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "filename",
        "customerName",
        "taskName",
        "submitted_at"
    )

    /**
     * Each adapter serves every property of its value type; the last argument names only the first
     * property that uses it.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    /**
     * nullableStringAdapter reads filename, customerName and taskName alike, and a JSON null
     * passes through as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "filename")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "submitted_at")

    /**
     * Filled on the first object that lacks a defaulted key. Volatile lets other threads see the
     * stored constructor, and a concurrent miss only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteSubmission>? = null

    /**
     * The capacity 38 is the exact length of the result: 21 for the prefix, 16 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RemoteSubmission").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteSubmission {
        var id: Long? = null
        var filename: String? = null
        var customerName: String? = null
        var taskName: String? = null
        var submitted_at: String? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value, and a key not in options
            // yields -1.
            when (reader.selectName(options)) {
                // A JSON null for a required property throws here at once, while an absent key
                // fails only after endObject.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    filename = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1, the position of filename. An explicit null still counts as
                    // present and passes null on.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    customerName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    taskName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> submitted_at = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("submitted_at", "submitted_at", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 1 to 3 while all others stay set gives 0xFFFFFFF1. If only filename was
        // read, mask0 is 0xFFFFFFFD, bits 2 and 3 stay set, and the defaults path fills
        // customerName and taskName.
        if (mask0 == 0xFFFFFFF1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemoteSubmission(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                filename = filename,
                customerName = customerName,
                taskName = taskName,
                submitted_at = submitted_at ?: throw Util.missingProperty("submitted_at", "submitted_at", reader)
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemoteSubmission> = this.constructorRef ?:
            RemoteSubmission::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow parameter order, then mask0, then null for the marker slot. The
        // defaults constructor consults only the bits of parameters that declare defaults, so bits
        // 0 and 4 left set change nothing.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            filename,
            customerName,
            taskName,
            submitted_at ?: throw Util.missingProperty("submitted_at", "submitted_at", reader),
            mask0,
            null
        )
    }

    /**
     * Writes every property, nulls included. Whether a null name and value reach the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteSubmission?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value_.filename)
        writer.name("customerName")
        nullableStringAdapter.toJson(writer, value_.customerName)
        writer.name("taskName")
        nullableStringAdapter.toJson(writer, value_.taskName)
        writer.name("submitted_at")
        stringAdapter.toJson(writer, value_.submitted_at)
        writer.endObject()
    }
}
