/*
 * Reads and writes RemoteClientConfig, whose single property, modules, is required. With no
 * defaulted property, fromJson needs no mask or reflection and calls the constructor directly.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.general

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [RemoteClientConfig], in the shape of a generated adapter.
 */
class RemoteClientConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteClientConfig>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("modules")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "modules")

    /**
     * 40 is the length of "GeneratedJsonAdapter(RemoteClientConfig)": 21 + 18 + 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RemoteClientConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteClientConfig {
        var modules: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null modules value throws here; a missing one throws when the object is built
                // below.
                0 -> modules = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("modules", "modules", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"modules": "news, jobs"} this yields modules "news, jobs"; any other keys were
        // skipped in the loop.
        return RemoteClientConfig(
            modules = modules ?: throw Util.missingProperty("modules", "modules", reader)
        )
    }

    /**
     * Writes an object with the one key modules; a null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteClientConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("modules")
        stringAdapter.toJson(writer, value_.modules)
        writer.endObject()
    }
}
