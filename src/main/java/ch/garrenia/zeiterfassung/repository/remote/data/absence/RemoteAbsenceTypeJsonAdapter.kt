/*
 * Converts RemoteAbsenceType to and from a JSON object with the keys id, name and deleted, handing
 * each value to a Moshi adapter for its type. fromJson reads the keys in any order into local
 * variables and records in an int mask whether deleted was read. It then builds the object either
 * with the plain three-argument constructor or with a constructor that also takes the mask, which
 * is looked up by reflection on first use and kept in a volatile field. toJson writes the three
 * keys in a fixed order and rejects a null value.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.absence

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteAbsenceTypeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteAbsenceType>() {

    /**
     * selectName returns a key's position in this list, so the when branches in fromJson depend on
     * this order: id is 0, name is 1 and deleted is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "deleted"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "deleted"
    )

    @Volatile
    private var constructorRef: Constructor<RemoteAbsenceType>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"RemoteAbsenceType"})"

    override fun fromJson(reader: JsonReader): RemoteAbsenceType {
        var localId: Long? = null
        var localName: String? = null
        var localDeleted: Boolean?
        localDeleted = false
        // All bits set means nothing has been read; reading deleted clears one bit, so
        // {"id":3,"name":"Ill","deleted":true} ends at 0xfffffffb and {"id":3,"name":"Ill"} stays
        // at -1.
        var localOptions = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra server fields
                    // do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localId = longAdapter.fromJson(reader)
                    if (localId == null) {
                        // An explicit JSON null fails here at the key's position, while an absent
                        // id is only reported after endObject by missingProperty.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    localName = stringAdapter.fromJson(reader)
                    if (localName == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    localDeleted = booleanAdapter.fromJson(reader)
                    if (localDeleted == null) {
                        throw Util.unexpectedNull("deleted", "deleted", reader)
                    }
                    localOptions = localOptions and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Every defaulted parameter was present, so the primary constructor can be used directly
        if (localOptions == 0xfffffffb.toInt()) {
            return RemoteAbsenceType(
                localId ?: throw Util.missingProperty("id", "id", reader),
                localName ?: throw Util.missingProperty("name", "name", reader),
                localDeleted!!)
        } else {
            // Kotlin's constructor for default arguments takes the parameters plus the mask and a
            // marker, and the mask tells it which parameters to replace with their declared
            // defaults.
            val localConstructor: Constructor<RemoteAbsenceType> = this.constructorRef ?:
                RemoteAbsenceType::class.java.getDeclaredConstructor(
                    Long::class.java, String::class.java, Boolean::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                localId ?: throw Util.missingProperty("id", "id", reader),
                localName ?: throw Util.missingProperty("name", "name", reader),
                localDeleted,
                localOptions,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RemoteAbsenceType?) {
        if (value_ == null) {
            // Moshi's nullSafe wrapper handles null before this method is reached, so only a bare
            // call with null gets here.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("deleted")
        booleanAdapter.toJson(writer, value_.deleted)
        writer.endObject()
    }
}
