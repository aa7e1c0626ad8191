/*
 * Converts RemoteCompletedEnrollment objects to and from JSON with Moshi, using snake_case keys
 * that match the class's property names. Only id and type are required. selection_index,
 * selection_indices, answer and rating are nullable, each read through its own Int, List<Int>,
 * String or Float adapter. fromJson records in a bit mask which of those four keys occurred, then
 * uses either the plain constructor or a cached default-arguments constructor found by reflection.
 * toJson writes all six keys in a fixed order.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.enrollments

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteCompletedEnrollmentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteCompletedEnrollment>() {
    @Volatile
    private var constructorRef: Constructor<RemoteCompletedEnrollment>? = null

    /**
     * Positions 0 to 5 are the branch numbers in fromJson's when. Positions 2 to 5 also equal the
     * mask bit of that property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "type",
            "selection_index",
            "selection_indices",
            "answer",
            "rating",
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "id",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "type",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "selection_index",
        )

    /**
     * The adapter is built from a parameterized List<Integer> type, so elements decode as boxed
     * Ints, and the whole list may be null.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType,
            ),
            emptySet(),
            "selection_indices",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "answer",
        )

    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(
            Float::class.javaObjectType,
            emptySet(),
            "rating",
        )

    override fun toString(): String = "GeneratedJsonAdapter(RemoteCompletedEnrollment)"

    override fun fromJson(reader: JsonReader): RemoteCompletedEnrollment {
        // Bits 2 to 5 mark selection_index, selection_indices, answer and rating as not yet seen.
        // Bits 0 and 1 stay set because required properties never take defaults.
        var mask0 = -1
        var id: Long? = null
        var type: String? = null
        var selectionIndex: Int? = null
        var selectionIndices: List<Int>? = null
        var answer: String? = null
        var rating: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                // An explicit JSON null still clears the bit, so it overrides the class default
                // with null instead of falling back to that default.
                2 -> {
                    selectionIndex = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    selectionIndices = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    answer = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    rating = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -61: bits 2..5 cleared, i.e. all optional properties were present
        if (mask0 == -61) {
            // This path is reached only when all four optional keys were present, so every
            // argument is known and no reflection is needed.
            return RemoteCompletedEnrollment(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                selection_index = selectionIndex,
                selection_indices = selectionIndices,
                answer = answer,
                rating = rating,
            )
        }
        // Some optional property missing: use the synthetic default-arguments constructor
        val localConstructor: Constructor<RemoteCompletedEnrollment> =
            this.constructorRef ?: RemoteCompletedEnrollment::class.java
                .getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaObjectType,
                    List::class.java,
                    String::class.java,
                    Float::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // For example, if only rating was absent, bits 2 to 4 were cleared and mask0 is -29
        // (binary ...11100011). Bit 5 is still set, so the constructor uses rating's default while
        // keeping the three values read. The argument order must mirror the parameter types given
        // to getDeclaredConstructor.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            selectionIndex,
            selectionIndices,
            answer,
            rating,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RemoteCompletedEnrollment?,
    ) {
        // Null is rejected rather than written, so nullable values need the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("selection_index")
        // The four optional values are written even when null, and the writer's serializeNulls
        // setting decides whether those pairs reach the output.
        nullableIntAdapter.toJson(writer, value_.selection_index)
        writer.name("selection_indices")
        nullableListOfIntAdapter.toJson(writer, value_.selection_indices)
        writer.name("answer")
        nullableStringAdapter.toJson(writer, value_.answer)
        writer.name("rating")
        nullableFloatAdapter.toJson(writer, value_.rating)
        writer.endObject()
    }
}
