/*
 * Converts RemoteEnrollmentQuestion to and from JSON with Moshi, using adapters fetched once per
 * property type at construction. fromJson collects the keys it knows and notes in mask0 which of
 * the three defaulted properties appeared. It then calls the plain constructor or a reflected
 * defaults constructor kept in constructorRef. toJson writes all six properties in declaration
 * order.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.enrollments

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [RemoteEnrollmentQuestion], in the shape of a generated adapter.
 */
class RemoteEnrollmentQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteEnrollmentQuestion>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type",
        "title",
        "description",
        "options",
        "exitoption"
    )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    /**
     * Shared by type and title.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "options")
    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null reads as null instead of
     * failing as a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "exitoption")

    /**
     * Filled on the first fromJson that needs a default and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteEnrollmentQuestion>? = null

    /**
     * 46 is the length of "GeneratedJsonAdapter(RemoteEnrollmentQuestion)": 21 + 24 + 1.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("RemoteEnrollmentQuestion").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteEnrollmentQuestion {
        var id: Long? = null
        var type: String? = null
        var title: String? = null
        var description: String? = null
        // The trailing underscore keeps this local from hiding the options name table that
        // selectName reads.
        var options_: List<String>? = null
        var exitoption: Int? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id, type and title have no default: a JSON null throws here, and absence throws
                // when the object is built.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // Bit 3 is the parameter index of description; options and exitoption below
                    // clear bits 4 and 5.
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    options_ = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    exitoption = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped too, so the reader continues at the next key and
                    // unknown keys are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC7 is -1 with bits 3, 4 and 5 cleared, which means all three defaulted keys were
        // present. A question with only id, type and title leaves mask0 at -1 and goes the
        // reflected way, where all three take their default null.
        if (mask0 == 0xFFFFFFC7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemoteEnrollmentQuestion(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                description = description,
                options = options_,
                exitoption = exitoption
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemoteEnrollmentQuestion> = this.constructorRef ?:
            RemoteEnrollmentQuestion::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // exitoption is passed where the boxed Integer parameter was looked up and mask0 where the
        // primitive int was; the final null fills the marker slot.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            description,
            options_,
            exitoption,
            mask0,
            null
        )
    }

    /**
     * A null description, options or exitoption reaches the writer as a null value, and whether
     * its key appears follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteEnrollmentQuestion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("options")
        nullableListOfStringAdapter.toJson(writer, value_.options)
        writer.name("exitoption")
        nullableIntAdapter.toJson(writer, value_.exitoption)
        writer.endObject()
    }
}
