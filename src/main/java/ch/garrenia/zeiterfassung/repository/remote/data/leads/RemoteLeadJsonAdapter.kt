/*
 * Converts RemoteLead to and from JSON objects. The constructor gets one String adapter and one
 * primitive Boolean adapter from the Moshi instance. fromJson matches each incoming key by index
 * against a prebuilt options table and collects the values into nullable locals. It builds the
 * RemoteLead only after the object closes. toJson writes all nine properties in a fixed order
 * through the same two adapters.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.leads

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteLeadJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteLead>() {

    /**
     * The order of these names sets the indices that selectName returns in fromJson, so reordering
     * them means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "message",
        "greeting",
        "firstName",
        "lastName",
        "company",
        "street",
        "town",
        "canHelp"
    )

    /**
     * One String adapter serves all eight text fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * javaPrimitiveType is non-null for Boolean, so the !! here cannot throw.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "canHelp")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("RemoteLead").append(')')
    }

    /**
     * A null local means the key has not been seen yet. A key present with a JSON null value
     * throws unexpectedNull at once, while an absent key throws missingProperty after the object
     * ends. A duplicate key overwrites the earlier value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): RemoteLead {
        var title: String? = null
        var message: String? = null
        var greeting: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var company: String? = null
        var street: String? = null
        var town: String? = null
        var canHelp: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the name's position in options, or -1 for any name not listed.
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                2 -> greeting = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("greeting", "greeting", reader)
                3 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                4 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                5 -> company = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("company", "company", reader)
                6 -> street = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("street", "street", reader)
                7 -> town = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("town", "town", reader)
                8 -> canHelp = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canHelp", "canHelp", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Missing fields are checked only after the closing brace, in declaration order. For
        // example, an object holding only title and canHelp fails on message.
        reader.endObject()

        return RemoteLead(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
            greeting = greeting ?: throw Util.missingProperty("greeting", "greeting", reader),
            firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
            lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
            company = company ?: throw Util.missingProperty("company", "company", reader),
            street = street ?: throw Util.missingProperty("street", "street", reader),
            town = town ?: throw Util.missingProperty("town", "town", reader),
            canHelp = canHelp ?: throw Util.missingProperty("canHelp", "canHelp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteLead?) {
        // A null lead is rejected instead of being written as JSON null; wrapping this adapter
        // with nullSafe() handles null values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, and every property is always
        // emitted.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("greeting")
        stringAdapter.toJson(writer, value_.greeting)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("company")
        stringAdapter.toJson(writer, value_.company)
        writer.name("street")
        stringAdapter.toJson(writer, value_.street)
        writer.name("town")
        stringAdapter.toJson(writer, value_.town)
        writer.name("canHelp")
        booleanAdapter.toJson(writer, value_.canHelp)
        writer.endObject()
    }
}
