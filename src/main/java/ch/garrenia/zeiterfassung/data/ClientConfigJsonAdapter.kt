/*
 * Reads and writes a ClientConfig, whose single required key, modules, is passed to the Modules
 * adapter that Moshi supplies. fromJson throws if modules is absent or null and skips every other
 * key.
 */
package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [ClientConfig], in the shape of a generated adapter.
 */
class ClientConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ClientConfig>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("modules")

    /**
     * Decoding and encoding of the nested modules object are delegated to this adapter.
     */
    private val modulesAdapter: JsonAdapter<Modules> =
        moshi.adapter(Modules::class.java, emptySet(), "modules")

    /**
     * 34 = 21 for the prefix + 12 for ClientConfig + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ClientConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): ClientConfig {
        var modules: Modules? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If modules appears twice, the later value replaces the earlier one.
                0 -> modules = modulesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("modules", "modules", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing modules key is only detected here, once the object is closed.
        return ClientConfig(
            modules = modules ?: throw Util.missingProperty("modules", "modules", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClientConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("modules")
        modulesAdapter.toJson(writer, value_.modules)
        writer.endObject()
    }
}
