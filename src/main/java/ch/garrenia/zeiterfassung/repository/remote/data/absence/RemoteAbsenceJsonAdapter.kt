/*
 * Converts RemoteAbsence to and from a JSON object with Moshi. fromJson matches each key to an
 * index in options and reads its value through one of four shared delegate adapters, then builds
 * the object. A bit mask records which defaulted fields appeared, which decides between calling
 * the constructor directly and the reflective default-argument constructor. That constructor's
 * lookup is cached in constructorRef. toJson writes all ten keys in a fixed order.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.absence

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteAbsenceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RemoteAbsence>() {
  /**
   * The order of names must match the branches in fromJson: selectName returns a name's index in
   * this list, or -1 for an unknown key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "reason_id",
      "start_time", "end_time", "message", "all_day", "state", "comment", "processed_by")

  /**
   * Shared by `id` and `reason_id`.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Shared by `start_time`, `end_time` and `state`; fromJson turns a null read through it into an
   * unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "start_time")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "all_day")

  /**
   * Volatile so that a constructor looked up on one thread is seen by others. Threads that race
   * here only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RemoteAbsence>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("RemoteAbsence").append(')') }

  override fun fromJson(reader: JsonReader): RemoteAbsence {
    // Starts with all bits set. Each defaulted field found clears the bit at its parameter
    // position: title 1, message 5, comment 8, processed_by 9.
    var mask0 = -1
    reader.beginObject()
    var id: Long? = null
    var title: String? = null
    var reason_id: Long? = null
    var start_time: String? = null
    var end_time: String? = null
    var message: String? = null
    var all_day: Boolean? = null
    var state: String? = null
    var comment: String? = null
    var processed_by: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a null value fails here, while an absent `id` is reported by
        // missingProperty after the loop.
        0 -> id = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null counts as
          // supplied rather than defaulted.
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> reason_id = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("reason_id", "reason_id", reader)
        3 -> start_time = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("start_time", "start_time", reader)
        4 -> end_time = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("end_time", "end_time", reader)
        5 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        6 -> all_day = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("all_day", "all_day", reader)
        7 -> state = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("state", "state", reader)
        8 -> {
          comment = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFEFF.toInt()
        }
        9 -> {
          processed_by = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFDFF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This value is -1 with bits 1, 5, 8 and 9 cleared, so the test holds only when all four
    // defaulted keys were present. For example, a body without `message` leaves bit 5 set and
    // takes the reflective path.
    if (mask0 == 0xFFFFFCDD.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RemoteAbsence(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          title = title,
          reason_id = reason_id ?: throw Util.missingProperty("reason_id", "reason_id", reader),
          start_time = start_time ?: throw Util.missingProperty("start_time", "start_time", reader),
          end_time = end_time ?: throw Util.missingProperty("end_time", "end_time", reader),
          message = message,
          all_day = all_day ?: throw Util.missingProperty("all_day", "all_day", reader),
          state = state ?: throw Util.missingProperty("state", "state", reader),
          comment = comment,
          processed_by = processed_by
      )
    } else {
      // Reflectively invoke the synthetic constructor
      @Suppress("UNCHECKED_CAST")
      var constructor = constructorRef
      if (constructor == null) {
        // Kotlin's default-argument constructor takes the ten fields, then the int mask, then a
        // marker. A set bit in the mask makes that field take its default.
        constructor = RemoteAbsence::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
            String::class.java, Long::class.javaPrimitiveType, String::class.java,
            String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructor
      }
      // Required fields are still checked before the call. mask0 tells the constructor which of
      // title, message, comment and processed_by to default.
      return constructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title,
          reason_id ?: throw Util.missingProperty("reason_id", "reason_id", reader),
          start_time ?: throw Util.missingProperty("start_time", "start_time", reader),
          end_time ?: throw Util.missingProperty("end_time", "end_time", reader),
          message,
          all_day ?: throw Util.missingProperty("all_day", "all_day", reader),
          state ?: throw Util.missingProperty("state", "state", reader),
          comment,
          processed_by,
          mask0,
          null
      )
    }
  }

  /**
   * Null optional fields go to the nullable adapter, and whether their name and null are emitted
   * follows the writer's serializeNulls setting. A null value itself is refused.
   */
  override fun toJson(writer: JsonWriter, value: RemoteAbsence?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("reason_id")
    longAdapter.toJson(writer, value.reason_id)
    writer.name("start_time")
    stringAdapter.toJson(writer, value.start_time)
    writer.name("end_time")
    stringAdapter.toJson(writer, value.end_time)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("all_day")
    booleanAdapter.toJson(writer, value.all_day)
    writer.name("state")
    stringAdapter.toJson(writer, value.state)
    writer.name("comment")
    nullableStringAdapter.toJson(writer, value.comment)
    writer.name("processed_by")
    nullableStringAdapter.toJson(writer, value.processed_by)
    writer.endObject()
  }
}
