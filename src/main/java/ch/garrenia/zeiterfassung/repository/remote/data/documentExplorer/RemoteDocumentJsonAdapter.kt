/*
 * Converts JSON objects to and from RemoteDocument with Moshi, reading by the key names in options
 * and writing all ten keys back in the same order. Reading collects each property into a local,
 * rejects an explicit null for is_directory or title, and records in a bit mask which of the other
 * eight keys appeared. When all eight appeared, the primary constructor is called directly.
 * Otherwise the Kotlin defaults constructor, which takes the mask, is looked up once and cached in
 * constructorRef, and it fills in the class defaults for the absent properties.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.documentExplorer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class RemoteDocumentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteDocument>() {

    /**
     * Each key's position is the index that selectName returns, so the when branches in fromJson
     * depend on this order; adding or reordering a key means renumbering the branches to match.
     */
    private val options = JsonReader.Options.of(
        "is_directory", "id", "mimeType", "title", "description", "fileName",
        "fileSize", "url", "directory_path", "keywords"
    )

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!,
        emptySet(), "is_directory")

    private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType,
        emptySet(), "id")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java,
        emptySet(), "mimeType")

    /**
     * is_directory and title are the only properties read with non-null adapters, and fromJson
     * treats these two as required.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java,
        emptySet(), "title")

    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "keywords")

    @Volatile
    private var constructorRef: Constructor<RemoteDocument>? = null

    override fun toString() = buildString(36) {
        append("GeneratedJsonAdapter(").append("RemoteDocument").append(')')
    }

    @Suppress("unchecked_cast")
    override fun fromJson(reader: JsonReader): RemoteDocument {
        var is_directory: Boolean? = null
        var id: Long? = null
        var mimeType: String? = null
        var title: String? = null
        var description: String? = null
        var fileName: String? = null
        var fileSize: Long? = null
        var url: String? = null
        var directory_path: String? = null
        var keywords: List<String>? = null

        // Starts with every bit set, and each optional key clears its own bit, even when its JSON
        // value is null. Clearing bits 1, 2, 4, 5, 6, 7, 8 and 9 removes 2+4+16+32+64+128+256+512
        // = 1014, which leaves -1015, the value tested below.
        var mask0 = -0x1




        reader.beginObject()
        while (reader.hasNext()) {
        when (reader.selectName(options)) {
            0 -> {
                is_directory = booleanAdapter.fromJson(reader)
                // An explicit null for a required key fails here with the reader's path; a key
                // that never appears fails only at construction, with missingProperty.
                if (is_directory == null) {
                    throw Util.unexpectedNull("is_directory", "is_directory", reader)
                }
            }
            1 -> {
                id = nullableLongAdapter.fromJson(reader)
                // The bit is cleared even for a JSON null, so the supplied null replaces the class
                // default for id.
                mask0 = mask0 and 0x2.inv()
            }
            2 -> {
                mimeType = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x4.inv()
            }
            3 -> {
                title = stringAdapter.fromJson(reader)
                if (title == null) {
                    throw Util.unexpectedNull("title", "title", reader)
                }
            }
            4 -> {
                description = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x10.inv()
            }
            5 -> {
                fileName = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x20.inv()
            }
            6 -> {
                fileSize = nullableLongAdapter.fromJson(reader)
                mask0 = mask0 and 0x40.inv()
            }
            7 -> {
                url = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x80.inv()
            }
            8 -> {
                directory_path = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x100.inv()
            }
            9 -> {
                keywords = nullableListOfStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x200.inv()
            }
            -1 -> {
                // Consumes an unknown key together with its whole value, including nested
                // structures, so the loop resumes at the next name.
                reader.skipName()
                reader.skipValue()
            }
        } }

        reader.endObject()

        // Every property with a default value was present, so the primary constructor can be used
        if (mask0 == -1015) {
            return RemoteDocument(
                is_directory = is_directory ?: throw Util.missingProperty
                    ("is_directory", "is_directory", reader),
                id = id,
                mimeType = mimeType,
                title = title ?: throw Util.missingProperty
                    ("title", "title", reader),
                description = description,
                fileName = fileName,
                fileSize = fileSize,
                url = url,
                directory_path = directory_path,
                keywords = keywords
            )
        }

        // Some defaulted properties were missing; use the synthetic constructor with the mask
        @Suppress("LocalVariableName")
        val localConstructorRef = this.constructorRef
        val localConstructor =
            if (localConstructorRef == null) {
                // The parameter types mirror the ten properties in declaration order, followed by
                // the int mask and the marker type Kotlin adds to constructors with default
                // arguments. Any change to the class's properties must be repeated here, or this
                // lookup throws NoSuchMethodException.
                val constructor = RemoteDocument::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Long::class.javaObjectType, String::class.java,
                    String::class.java, String::class.java,
                    String::class.java, Long::class.javaObjectType,
                    String::class.java, String::class.java,
                    List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
                constructor
            } else {
                localConstructorRef
            }

        // For each property whose bit is still set in mask0, this constructor uses the class
        // default and ignores the null passed here. The final null fills the marker parameter.
        return localConstructor.newInstance(
            // is_directory
            /*is_directory*/is_directory ?: throw Util.missingProperty
                ("is_directory", "is_directory", reader),
            // id
            /*id*/id,
            // mimeType
            /*mimeType*/mimeType,
            // title
            /*title*/title ?: throw Util.missingProperty
                ("title", "title", reader),
            // description
            /*description*/description,
            // fileName
            /*fileName*/fileName,
            // fileSize
            /*fileSize*/fileSize,
            // url
            /*url*/url,
            // directory_path
            /*directory_path*/directory_path,
            // keywords
            /*keywords*/keywords,

            mask0,
            null
        )
    }

    /**
     * Writes every property under the same names fromJson reads, and whether null values appear
     * depends on the writer's serializeNulls setting. A null document is refused rather than
     * written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteDocument?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("is_directory")
        booleanAdapter.toJson(writer, value_.is_directory)
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("mimeType")
        nullableStringAdapter.toJson(writer, value_.mimeType)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("fileName")
        nullableStringAdapter.toJson(writer, value_.fileName)
        writer.name("fileSize")
        nullableLongAdapter.toJson(writer, value_.fileSize)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("directory_path")
        nullableStringAdapter.toJson(writer, value_.directory_path)
        writer.name("keywords")
        nullableListOfStringAdapter.toJson(writer, value_.keywords)
        writer.endObject()
    }
}
