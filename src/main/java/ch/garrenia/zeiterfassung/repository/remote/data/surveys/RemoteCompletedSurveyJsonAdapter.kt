/*
 * Reads one survey answer object into a RemoteCompletedSurvey and writes it back, as a Moshi
 * adapter. fromJson scans the object's keys once and stores each value in a local. For each of the
 * four nullable answer fields it meets, it clears a bit in mask0. question_id and type are
 * required and throw if absent or null. After endObject, the mask decides between the direct
 * constructor and a reflective defaults constructor cached in constructorRef, and toJson writes
 * all six properties in declaration order.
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
 * Moshi adapter for [RemoteCompletedSurvey], in the shape of a generated adapter.
 */
class RemoteCompletedSurveyJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteCompletedSurvey>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "question_id",
        "type",
        "answer",
        "answers",
        "text",
        "rating"
    )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "question_id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * Int::class.javaObjectType asks Moshi for the boxed Integer adapter, so a JSON null comes
     * back as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "answer")
    /**
     * The list holds boxed Integers and may itself be null; Moshi's Integer adapter reads each
     * element.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "answers")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "text")
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "rating")

    /**
     * Set by the first answer object that lacks one of the defaulted keys. Volatile publishes it
     * to other threads, and a concurrent miss only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteCompletedSurvey>? = null

    /**
     * The capacity 43 is the result's length: 21 for the prefix, 21 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RemoteCompletedSurvey").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteCompletedSurvey {
        var question_id: Long? = null
        var type: String? = null
        var answer: Int? = null
        var answers: List<Int>? = null
        var text: String? = null
        var rating: Float? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices follow the order of options, and -1 means an unknown key. A repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                // A present null for question_id or type throws here. Keys that are missing
                // entirely are caught only after endObject.
                0 -> question_id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("question_id", "question_id", reader)
                1 -> type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> {
                    answer = nullableIntAdapter.fromJson(reader)
                    // Bit 2 is answer, matching its parameter position; the branches below clear
                    // bits 3, 4 and 5 for answers, text and rating.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    answers = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    rating = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 2 to 5 of -1 gives 0xFFFFFFC3. A reply carrying only answer leaves mask0
        // at 0xFFFFFFFB, so answers, text and rating come from their defaults through the
        // reflective path.
        if (mask0 == 0xFFFFFFC3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemoteCompletedSurvey(
                question_id = question_id ?: throw Util.missingProperty("question_id", "question_id", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                answer = answer,
                answers = answers,
                text = text,
                rating = rating
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemoteCompletedSurvey> = this.constructorRef ?:
            RemoteCompletedSurvey::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaObjectType,
                List::class.java,
                String::class.java,
                Float::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the constructor's order, then mask0 and a null for the marker. The two
        // required values are checked here too, so an object without type fails on either path.
        return localConstructor.newInstance(
            question_id ?: throw Util.missingProperty("question_id", "question_id", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            answer,
            answers,
            text,
            rating,
            mask0,
            null
        )
    }

    /**
     * Each nullable answer field is written even when null. Whether it appears in the output is
     * left to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteCompletedSurvey?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("question_id")
        longAdapter.toJson(writer, value_.question_id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("answer")
        nullableIntAdapter.toJson(writer, value_.answer)
        writer.name("answers")
        nullableListOfIntAdapter.toJson(writer, value_.answers)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("rating")
        nullableFloatAdapter.toJson(writer, value_.rating)
        writer.endObject()
    }
}
