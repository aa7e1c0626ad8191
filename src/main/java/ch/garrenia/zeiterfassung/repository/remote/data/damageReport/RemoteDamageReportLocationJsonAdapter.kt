/*
 * Moshi adapter that converts a RemoteDamageReportLocation to and from a JSON object holding the
 * string keys name and address. fromJson loops over the keys, fills nullable locals and builds the
 * object once the JSON object ends. toJson writes both keys in a fixed order through the same
 * shared String adapter.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.damageReport

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class RemoteDamageReportLocationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteDamageReportLocation>() {
    /**
     * Index 0 is name and 1 is address, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "address")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(").append("RemoteDamageReportLocation").append(')')
        }

    /**
     * A JSON null value throws unexpectedNull right away, a missing key throws missingProperty at
     * the end, and a duplicate key keeps its later value.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): RemoteDamageReportLocation {
        var name: String? = null
        var address: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name =
                        stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )
                }

                1 -> {
                    address =
                        stringAdapter.fromJson(reader)
                            ?: throw com.squareup.moshi.internal.Util.unexpectedNull("address", "address", reader)
                }

                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields in the payload
                    // are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RemoteDamageReportLocation(
            name = name ?: throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader),
            address =
                address
                    ?: throw com.squareup.moshi.internal.Util.missingProperty("address", "address", reader),
        )
    }

    override fun toJson(
        writer: com.squareup.moshi.JsonWriter,
        value_: RemoteDamageReportLocation?,
    ) {
        // Only the nullSafe() wrapper can write a null location.
        if (value_ === null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("address")
        stringAdapter.toJson(writer, value_.address)
        writer.endObject()
    }
}
