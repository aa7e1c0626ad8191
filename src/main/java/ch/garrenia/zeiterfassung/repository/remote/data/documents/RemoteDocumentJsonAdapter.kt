/*
 * Converts RemoteDocument objects to and from JSON objects with Moshi, passing each property's
 * value to a Long, String or nullable String adapter taken from the Moshi instance at
 * construction. Reading records whether description appeared and rejects a null or missing value
 * for any other property. It then builds the object in one of two ways: the plain constructor when
 * description was present, or a default-arguments constructor found by reflection and cached in
 * constructorRef when it was not. Writing emits all seven names in a fixed order.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.documents

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteDocumentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteDocument>() {
    @Volatile
    private var constructorRef: Constructor<RemoteDocument>? = null

    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering
     * this list means renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "mimeType",
            "title",
            "description",
            "fileName",
            "fileSize",
            "url",
        )

    /**
     * The same adapter also serves fileSize, and the last argument only names a property for
     * Moshi.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "id",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "mimeType",
        )

    /**
     * Unlike stringAdapter, a null result is kept, because description is the only property
     * allowed to be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "description",
        )

    override fun toString(): String = "GeneratedJsonAdapter(RemoteDocument)"

    override fun fromJson(reader: JsonReader): RemoteDocument {
        // The mask starts with every bit set, and a set bit means "not seen". Only bit 3, for
        // description, is ever cleared.
        var mask0 = -1
        var id: Long? = null
        var mimeType: String? = null
        var title: String? = null
        var description: String? = null
        var fileName: String? = null
        var fileSize: Long? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required property fails at once with the reader's path. An
                // absent one is only detected after the whole object has been read.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> mimeType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mimeType", "mimeType", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // Clear bit 3: description was present in the JSON
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName", "fileName", reader)
                5 -> fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize", "fileSize", reader)
                6 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    // selectName returned -1 for a name not in options, so the name and its whole
                    // value, nested or not, are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // (1 shl 3).inv() is -9, the value left when description appeared, even as an explicit
        // null. In that case every property is known and the ordinary constructor is enough.
        if (mask0 == (1 shl 3).inv()) {
            return RemoteDocument(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mimeType", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                description = description,
                fileName = fileName ?: throw Util.missingProperty("fileName", "fileName", reader),
                fileSize = fileSize ?: throw Util.missingProperty("fileSize", "fileSize", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
            )
        }
        // Optional property missing: use the synthetic default-arguments constructor
        val localConstructor: Constructor<RemoteDocument> =
            this.constructorRef ?: RemoteDocument::class.java
                .getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // The trailing Int is the mask. When description is absent it stays -1, so bit 3 tells the
        // constructor to use RemoteDocument's own default for description. The final null fills
        // the marker parameter, and the argument order must match the parameter types listed
        // above.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            mimeType ?: throw Util.missingProperty("mimeType", "mimeType", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            description,
            fileName ?: throw Util.missingProperty("fileName", "fileName", reader),
            fileSize ?: throw Util.missingProperty("fileSize", "fileSize", reader),
            url ?: throw Util.missingProperty("url", "url", reader),
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RemoteDocument?,
    ) {
        // Null input is refused, so callers who want null written must use the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("mimeType")
        stringAdapter.toJson(writer, value_.mimeType)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        // The description pair is written even when null, and the writer's serializeNulls setting
        // decides whether it reaches the output.
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("fileName")
        stringAdapter.toJson(writer, value_.fileName)
        writer.name("fileSize")
        longAdapter.toJson(writer, value_.fileSize)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
