/*
 * Converts RemoteNewsDocument to and from a JSON object with eight keys, of which only description
 * has a default. fromJson collects the values into nullable locals and uses mask0 to track whether
 * description was seen. After endObject it calls the plain constructor when description was
 * present and the defaults constructor otherwise. Absent required keys fail only at that build
 * step, while an explicit null for them fails as soon as it is read. toJson writes all eight keys
 * in options order.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.news

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [RemoteNewsDocument], in the shape of a generated adapter.
 */
class RemoteNewsDocumentJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteNewsDocument>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "mimeType",
        "title",
        "description",
        "fileName",
        "fileSize",
        "url",
        "keywords"
    )

    /**
     * One Long adapter serves both id and fileSize, because Moshi keys adapters by type and the
     * name only labels lookup errors.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "mimeType")
    /**
     * This is separate from stringAdapter because description accepts JSON null, which the other
     * string keys reject.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")
    /**
     * The List<String> type is built with Types so Moshi supplies a collection adapter for
     * keywords.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "keywords")

    /**
     * Filled on the first decode that lacks description and reused afterwards; Volatile makes the
     * cached constructor visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteNewsDocument>? = null

    /**
     * 40 is 21 for the prefix, plus 18 for the class name, plus 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RemoteNewsDocument").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteNewsDocument {
        var id: Long? = null
        var mimeType: String? = null
        var title: String? = null
        var description: String? = null
        var fileName: String? = null
        var fileSize: Long? = null
        var url: String? = null
        var keywords: List<String>? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a required key throws here, and a repeated key overwrites
                // the earlier value, so the last one wins.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> mimeType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mimeType", "mimeType", reader)
                2 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                // description is parameter 3, so 0xFFFFFFF7 clears bit 3 (value 8). This happens
                // even when the JSON value is null, so an explicit null is kept as given rather
                // than replaced by the default.
                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> fileName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileName", "fileName", reader)
                5 -> fileSize = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileSize", "fileSize", reader)
                6 -> url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "url", reader)
                // Each keyword is decoded by the list adapter; an empty array gives an empty list,
                // which is accepted.
                7 -> keywords = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("keywords", "keywords", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF7 is -1 with only bit 3 cleared, meaning description was read. The bits of
        // required parameters stay set and do not affect this test.
        if (mask0 == 0xFFFFFFF7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemoteNewsDocument(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mimeType", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                description = description,
                fileName = fileName ?: throw Util.missingProperty("fileName", "fileName", reader),
                fileSize = fileSize ?: throw Util.missingProperty("fileSize", "fileSize", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                keywords = keywords ?: throw Util.missingProperty("keywords", "keywords", reader)
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemoteNewsDocument> = this.constructorRef ?:
            RemoteNewsDocument::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Here mask0 still has bit 3 set, so the defaults constructor substitutes description's
        // default and ignores the null passed in its slot. The trailing null fills the marker
        // parameter, and the argument order must match the parameter types looked up above.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            mimeType ?: throw Util.missingProperty("mimeType", "mimeType", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            description,
            fileName ?: throw Util.missingProperty("fileName", "fileName", reader),
            fileSize ?: throw Util.missingProperty("fileSize", "fileSize", reader),
            url ?: throw Util.missingProperty("url", "url", reader),
            keywords ?: throw Util.missingProperty("keywords", "keywords", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteNewsDocument?) {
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
        // description goes through the nullable adapter; whether a null value appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("fileName")
        stringAdapter.toJson(writer, value_.fileName)
        writer.name("fileSize")
        longAdapter.toJson(writer, value_.fileSize)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("keywords")
        listOfStringAdapter.toJson(writer, value_.keywords)
        writer.endObject()
    }
}
