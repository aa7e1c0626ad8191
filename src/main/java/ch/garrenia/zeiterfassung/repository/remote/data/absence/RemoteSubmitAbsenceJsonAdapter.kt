/*
 * Converts RemoteSubmitAbsence to and from a JSON object with eight keys, handing each value to
 * one of five Moshi adapters that are shared by fields of the same type. fromJson gathers values
 * into nullable locals in whatever order the keys arrive and skips unknown keys. Only after the
 * whole object is read does it check for missing required keys. No parameter has a default, so the
 * data class constructor is called directly without a mask. toJson writes all eight keys in the
 * same order as the option list.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.absence

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteSubmitAbsenceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteSubmitAbsence>() {

    /**
     * selectName returns a key's index in this list, so reordering these names requires
     * renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "title",
        "reason_id",
        "start_time",
        "end_time",
        "all_day",
        "state",
        "comment"
    )


    /**
     * The boxed Long class is used because id may be null; reason_id uses the primitive Long
     * adapter below.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    /**
     * Shared by title and comment, the two optional string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "reason_id")

    /**
     * Shared by start_time, end_time and state, which all reject null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "start_time")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "all_day")

    override fun toString(): String = "GeneratedJsonAdapter(${"RemoteSubmitAbsence"})"

    override fun fromJson(reader: JsonReader): RemoteSubmitAbsence {
        var localId: Long? = null
        var localTitle: String? = null
        var localReason_id: Long? = null
        var localStart_time: String? = null
        var localEnd_time: String? = null
        var localAll_day: Boolean? = null
        var localState: String? = null
        var localComment: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value, since each branch simply assigns.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Both a JSON null and an absent key leave id null, so none of the three optional
                // fields can tell the two cases apart.
                0 -> localId = nullableLongAdapter.fromJson(reader)
                1 -> localTitle = nullableStringAdapter.fromJson(reader)
                2 -> {
                    localReason_id = longAdapter.fromJson(reader)
                    // Required fields fail in two ways: an explicit null throws here at the key's
                    // position, and an absent key throws missingProperty after endObject.
                    if (localReason_id == null) {
                        throw Util.unexpectedNull("reason_id", "reason_id", reader)
                    }
                }
                3 -> {
                    localStart_time = stringAdapter.fromJson(reader)
                    if (localStart_time == null) {
                        throw Util.unexpectedNull("start_time", "start_time", reader)
                    }
                }
                4 -> {
                    localEnd_time = stringAdapter.fromJson(reader)
                    if (localEnd_time == null) {
                        throw Util.unexpectedNull("end_time", "end_time", reader)
                    }
                }
                5 -> {
                    localAll_day = booleanAdapter.fromJson(reader)
                    if (localAll_day == null) {
                        throw Util.unexpectedNull("all_day", "all_day", reader)
                    }
                }
                6 -> {
                    localState = stringAdapter.fromJson(reader)
                    if (localState == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                }
                7 -> localComment = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Arguments are checked in the order written, so
        // {"reason_id":2,"start_time":"a","end_time":"b","all_day":true} reaches this point and
        // then fails on state, the first missing required key.
        return RemoteSubmitAbsence(
            id = localId,
            title = localTitle,
            reason_id = localReason_id ?: throw Util.missingProperty("reason_id", "reason_id",
                reader),
            start_time = localStart_time ?: throw Util.missingProperty("start_time", "start_time",
                reader),
            end_time = localEnd_time ?: throw Util.missingProperty("end_time", "end_time", reader),
            all_day = localAll_day ?: throw Util.missingProperty("all_day", "all_day", reader),
            state = localState ?: throw Util.missingProperty("state", "state", reader),
            comment = localComment
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteSubmitAbsence?) {
        // Moshi's nullSafe wrapper handles null before this method is reached, so only a bare call
        // with null throws here.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // A null id, title or comment goes to writer.nullValue(), so whether its key appears in
        // the output depends on the writer's serializeNulls setting.
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("reason_id")
        longAdapter.toJson(writer, value_.reason_id)
        writer.name("start_time")
        stringAdapter.toJson(writer, value_.start_time)
        writer.name("end_time")
        stringAdapter.toJson(writer, value_.end_time)
        writer.name("all_day")
        booleanAdapter.toJson(writer, value_.all_day)
        writer.name("state")
        stringAdapter.toJson(writer, value_.state)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value_.comment)
        writer.endObject()
    }
}
