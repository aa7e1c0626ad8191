/*
 * Converts RemoteWVUrl to and from a JSON object with the keys "title" and "url", and passes both
 * values through one shared nullable String adapter. While reading, a bitmask records whether
 * "title" appeared. If it did, the adapter calls the normal constructor. If it did not, it calls
 * the Kotlin default-argument constructor, found by reflection, so that RemoteWVUrl's own default
 * for title applies. That reflective constructor is stored in constructorRef and reused on later
 * reads.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.wv

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteWVUrlJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteWVUrl>() {
    /**
     * The order of these names fixes the indices that selectName returns: 0 means title and 1
     * means url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "url")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")
    /**
     * Concurrent first reads may each do the lookup; each one writes the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteWVUrl>? = null

    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("RemoteWVUrl").append(')')
        }
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): RemoteWVUrl {
        var title: String? = null
        var url: String? = null
        reader.beginObject()
        // All bits start set, and a set bit 0 means "title not seen, use the default".
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // Clear the default-value bit for "title"
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // Reading url does not touch the mask, so a missing url is passed as null instead
                // of any default.
                1 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If title was read, -1 and 0xfffffffe gives 0xfffffffe, so this branch runs even when the
        // title value is null.
        if (mask0 == 0xfffffffe.toInt()) {
            return RemoteWVUrl(
                title = title,
                url = url
            )
        } else {
            // The signature has both fields, the int mask and the marker, which is the
            // default-argument constructor that takes mask0.
            val localConstructor: Constructor<RemoteWVUrl> = this.constructorRef ?:
            RemoteWVUrl::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                title,
                url,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RemoteWVUrl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are always written; whether a null value appears as JSON null depends on the
        // writer's serializeNulls setting.
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
