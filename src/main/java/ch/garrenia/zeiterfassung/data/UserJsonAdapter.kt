/*
 * Converts between a JSON object and a User in both directions with Moshi. fromJson reads fields
 * in any order into local nullable variables, each through one of the per-type adapters made from
 * the Moshi instance in the constructor. Only after the whole object is consumed does it check
 * that every required property arrived, and then it builds the User. toJson writes all fifteen
 * properties back in the order of the options list. Apart from these adapters and the options, all
 * set once in the constructor, the adapter holds no state.
 */
package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [User], in the shape of a generated adapter.
 */
class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "number",
        "name",
        "firstName",
        "username",
        "email",
        "mobilePhoneNumber",
        "phoneNumber",
        "emergencyPhoneNumber",
        "role",
        "qualiAppVisible",
        "timeAppVisible",
        "vacationBalance",
        "active",
        "loginDisabled"
    )

    /**
     * There is one adapter per Kotlin type, not one per property: stringAdapter serves number,
     * name, firstName, username and role. The last argument only names a property in messages if
     * the adapter cannot be created. Long::class.java is the primitive long, so a JSON null for id
     * fails inside the read.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "number")
    /**
     * This is built from the same String type as stringAdapter and differs only in use: its null
     * results are stored as they are, while stringAdapter's are rejected with unexpectedNull.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "email")
    /**
     * javaObjectType asks for the boxed Boolean, so a JSON null reads as null instead of failing
     * as the primitive boolean would.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "qualiAppVisible")
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "vacationBalance")
    /**
     * Int::class.java is the primitive int. active and loginDisabled are both required, and a
     * value that is not a whole number within int range fails in the read.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "active")

    /**
     * 26 is the exact length of the result: 21 characters for the prefix, 4 for User and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("User").append(')')
    }

    /**
     * Every local starts as null, so null after the loop means the name never appeared. A repeated
     * name overwrites the earlier value, because each branch simply assigns.
     */
    override fun fromJson(reader: JsonReader): User {
        var id: Long? = null
        var number: String? = null
        var name: String? = null
        var firstName: String? = null
        var username: String? = null
        var email: String? = null
        var mobilePhoneNumber: String? = null
        var phoneNumber: String? = null
        var emergencyPhoneNumber: String? = null
        var role: String? = null
        var qualiAppVisible: Boolean? = null
        var timeAppVisible: Boolean? = null
        var vacationBalance: Float? = null
        var active: Int? = null
        var loginDisabled: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the name's index in options, or -1 when it is not listed. For
            // {"id":1,"extra":true}, extra takes the -1 branch.
            when (reader.selectName(options)) {
                // A required field whose read yields null fails here at once with unexpectedNull,
                // which reports the JSON path, instead of waiting for the check after the loop.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> number = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("number", "number", reader)
                2 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> firstName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                4 -> username = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("username", "username", reader)
                // An optional field stays null both when its value is JSON null and when its name
                // is absent, so the two cases cannot be told apart afterwards.
                5 -> email = nullableStringAdapter.fromJson(reader)
                6 -> mobilePhoneNumber = nullableStringAdapter.fromJson(reader)
                7 -> phoneNumber = nullableStringAdapter.fromJson(reader)
                8 -> emergencyPhoneNumber = nullableStringAdapter.fromJson(reader)
                9 -> role = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("role", "role", reader)
                10 -> qualiAppVisible = nullableBooleanAdapter.fromJson(reader)
                11 -> timeAppVisible = nullableBooleanAdapter.fromJson(reader)
                12 -> vacationBalance = nullableFloatAdapter.fromJson(reader)
                13 -> active = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("active", "active", reader)
                14 -> loginDisabled = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loginDisabled", "loginDisabled", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required properties are checked in argument order, so with both id and role absent the
        // exception names id.
        return User(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            number = number ?: throw Util.missingProperty("number", "number", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
            username = username ?: throw Util.missingProperty("username", "username", reader),
            email = email,
            mobilePhoneNumber = mobilePhoneNumber,
            phoneNumber = phoneNumber,
            emergencyPhoneNumber = emergencyPhoneNumber,
            role = role ?: throw Util.missingProperty("role", "role", reader),
            qualiAppVisible = qualiAppVisible,
            timeAppVisible = timeAppVisible,
            vacationBalance = vacationBalance,
            active = active ?: throw Util.missingProperty("active", "active", reader),
            loginDisabled = loginDisabled ?: throw Util.missingProperty("loginDisabled", "loginDisabled", reader)
        )
    }

    /**
     * Every name is written. For a null optional value, the writer's serializeNulls setting
     * decides whether it appears as null or is dropped together with its name.
     */
    override fun toJson(writer: JsonWriter, value_: User?) {
        // Rejecting null here leaves null output to the nullSafe wrapper, which writes a JSON null
        // before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("number")
        stringAdapter.toJson(writer, value_.number)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("mobilePhoneNumber")
        nullableStringAdapter.toJson(writer, value_.mobilePhoneNumber)
        writer.name("phoneNumber")
        nullableStringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("emergencyPhoneNumber")
        nullableStringAdapter.toJson(writer, value_.emergencyPhoneNumber)
        writer.name("role")
        stringAdapter.toJson(writer, value_.role)
        writer.name("qualiAppVisible")
        nullableBooleanAdapter.toJson(writer, value_.qualiAppVisible)
        writer.name("timeAppVisible")
        nullableBooleanAdapter.toJson(writer, value_.timeAppVisible)
        writer.name("vacationBalance")
        nullableFloatAdapter.toJson(writer, value_.vacationBalance)
        writer.name("active")
        intAdapter.toJson(writer, value_.active)
        writer.name("loginDisabled")
        intAdapter.toJson(writer, value_.loginDisabled)
        writer.endObject()
    }
}
