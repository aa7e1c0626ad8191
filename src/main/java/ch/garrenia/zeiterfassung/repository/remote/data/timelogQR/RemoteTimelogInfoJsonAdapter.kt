/*
 * Converts RemoteTimelogInfo to and from a JSON object with eight snake_case names. fromJson
 * collects each matched value into a local and skips unknown names. After the object closes it
 * builds the record, failing only when qr_content or started_at is null or absent. toJson writes
 * all eight names in the options order through four adapters shared by type, resolved once from
 * the Moshi instance at construction and reused for every call.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.timelogQR

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [RemoteTimelogInfo], in the shape of a generated adapter.
 */
class RemoteTimelogInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteTimelogInfo>() {

    /**
     * Each name's index must match its branch in fromJson: index 0 is user_id, 7 is
     * ended_longitude.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id",
        "qr_content",
        "started_at",
        "started_latitude",
        "started_longitude",
        "ended_at",
        "ended_latitude",
        "ended_longitude"
    )

    /**
     * The boxed type lets a JSON null come back as null, so user_id and ended_at share this
     * adapter; longAdapter below uses the primitive type for the required started_at.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "user_id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "qr_content")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "started_at")
    /**
     * Shared by all four latitude and longitude fields, whether started or ended.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "started_latitude")

    override fun toString(): String = "GeneratedJsonAdapter(RemoteTimelogInfo)"

    override fun fromJson(reader: JsonReader): RemoteTimelogInfo {
        var userId: Long? = null
        var qrContent: String? = null
        var startedAt: Long? = null
        var startedLatitude: Double? = null
        var startedLongitude: Double? = null
        var endedAt: Long? = null
        var endedLatitude: Double? = null
        var endedLongitude: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // The nullable branches accept JSON null and store it, so an explicit null and an
            // absent name give the same result.
            when (reader.selectName(options)) {
                0 -> userId = nullableLongAdapter.fromJson(reader)
                1 -> qrContent = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("qr_content", "qr_content", reader)
                2 -> startedAt = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("started_at", "started_at", reader)
                3 -> startedLatitude = nullableDoubleAdapter.fromJson(reader)
                4 -> startedLongitude = nullableDoubleAdapter.fromJson(reader)
                5 -> endedAt = nullableLongAdapter.fromJson(reader)
                6 -> endedLatitude = nullableDoubleAdapter.fromJson(reader)
                7 -> endedLongitude = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing optional names stay null: {"qr_content":"A","started_at":5} yields a record with
        // the other six fields null, while dropping started_at throws missingProperty.
        return RemoteTimelogInfo(
            user_id = userId,
            qr_content = qrContent
                ?: throw Util.missingProperty("qr_content", "qr_content", reader),
            started_at = startedAt
                ?: throw Util.missingProperty("started_at", "started_at", reader),
            started_latitude = startedLatitude,
            started_longitude = startedLongitude,
            ended_at = endedAt,
            ended_latitude = endedLatitude,
            ended_longitude = endedLongitude
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteTimelogInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Nullable fields are written through their adapters too; with Moshi's default of
        // serializeNulls off, a name followed by a null value is left out of the output.
        writer.name("user_id")
        nullableLongAdapter.toJson(writer, value_.user_id)
        writer.name("qr_content")
        stringAdapter.toJson(writer, value_.qr_content)
        writer.name("started_at")
        longAdapter.toJson(writer, value_.started_at)
        writer.name("started_latitude")
        nullableDoubleAdapter.toJson(writer, value_.started_latitude)
        writer.name("started_longitude")
        nullableDoubleAdapter.toJson(writer, value_.started_longitude)
        writer.name("ended_at")
        nullableLongAdapter.toJson(writer, value_.ended_at)
        writer.name("ended_latitude")
        nullableDoubleAdapter.toJson(writer, value_.ended_latitude)
        writer.name("ended_longitude")
        nullableDoubleAdapter.toJson(writer, value_.ended_longitude)
        writer.endObject()
    }
}
