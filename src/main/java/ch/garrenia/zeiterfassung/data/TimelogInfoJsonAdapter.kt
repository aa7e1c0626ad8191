/*
 * Reads and writes a TimelogInfo as a JSON object with seven keys. qrText and startedAt are
 * required and non-null. startedLatitude and startedLongitude are nullable and stay null when
 * absent. endedAt, endedLatitude and endedLongitude have defaults, and mask0 tracks whether each
 * was read. When all three of those keys appear, the plain constructor builds the result;
 * otherwise a cached reflective defaults constructor does.
 */
package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [TimelogInfo], in the shape of a generated adapter.
 */
class TimelogInfoJsonAdapter(moshi: Moshi) : JsonAdapter<TimelogInfo>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "qrText",
        "startedAt",
        "startedLatitude",
        "startedLongitude",
        "endedAt",
        "endedLatitude",
        "endedLongitude"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "qrText")
    /**
     * Decodes startedAt. A JSON null still comes back as null and is rejected in its branch below.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "startedAt")
    /**
     * Shared by all four coordinate keys, each of which accepts a JSON null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "startedLatitude")
    /**
     * endedAt, unlike startedAt, may be null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "endedAt")

    /**
     * Caches the defaults constructor; it is volatile, so a stored value is visible across
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<TimelogInfo>? = null

    /**
     * 33 = 21 for the prefix + 11 for TimelogInfo + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("TimelogInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): TimelogInfo {
        var qrText: String? = null
        var startedAt: Long? = null
        var startedLatitude: Double? = null
        var startedLongitude: Double? = null
        var endedAt: Long? = null
        var endedLatitude: Double? = null
        var endedLongitude: Double? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> qrText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("qrText", "qrText", reader)
                1 -> startedAt = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("startedAt", "startedAt", reader)
                // An absent or null start coordinate ends up null either way. No mask bit is
                // cleared, since these parameters have no default.
                2 -> startedLatitude = nullableDoubleAdapter.fromJson(reader)
                3 -> startedLongitude = nullableDoubleAdapter.fromJson(reader)
                4 -> {
                    // Reading endedAt clears its bit even when the value is a JSON null, so an
                    // explicit null replaces the default.
                    endedAt = nullableLongAdapter.fromJson(reader)
                    // 0xFFFFFFEF clears bit 4, endedAt's parameter position.
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    endedLatitude = nullableDoubleAdapter.fromJson(reader)
                    // Bit 5 (0x20) for endedLatitude.
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    endedLongitude = nullableDoubleAdapter.fromJson(reader)
                    // Bit 6 (0x40) for endedLongitude.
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
        // 0xFFFFFF8F is -1 with bits 4 to 6 (0x70) cleared. Example: a record with only qrText and
        // startedAt leaves mask0 at -1, so the reflective path runs and all three end fields take
        // their defaults.
        if (mask0 == 0xFFFFFF8F.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TimelogInfo(
                qrText = qrText ?: throw Util.missingProperty("qrText", "qrText", reader),
                startedAt = startedAt ?: throw Util.missingProperty("startedAt", "startedAt", reader),
                startedLatitude = startedLatitude,
                startedLongitude = startedLongitude,
                endedAt = endedAt,
                endedLatitude = endedLatitude,
                endedLongitude = endedLongitude
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<TimelogInfo> = this.constructorRef ?:
            TimelogInfo::class.java.getDeclaredConstructor(
                String::class.java,
                Long::class.javaPrimitiveType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Long::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the lookup's types: a String, a primitive long, five nullable boxes,
        // mask0, then null for the marker. qrText and startedAt are still checked here, so their
        // absence throws as in the direct path.
        return localConstructor.newInstance(
            qrText ?: throw Util.missingProperty("qrText", "qrText", reader),
            startedAt ?: throw Util.missingProperty("startedAt", "startedAt", reader),
            startedLatitude,
            startedLongitude,
            endedAt,
            endedLatitude,
            endedLongitude,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TimelogInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in option order. Null coordinates or a null endedAt are kept as
        // nulls or dropped, depending on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("qrText")
        stringAdapter.toJson(writer, value_.qrText)
        writer.name("startedAt")
        longAdapter.toJson(writer, value_.startedAt)
        writer.name("startedLatitude")
        nullableDoubleAdapter.toJson(writer, value_.startedLatitude)
        writer.name("startedLongitude")
        nullableDoubleAdapter.toJson(writer, value_.startedLongitude)
        writer.name("endedAt")
        nullableLongAdapter.toJson(writer, value_.endedAt)
        writer.name("endedLatitude")
        nullableDoubleAdapter.toJson(writer, value_.endedLatitude)
        writer.name("endedLongitude")
        nullableDoubleAdapter.toJson(writer, value_.endedLongitude)
        writer.endObject()
    }
}
