/*
 * Converts a JSON object with keys id, firstName and lastName to a RemoteAuthor and back. Reading
 * accepts keys in any order, skips unknown ones and lets a repeated key overwrite its earlier
 * value. The author is only built after the object closes, so an explicit null or a missing key
 * throws rather than yielding a partial result. Writing emits all three keys in a fixed order.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.news

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] für [RemoteAuthor].
 */
class RemoteAuthorJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteAuthor>() {

    /**
     * fromJson dispatches on the positions in this list (0 id, 1 firstName, 2 lastName), so the
     * names and the when branches must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "firstName", "lastName",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java, emptySet(), "id",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "firstName",
    )

    override fun toString(): String = "GeneratedJsonAdapter(RemoteAuthor)"

    override fun fromJson(reader: JsonReader): RemoteAuthor {
        var id: Long? = null
        var firstName: String? = null
        var lastName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // On -1 the key matched no option and is still unread, so both the name and its value
            // are skipped; for example {"id":1,"nick":"x",...} just drops nick.
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                2 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        return RemoteAuthor(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
            lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteAuthor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); longAdapter.toJson(writer, value_.id)
        writer.name("firstName"); stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName"); stringAdapter.toJson(writer, value_.lastName)
        writer.endObject()
    }
}
