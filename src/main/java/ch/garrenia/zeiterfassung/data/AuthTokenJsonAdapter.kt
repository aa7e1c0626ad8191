/*
 * Reads and writes an AuthToken as a JSON object with the keys accessToken, refreshToken,
 * expiresOn and tokenType. fromJson collects each key into a local variable and builds the token
 * once the object is closed. Only accessToken is required and must be non-null; the other three
 * stay null when they are absent. toJson writes all four keys in the same order.
 */
package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [AuthToken], in the shape of a generated adapter.
 */
class AuthTokenJsonAdapter(moshi: Moshi) : JsonAdapter<AuthToken>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "accessToken",
        "refreshToken",
        "expiresOn",
        "tokenType"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "accessToken")
    /**
     * One nullable adapter serves both refreshToken and tokenType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "refreshToken")
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "expiresOn")

    /**
     * Capacity 31 is the exact length: 21 for the prefix, 9 for AuthToken and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("AuthToken").append(')')
    }

    override fun fromJson(reader: JsonReader): AuthToken {
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresOn: Long? = null
        var tokenType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and a JSON null for accessToken throws
            // at once. Unknown keys return -1 and are skipped together with their value, so extra
            // fields are ignored.
            when (reader.selectName(options)) {
                0 -> accessToken = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accessToken", "accessToken", reader)
                1 -> refreshToken = nullableStringAdapter.fromJson(reader)
                2 -> expiresOn = nullableLongAdapter.fromJson(reader)
                3 -> tokenType = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing accessToken is only detected here, after the whole object has been consumed.
        return AuthToken(
            accessToken = accessToken ?: throw Util.missingProperty("accessToken", "accessToken", reader),
            refreshToken = refreshToken,
            expiresOn = expiresOn,
            tokenType = tokenType
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthToken?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accessToken")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.name("refreshToken")
        // A null refreshToken is written as a JSON null. Whether that pair stays in the output
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.refreshToken)
        writer.name("expiresOn")
        nullableLongAdapter.toJson(writer, value_.expiresOn)
        writer.name("tokenType")
        nullableStringAdapter.toJson(writer, value_.tokenType)
        writer.endObject()
    }
}
