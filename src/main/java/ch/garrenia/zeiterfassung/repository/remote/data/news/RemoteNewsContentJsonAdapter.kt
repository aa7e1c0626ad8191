/*
 * Converts a JSON object with keys id, content and documents to a RemoteNewsContent and back,
 * where documents is a JSON array handled as a List of RemoteNewsDocument by a list adapter.
 * Reading takes keys in any order, skips unknown keys and lets a repeated key replace the earlier
 * value. The result is built only after the object closes, so an explicit null or an absent key
 * throws instead. Writing emits the three keys in a fixed order and rejects a null value.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.news

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] für [RemoteNewsContent].
 */
class RemoteNewsContentJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteNewsContent>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "documents")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "content")
    /**
     * The element type must be passed as a parameterized type, since List::class.java alone
     * carries no element type.
     */
    private val listOfRemoteNewsDocumentAdapter: JsonAdapter<List<RemoteNewsDocument>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RemoteNewsDocument::class.java),
        emptySet(),
        "documents",
    )

    override fun toString(): String = "GeneratedJsonAdapter(RemoteNewsContent)"

    override fun fromJson(reader: JsonReader): RemoteNewsContent {
        var id: Long? = null
        var content: String? = null
        var documents: List<RemoteNewsDocument>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                2 -> documents = listOfRemoteNewsDocumentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("documents", "documents", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // An empty array is accepted for documents, and only a missing key fails; for example
        // {"id":3,"content":"x"} throws for documents.
        return RemoteNewsContent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
            documents = documents ?: throw Util.missingProperty("documents", "documents", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteNewsContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); longAdapter.toJson(writer, value_.id)
        writer.name("content"); stringAdapter.toJson(writer, value_.content)
        writer.name("documents"); listOfRemoteNewsDocumentAdapter.toJson(writer, value_.documents)
        writer.endObject()
    }
}
