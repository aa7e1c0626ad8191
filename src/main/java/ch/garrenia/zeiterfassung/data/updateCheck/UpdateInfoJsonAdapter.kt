/*
 * Reads and writes an UpdateInfo as a JSON object holding two nested objects, forcedUpdate and
 * notifyingUpdate. Both go through the one UpdateDetails adapter taken from the Moshi instance.
 * fromJson gathers them in any order and skips other names. It builds the result only once the
 * object is closed and both are present. toJson writes them back in that order.
 */
package ch.garrenia.zeiterfassung.data.updateCheck

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [UpdateInfo], in the shape of a generated adapter.
 */
class UpdateInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateInfo>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "forcedUpdate",
        "notifyingUpdate"
    )

    /**
     * Both properties share this adapter because they have the same type. The name passed only
     * labels errors raised while the adapter is created.
     */
    private val updateDetailsAdapter: JsonAdapter<UpdateInfo.UpdateDetails> =
        moshi.adapter(UpdateInfo.UpdateDetails::class.java, emptySet(), "forcedUpdate")

    /**
     * 32 is the exact length: 21 for the prefix, 10 for UpdateInfo and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("UpdateInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): UpdateInfo {
        var forcedUpdate: UpdateInfo.UpdateDetails? = null
        var notifyingUpdate: UpdateInfo.UpdateDetails? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either object fails at once, and a repeated name keeps only its
                // last value.
                0 -> forcedUpdate = updateDetailsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("forcedUpdate", "forcedUpdate", reader)
                1 -> notifyingUpdate = updateDetailsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notifyingUpdate", "notifyingUpdate", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If both objects are absent, the exception names forcedUpdate, the first one checked.
        return UpdateInfo(
            forcedUpdate = forcedUpdate ?: throw Util.missingProperty("forcedUpdate", "forcedUpdate", reader),
            notifyingUpdate = notifyingUpdate ?: throw Util.missingProperty("notifyingUpdate", "notifyingUpdate", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("forcedUpdate")
        updateDetailsAdapter.toJson(writer, value_.forcedUpdate)
        writer.name("notifyingUpdate")
        updateDetailsAdapter.toJson(writer, value_.notifyingUpdate)
        writer.endObject()
    }
}
