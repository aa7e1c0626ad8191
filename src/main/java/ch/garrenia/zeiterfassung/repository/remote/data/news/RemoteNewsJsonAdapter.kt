/*
 * Converts RemoteNews to and from a seven-key JSON object, decoding author as a nested object
 * through the adapter Moshi supplies for RemoteAuthor. The adapter treats category and
 * thumbnailUrl as the parameters with defaults, and reading either key clears its bit in mask0.
 * After endObject the plain constructor is used only when both of these keys were present;
 * otherwise the cached defaults constructor fills in what is missing. id, date, author, title and
 * leadText must be present and non-null.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.news

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [RemoteNews], in the shape of a generated adapter.
 */
class RemoteNewsJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteNews>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "date",
        "author",
        "title",
        "leadText",
        "category",
        "thumbnailUrl"
    )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    /**
     * This delegate decodes the whole nested author object; a JSON null for author fails in the
     * when branch below.
     */
    private val remoteAuthorAdapter: JsonAdapter<RemoteAuthor> =
        moshi.adapter(RemoteAuthor::class.java, emptySet(), "author")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * Shared by category and thumbnailUrl, the two keys that accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "category")

    /**
     * Cached after the first decode that is missing category or thumbnailUrl, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteNews>? = null

    /**
     * 32 is 21 for the prefix, plus 10 for the class name, plus 1.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("RemoteNews").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteNews {
        var id: Long? = null
        var date: Long? = null
        var author: RemoteAuthor? = null
        var title: String? = null
        var leadText: String? = null
        var category: String? = null
        var thumbnailUrl: String? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A duplicate key overwrites the earlier value, so the last occurrence wins.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> date = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("date", "date", reader)
                // A null author throws unexpectedNull at once, while an absent author fails later
                // via missingProperty.
                2 -> author = remoteAuthorAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("author", "author", reader)
                3 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                4 -> leadText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("leadText", "leadText", reader)
                // category is parameter 5, so 0xFFFFFFDF clears bit 5 (value 32), even when the
                // value read is JSON null.
                5 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                // thumbnailUrl is parameter 6, so 0xFFFFFFBF clears bit 6 (value 64).
                6 -> {
                    thumbnailUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF9F is -1 with bits 5 and 6 cleared (32 + 64 = 0x60), so both optional keys were
        // read. For example, JSON with category but no thumbnailUrl leaves mask0 at 0xFFFFFFDF,
        // which fails this test and takes the reflective path.
        if (mask0 == 0xFFFFFF9F.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemoteNews(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                date = date ?: throw Util.missingProperty("date", "date", reader),
                author = author ?: throw Util.missingProperty("author", "author", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                leadText = leadText ?: throw Util.missingProperty("leadText", "leadText", reader),
                category = category,
                thumbnailUrl = thumbnailUrl
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemoteNews> = this.constructorRef ?:
            RemoteNews::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                RemoteAuthor::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Bit 6 still set tells the defaults constructor to use thumbnailUrl's default and ignore
        // the null passed in its slot, and bit 5 works the same way for category. The argument
        // order must match the parameter types looked up above.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            date ?: throw Util.missingProperty("date", "date", reader),
            author ?: throw Util.missingProperty("author", "author", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            leadText ?: throw Util.missingProperty("leadText", "leadText", reader),
            category,
            thumbnailUrl,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteNews?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("date")
        longAdapter.toJson(writer, value_.date)
        writer.name("author")
        remoteAuthorAdapter.toJson(writer, value_.author)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("leadText")
        stringAdapter.toJson(writer, value_.leadText)
        // Nullable properties are always named here; whether a null one is emitted depends on the
        // writer's serializeNulls setting.
        writer.name("category")
        nullableStringAdapter.toJson(writer, value_.category)
        writer.name("thumbnailUrl")
        nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.endObject()
    }
}
