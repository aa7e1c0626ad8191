/*
 * Converts RemotePhonebookEntry to and from a JSON object with eleven keys. id, firstName and
 * lastName are required, and the other eight are nullable with defaults. fromJson records each
 * optional key it reads by clearing that parameter's bit in mask0. After endObject it calls the
 * plain constructor only if all eight optional keys were present; otherwise the cached defaults
 * constructor supplies the default for each bit left set. Required keys fail on an explicit null
 * while reading and on absence when the entry is built, and toJson writes all eleven keys in
 * options order.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.phonebook

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [RemotePhonebookEntry], in the shape of a generated adapter.
 */
class RemotePhonebookEntryJsonAdapter(moshi: Moshi) : JsonAdapter<RemotePhonebookEntry>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "firstName",
        "lastName",
        "email",
        "phoneNumber",
        "mobilePhoneNumber",
        "emergencyPhoneNumber",
        "workplace",
        "profession",
        "cost_center",
        "profile_image"
    )

    /**
     * Looked up by type, with the name argument labelling lookup errors; it serves id, the single
     * Long property.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    /**
     * Serves the two required name keys, where a JSON null for either one throws.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "firstName")
    /**
     * Serves all eight optional keys, each of which accepts JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "email")

    /**
     * Cached after the first entry that lacks any optional key, and reused by every later sparse
     * entry.
     */
    @Volatile
    private var constructorRef: Constructor<RemotePhonebookEntry>? = null

    /**
     * 42 is 21 for the prefix, plus 20 for the class name, plus 1.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RemotePhonebookEntry").append(')')
    }

    /**
     * Every local starts null so absence can be detected, while mask0 separately tells an optional
     * key read as null apart from one never seen.
     */
    override fun fromJson(reader: JsonReader): RemotePhonebookEntry {
        var id: Long? = null
        var firstName: String? = null
        var lastName: String? = null
        var email: String? = null
        var phoneNumber: String? = null
        var mobilePhoneNumber: String? = null
        var emergencyPhoneNumber: String? = null
        var workplace: String? = null
        var profession: String? = null
        var cost_center: String? = null
        var profile_image: String? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A duplicate key overwrites the earlier value, so the last one wins.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> firstName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                2 -> lastName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                // Optional parameters start at index 3, so email clears bit 3 (0x8). Each
                // following branch clears the next bit, up to profile_image at bit 10 (0x400).
                3 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    phoneNumber = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    mobilePhoneNumber = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    emergencyPhoneNumber = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    workplace = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    profession = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    cost_center = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                // profile_image is the last parameter: 0xFFFFFBFF is -1 with bit 10 cleared.
                10 -> {
                    profile_image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bits 3 to 10 together are 0x7F8, and -1 without them is 0xFFFFF807, so this test holds
        // only when all eight optional keys were read, null or not. For example, JSON with just
        // id, firstName, lastName and email leaves mask0 at 0xFFFFFFF7 and takes the defaults
        // path.
        if (mask0 == 0xFFFFF807.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemotePhonebookEntry(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
                lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
                email = email,
                phoneNumber = phoneNumber,
                mobilePhoneNumber = mobilePhoneNumber,
                emergencyPhoneNumber = emergencyPhoneNumber,
                workplace = workplace,
                profession = profession,
                cost_center = cost_center,
                profile_image = profile_image
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemotePhonebookEntry> = this.constructorRef ?:
            RemotePhonebookEntry::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Each bit still set makes the defaults constructor use that parameter's default instead
        // of the null passed in its slot, and the trailing null fills the marker parameter. The
        // eleven values must keep the declared order, matching the parameter types looked up
        // above.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
            lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
            email,
            phoneNumber,
            mobilePhoneNumber,
            emergencyPhoneNumber,
            workplace,
            profession,
            cost_center,
            profile_image,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemotePhonebookEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        // Optional fields are always named; whether null ones reach the output depends on the
        // writer's serializeNulls setting.
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("phoneNumber")
        nullableStringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("mobilePhoneNumber")
        nullableStringAdapter.toJson(writer, value_.mobilePhoneNumber)
        writer.name("emergencyPhoneNumber")
        nullableStringAdapter.toJson(writer, value_.emergencyPhoneNumber)
        writer.name("workplace")
        nullableStringAdapter.toJson(writer, value_.workplace)
        writer.name("profession")
        nullableStringAdapter.toJson(writer, value_.profession)
        writer.name("cost_center")
        nullableStringAdapter.toJson(writer, value_.cost_center)
        writer.name("profile_image")
        nullableStringAdapter.toJson(writer, value_.profile_image)
        writer.endObject()
    }
}
