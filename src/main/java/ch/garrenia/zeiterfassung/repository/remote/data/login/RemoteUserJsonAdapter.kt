/*
 * Converts between JSON objects and RemoteUser with Moshi, reading seventeen snake_case keys and
 * writing them back in the same order. fromJson streams the object once. It stores each matched
 * value in a local and clears a mask bit for each optional constructor parameter it saw. Required
 * fields fail on JSON null or when absent. When every optional key was seen, the primary
 * constructor is called directly; otherwise a default-argument constructor is looked up once by
 * reflection, cached, and given the mask. toJson writes every property through the same shared
 * per-type adapters.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class RemoteUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteUser>() {
    /**
     * The position of each name is the index that selectName returns in fromJson, so reordering
     * this list shifts the meaning of every branch of the when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "number", "name", "firstname", "username", "email", "mobile_phone_number",
        "phone_number", "emergency_phone_number", "role", "quali_app", "time_app",
        "vacation_balance", "active", "login_disabled", "created_at", "updated_at"
    )

    /**
     * Each adapter is resolved once per adapter instance and shared by every field of the same
     * type, so stringAdapter serves number, name, firstname, username and role alike.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "number")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "email")
    /**
     * The boxed Int type is used so that a JSON null comes back as null instead of failing, which
     * the quali_app and time_app fields need.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "quali_app")
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "vacation_balance")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "active")

    @Volatile
    private var constructorRef: Constructor<RemoteUser>? = null

    override fun fromJson(reader: JsonReader): RemoteUser {
        var id: Long? = null
        var number: String? = null
        var name: String? = null
        var firstname: String? = null
        var username: String? = null
        var email: String? = null
        var mobile: String? = null
        var phone: String? = null
        var emergency: String? = null
        var role: String? = null
        var qualiApp: Int? = null
        var timeApp: Int? = null
        var vacation: Float? = null
        var active: Int? = null
        var loginDisabled: Int? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        // A cleared bit marks an optional constructor parameter that was present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key simply overwrites the value read earlier, because each branch assigns
            // its local again.
            when (reader.selectName(options)) {
                -1 -> {
                    // Index -1 means a key outside options, so both its name and its value are
                    // skipped and unknown fields are ignored.
                    reader.skipName(); reader.skipValue()
                }

                // A JSON null for a required field throws unexpectedNull here, while an absent key
                // leaves the local null and throws missingProperty after the loop.
                0 -> id = longAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> number = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("number", "number", reader)

                2 -> name =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
                3 -> firstname = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("firstname", "firstname", reader)

                4 -> username = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("username", "username", reader)

                5 -> {
                    // Bit n matches constructor parameter n: email is parameter 5, and 1 shl 5 =
                    // 0x20. The bit is cleared even when the JSON value is null, so an explicit
                    // null is passed instead of the declared default.
                    email = nullableStringAdapter.fromJson(reader); mask =
                    mask and 0x20.inv()
                }

                6 -> {
                    mobile = nullableStringAdapter.fromJson(reader); mask =
                    mask and 0x40.inv()
                }

                7 -> {
                    phone = nullableStringAdapter.fromJson(reader); mask =
                    mask and 0x80.inv()
                }

                8 -> {
                    emergency = nullableStringAdapter.fromJson(reader); mask =
                    mask and 0x100.inv()
                }

                9 -> role =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull("role", "role", reader)
                10 -> {
                    qualiApp = nullableIntAdapter.fromJson(reader); mask =
                    mask and 0x400.inv()
                }

                11 -> {
                    timeApp = nullableIntAdapter.fromJson(reader); mask =
                    mask and 0x800.inv()
                }

                12 -> {
                    vacation = nullableFloatAdapter.fromJson(reader); mask =
                    mask and 0x1000.inv()
                }

                13 -> active =
                    intAdapter.fromJson(reader) ?: throw unexpectedNull("active", "active", reader)
                14 -> loginDisabled = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull("login_disabled", "login_disabled", reader)

                // created_at and updated_at clear no bit, so whether the key is absent or null,
                // the constructor receives null.
                15 -> createdAt = nullableStringAdapter.fromJson(reader)
                16 -> updatedAt = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // All optional properties present: no defaults needed, use the primary constructor
        if (mask == -7649) {
            // The seven optional bits are 0x20+0x40+0x80+0x100+0x400+0x800+0x1000 = 0x1DE0 = 7648,
            // and -1 with them cleared is -7649. If only email is missing, 0x20 stays set, the
            // mask is -7617 and the reflective path below is taken.
            return RemoteUser(
                id ?: throw missingProperty("id", "id", reader),
                number ?: throw missingProperty("number", "number", reader),
                name ?: throw missingProperty("name", "name", reader),
                firstname ?: throw missingProperty("firstname", "firstname", reader),
                username ?: throw missingProperty("username", "username", reader),
                email,
                mobile,
                phone,
                emergency,
                role ?: throw missingProperty("role", "role", reader),
                qualiApp,
                timeApp,
                vacation,
                active ?: throw missingProperty("active", "active", reader),
                loginDisabled ?: throw missingProperty(
                    "login_disabled",
                    "login_disabled",
                    reader
                ),
                createdAt,
                updatedAt
            )
        }

        // These parameter types must match Kotlin's default-argument constructor exactly:
        // primitives for non-null Long and Int, boxed types for the nullable ones, then the Int
        // mask and the marker class. Any mismatch makes getDeclaredConstructor throw
        // NoSuchMethodException.
        val ctor = constructorRef ?: RemoteUser::class.java.getDeclaredConstructor(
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
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Float::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Required values are checked again before the reflective call. A set mask bit tells the
        // constructor to use that parameter's default, and the marker slot takes null. Exceptions
        // thrown inside the constructor arrive wrapped in InvocationTargetException.
        return ctor.newInstance(
            id ?: throw missingProperty("id", "id", reader),
            number ?: throw missingProperty("number", "number", reader),
            name ?: throw missingProperty("name", "name", reader),
            firstname ?: throw missingProperty("firstname", "firstname", reader),
            username ?: throw missingProperty("username", "username", reader),
            email,
            mobile,
            phone,
            emergency,
            role ?: throw missingProperty("role", "role", reader),
            qualiApp,
            timeApp,
            vacation,
            active ?: throw missingProperty("active", "active", reader),
            loginDisabled ?: throw missingProperty("login_disabled", "login_disabled", reader),
            createdAt,
            updatedAt,
            mask,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * A null value throws, so a nullable RemoteUser reference has to go through nullSafe() wrapped
     * around this adapter.
     */
    override fun toJson(writer: JsonWriter, value: RemoteUser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as options. Nullable properties go through the
        // nullable adapters, so their null values are handed to the writer's null handling.
        writer.name("id");
        longAdapter.toJson(writer, value.id)
        writer.name("number");
        stringAdapter.toJson(writer, value.number)
        writer.name("name");
        stringAdapter.toJson(writer, value.name)
        writer.name("firstname");
        stringAdapter.toJson(writer, value.firstname)
        writer.name("username");
        stringAdapter.toJson(writer, value.username)
        writer.name("email");
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("mobile_phone_number");
        nullableStringAdapter.toJson(writer, value.mobile_phone_number)
        writer.name("phone_number");
        nullableStringAdapter.toJson(writer, value.phone_number)
        writer.name("emergency_phone_number");
        nullableStringAdapter.toJson(writer, value.emergency_phone_number)
        writer.name("role");
        stringAdapter.toJson(writer, value.role)
        writer.name("quali_app");
        nullableIntAdapter.toJson(writer, value.quali_app)
        writer.name("time_app");
        nullableIntAdapter.toJson(writer, value.time_app)
        writer.name("vacation_balance");
        nullableFloatAdapter.toJson(writer, value.vacation_balance)
        writer.name("active");
        // active and login_disabled are non-null Int values and are always written as JSON
        // numbers, matching the required checks in fromJson.
        intAdapter.toJson(writer, value.active)
        writer.name("login_disabled");
        intAdapter.toJson(writer, value.login_disabled)
        writer.name("created_at");
        nullableStringAdapter.toJson(writer, value.created_at)
        writer.name("updated_at");
        nullableStringAdapter.toJson(writer, value.updated_at)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RemoteUser)"
}
