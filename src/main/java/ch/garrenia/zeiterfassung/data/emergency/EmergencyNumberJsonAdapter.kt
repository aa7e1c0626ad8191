package ch.garrenia.zeiterfassung.data.emergency

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [EmergencyNumber], in the shape of a generated adapter.
 */
class EmergencyNumberJsonAdapter(moshi: Moshi) : JsonAdapter<EmergencyNumber>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "phoneNumber",
        "description"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    @Volatile
    private var constructorRef: Constructor<EmergencyNumber>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("EmergencyNumber").append(')')
    }

    override fun fromJson(reader: JsonReader): EmergencyNumber {
        var title: String? = null
        var phoneNumber: String? = null
        var description: String? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> phoneNumber = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("phoneNumber", "phoneNumber", reader)
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xFFFFFFFB.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return EmergencyNumber(
                title = title ?: throw Util.missingProperty("title", "title", reader),
                phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phoneNumber", reader),
                description = description
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<EmergencyNumber> = this.constructorRef ?:
            EmergencyNumber::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            title ?: throw Util.missingProperty("title", "title", reader),
            phoneNumber ?: throw Util.missingProperty("phoneNumber", "phoneNumber", reader),
            description,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmergencyNumber?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("phoneNumber")
        stringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
