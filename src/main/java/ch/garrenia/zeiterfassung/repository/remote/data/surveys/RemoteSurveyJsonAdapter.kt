/*
 * Converts between JSON survey objects and RemoteSurvey for Moshi. fromJson reads keys in any
 * order into locals and fails immediately on a null for any of the six required properties. It
 * tracks in mask0 whether description and questions appeared. Once the object closes, a missing
 * required property throws, and the mask selects either the plain constructor or a reflectively
 * found defaults constructor kept in constructorRef. The questions list goes through Moshi's list
 * adapter, whose element adapter decodes each RemoteSurveyQuestion, and toJson writes all eight
 * properties in declaration order.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.surveys

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [RemoteSurvey], in the shape of a generated adapter.
 */
class RemoteSurveyJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteSurvey>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "description",
        "start_date",
        "end_date",
        "anonymized",
        "completed",
        "questions"
    )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    /**
     * stringAdapter is shared by name, start_date and end_date; the dates stay strings here and
     * are not parsed.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")
    /**
     * Boolean::class.java is the primitive boolean class, and this one adapter reads both
     * anonymized and completed.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "anonymized")
    /**
     * Each list element goes through the adapter Moshi supplies for RemoteSurveyQuestion. Nothing
     * here catches its exceptions, so one malformed question fails the whole survey.
     */
    private val nullableListOfRemoteSurveyQuestionAdapter: JsonAdapter<List<RemoteSurveyQuestion>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RemoteSurveyQuestion::class.java), emptySet(), "questions")

    /**
     * Looked up the first time a survey lacks description or questions. Volatile lets other
     * threads see it, and a concurrent miss only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteSurvey>? = null

    /**
     * The capacity 34 is the result's length: 21 for the prefix, 12 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RemoteSurvey").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteSurvey {
        var id: Long? = null
        var name: String? = null
        var description: String? = null
        var start_date: String? = null
        var end_date: String? = null
        var anonymized: Boolean? = null
        var completed: Boolean? = null
        var questions: List<RemoteSurveyQuestion>? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields the index into options or -1, and a repeated key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // Bit 2 matches description's parameter position; questions below uses bit 7
                    // because it is the eighth parameter.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> start_date = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("start_date", "start_date", reader)
                4 -> end_date = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("end_date", "end_date", reader)
                // A JSON null for anonymized or completed throws at once instead of being treated
                // as false.
                5 -> anonymized = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("anonymized", "anonymized", reader)
                6 -> completed = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("completed", "completed", reader)
                7 -> {
                    questions = nullableListOfRemoteSurveyQuestionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 2 and 7 from -1 gives 0xFFFFFF7B. A survey sent with description but
        // without questions keeps bit 7 set, so mask0 ends at 0xFFFFFFFF and the defaults path
        // sets questions to null.
        if (mask0 == 0xFFFFFF7B.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemoteSurvey(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description,
                start_date = start_date ?: throw Util.missingProperty("start_date", "start_date", reader),
                end_date = end_date ?: throw Util.missingProperty("end_date", "end_date", reader),
                anonymized = anonymized ?: throw Util.missingProperty("anonymized", "anonymized", reader),
                completed = completed ?: throw Util.missingProperty("completed", "completed", reader),
                questions = questions
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemoteSurvey> = this.constructorRef ?:
            RemoteSurvey::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Ten arguments: the eight values in parameter order, then mask0, then null for the marker
        // slot. Required values are rechecked, so an absent one throws Util.missingProperty with
        // the reader's path.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            description,
            start_date ?: throw Util.missingProperty("start_date", "start_date", reader),
            end_date ?: throw Util.missingProperty("end_date", "end_date", reader),
            anonymized ?: throw Util.missingProperty("anonymized", "anonymized", reader),
            completed ?: throw Util.missingProperty("completed", "completed", reader),
            questions,
            mask0,
            null
        )
    }

    /**
     * Writes description and questions even when null, leaving their omission to the writer's
     * serializeNulls setting. Questions are written through the same list adapter used for
     * reading.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteSurvey?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("start_date")
        stringAdapter.toJson(writer, value_.start_date)
        writer.name("end_date")
        stringAdapter.toJson(writer, value_.end_date)
        writer.name("anonymized")
        booleanAdapter.toJson(writer, value_.anonymized)
        writer.name("completed")
        booleanAdapter.toJson(writer, value_.completed)
        writer.name("questions")
        nullableListOfRemoteSurveyQuestionAdapter.toJson(writer, value_.questions)
        writer.endObject()
    }
}
