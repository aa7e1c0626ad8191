/*
 * Converts RemoteToken to and from a JSON object with exactly its four snake_case keys. fromJson
 * reads keys in any order, matches each against the shared options table by index, hands value
 * parsing to a String or Long adapter taken from the Moshi instance at construction, and skips
 * unknown keys. The token is built only after the object closes, so a JSON null value and an
 * absent key both fail with an exception naming the field. toJson writes the keys in declaration
 * order and rejects a null token.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteTokenJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteToken>() {

    /**
     * Index order here must match the when branches in fromJson: 0 is access_token through 3
     * token_type.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token",
        "refresh_token", "expires_in", "token_type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "access_token")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
        emptySet(), "expires_in")

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("RemoteToken").append(')')
        }

    override fun fromJson(reader: JsonReader): RemoteToken {
        // Each local stays null until its key is read, which lets a missing key be detected after
        // the loop.
        var access_token: String? = null
        var refresh_token: String? = null
        var expires_in: Long? = null
        var token_type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options; for example, an extra key "scope"
            // is skipped along with its value.
            when (reader.selectName(options)) {
                0 -> access_token = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("access_token", "access_token", reader)
                1 -> refresh_token = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("refresh_token", "refresh_token", reader)
                2 -> expires_in = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("expires_in", "expires_in", reader)
                3 -> token_type = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("token_type", "token_type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key repeated in the input keeps its last value, and any key never seen throws
        // missingProperty here.
        return RemoteToken(
            access_token = access_token ?: throw Util.missingProperty("access_token",
                "access_token", reader),
            refresh_token = refresh_token ?: throw Util.missingProperty("refresh_token",
                "refresh_token", reader),
            expires_in = expires_in ?: throw Util.missingProperty("expires_in", "expires_in",
                reader),
            token_type = token_type ?: throw Util.missingProperty("token_type", "token_type",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteToken?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.access_token)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value_.refresh_token)
        writer.name("expires_in")
        longAdapter.toJson(writer, value_.expires_in)
        writer.name("token_type")
        stringAdapter.toJson(writer, value_.token_type)
        writer.endObject()
    }
}
