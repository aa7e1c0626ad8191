/*
 * Reads and writes the versionCode and versionName pair of an update entry as a flat JSON object.
 * fromJson accepts the two names in any order and skips any others. It builds the result only when
 * both are present with non-null values. toJson always writes both, versionCode first.
 */
package ch.garrenia.zeiterfassung.data.updateCheck

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [UpdateInfo.UpdateDetails], in the shape of a generated adapter.
 */
class UpdateInfo_UpdateDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateInfo.UpdateDetails>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("versionCode", "versionName")

    /**
     * Int::class.java is the primitive int, so a JSON null fails inside the read. So does a number
     * that is not a whole number within int range, such as 2147483648.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "versionCode")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "versionName")

    /**
     * 46 is the exact length: 21 for the prefix, 24 for UpdateInfo.UpdateDetails and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("UpdateInfo.UpdateDetails").append(')')
    }

    override fun fromJson(reader: JsonReader): UpdateInfo.UpdateDetails {
        var versionCode: Int? = null
        var versionName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Without this check, a null that is present would reach the later test and be
                // reported as a missing property instead of an unexpected null.
                0 -> versionCode = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("versionCode", "versionCode", reader)
                1 -> versionName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("versionName", "versionName", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With {"versionName":"1.2"} alone, versionCode is still null here, and missingProperty
        // names it.
        return UpdateInfo.UpdateDetails(
            versionCode = versionCode ?: throw Util.missingProperty("versionCode", "versionCode", reader),
            versionName = versionName ?: throw Util.missingProperty("versionName", "versionName", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateInfo.UpdateDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("versionCode")
        intAdapter.toJson(writer, value_.versionCode)
        writer.name("versionName")
        stringAdapter.toJson(writer, value_.versionName)
        writer.endObject()
    }
}
