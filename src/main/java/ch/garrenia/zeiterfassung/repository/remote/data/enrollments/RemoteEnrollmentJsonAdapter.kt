/*
 * Reads and writes RemoteEnrollment JSON with Moshi, using one adapter per property type that is
 * requested at construction and reused for every call. fromJson stores each recognised value and
 * records in mask0 which defaulted properties were present. It then builds the object through the
 * plain constructor or, when a default is needed, through a reflected defaults constructor cached
 * in constructorRef. toJson writes all seven properties in declaration order.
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
 * Moshi adapter for [RemoteEnrollment], in the shape of a generated adapter.
 */
class RemoteEnrollmentJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteEnrollment>() {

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
        "completed",
        "questions"
    )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    /**
     * Serves name, start_date and end_date alike, though it is requested under "name".
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "completed")
    /**
     * Types.newParameterizedType keeps the element type, so each list item is read by Moshi's
     * RemoteEnrollmentQuestion adapter rather than as a raw map.
     */
    private val nullableListOfRemoteEnrollmentQuestionAdapter: JsonAdapter<List<RemoteEnrollmentQuestion>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RemoteEnrollmentQuestion::class.java), emptySet(), "questions")

    @Volatile
    private var constructorRef: Constructor<RemoteEnrollment>? = null

    /**
     * 38 is the exact length of "GeneratedJsonAdapter(RemoteEnrollment)": 21 + 16 + 1.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RemoteEnrollment").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteEnrollment {
        // null here means the key has not been seen; required ones are checked after the object
        // ends.
        var id: Long? = null
        var name: String? = null
        var description: String? = null
        var start_date: String? = null
        var end_date: String? = null
        var completed: Boolean? = null
        var questions: List<RemoteEnrollmentQuestion>? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value wins.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key throws here; a key that never appears
                // throws missingProperty later instead.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // Clears bit 2, the parameter index of description, even when the JSON value
                    // is null, since null was then given explicitly.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> start_date = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("start_date", "start_date", reader)
                4 -> end_date = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("end_date", "end_date", reader)
                5 -> completed = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("completed", "completed", reader)
                6 -> {
                    questions = nullableListOfRemoteEnrollmentQuestionAdapter.fromJson(reader)
                    // Clears bit 6, the index of questions.
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFBB is -1 with bits 2 and 6 cleared, so this holds only when both description and
        // questions were in the JSON. With description but no questions, mask0 is 0xFFFFFFFB, so
        // the reflected constructor runs and fills questions with its default null.
        if (mask0 == 0xFFFFFFBB.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemoteEnrollment(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description,
                start_date = start_date ?: throw Util.missingProperty("start_date", "start_date", reader),
                end_date = end_date ?: throw Util.missingProperty("end_date", "end_date", reader),
                completed = completed ?: throw Util.missingProperty("completed", "completed", reader),
                questions = questions
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemoteEnrollment> = this.constructorRef ?:
            RemoteEnrollment::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the looked-up parameter types: the seven values, then mask0 telling
        // which defaults to apply, then null for the marker. Required properties are checked
        // first, so a missing one throws before the constructor runs.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            description,
            start_date ?: throw Util.missingProperty("start_date", "start_date", reader),
            end_date ?: throw Util.missingProperty("end_date", "end_date", reader),
            completed ?: throw Util.missingProperty("completed", "completed", reader),
            questions,
            mask0,
            null
        )
    }

    /**
     * Every property is written; a null description or questions goes to the writer as a null
     * value, and whether its key then appears follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteEnrollment?) {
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
        writer.name("completed")
        booleanAdapter.toJson(writer, value_.completed)
        writer.name("questions")
        nullableListOfRemoteEnrollmentQuestionAdapter.toJson(writer, value_.questions)
        writer.endObject()
    }
}
