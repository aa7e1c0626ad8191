/*
 * Converts Badges to and from JSON with Moshi. Reading walks the object once and reads each known
 * count through the shared Int adapter. It clears one mask bit per field it sees and skips unknown
 * keys. If all five fields were seen, the plain constructor is used; otherwise a reflective
 * constructor that takes the mask fills in the defaults. Writing always emits all five keys in a
 * fixed order.
 */
package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class BadgesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Badges>() {
  /**
   * The index order must match the cases in fromJson: 0 is news, up to 4 for enrollments.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("news", "jobs", "tasks",
      "surveys", "enrollments")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "news")

  public override fun toString(): String = "GeneratedJsonAdapter(Badges)"

  /**
   * Looked up by reflection on first need and then reused; a race between threads only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Badges>? = null

  @Suppress("TooLongMethod")
  public override fun fromJson(reader: JsonReader): Badges {
    var news: Int = 0
    var jobs: Int = 0
    var tasks: Int = 0
    var surveys: Int = 0
    var enrollments: Int = 0
    // All bits start set. Bits 0 to 4 stand for news to enrollments and are cleared as each key is
    // read, so a bit still set means "use the default".
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for any key not in options.
      when (reader.selectName(options)) {
        // An explicit JSON null throws here instead of falling back to 0.
        0 -> {
              // news was not unset in Kotlin
              news = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("news", "news",
                  reader)
              mask0 = mask0 and 0xfffffffe.toInt()
            }
        1 -> {
              // jobs was not unset in Kotlin
              jobs = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jobs", "jobs", reader)
              mask0 = mask0 and 0xfffffffd.toInt()
            }
        2 -> {
              // tasks was not unset in Kotlin
              tasks = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tasks", "tasks",
                  reader)
              mask0 = mask0 and 0xfffffffb.toInt()
            }
        3 -> {
              // surveys was not unset in Kotlin
              surveys = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("surveys", "surveys",
                  reader)
              mask0 = mask0 and 0xfffffff7.toInt()
            }
        4 -> {
              // enrollments was not unset in Kotlin
              enrollments = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enrollments",
                  "enrollments", reader)
              mask0 = mask0 and 0xffffffef.toInt()
            }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The value is -1 with its low five bits cleared. For example, input with only news and jobs
    // leaves 0xfffffffc, which takes the constructor path below.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters are specified
      return Badges(
        news = news,
        jobs = jobs,
        tasks = tasks,
        surveys = surveys,
        enrollments = enrollments
      )
    }
    // Six Int slots hold the five counts plus the mask, followed by the marker type the Kotlin
    // default-argument constructor expects.
    val localConstructor = constructorRef ?:
        Badges::class.java.getDeclaredConstructor(
      Int::class.javaPrimitiveType,
      Int::class.javaPrimitiveType,
      Int::class.javaPrimitiveType,
      Int::class.javaPrimitiveType,
      Int::class.javaPrimitiveType,
      Int::class.javaPrimitiveType,
      Util.DEFAULT_CONSTRUCTOR_MARKER,
    ).also { constructorRef = it }
    // The trailing null fills the marker slot.
    return localConstructor.newInstance(
      news,
      jobs,
      tasks,
      surveys,
      enrollments,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value: Badges?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("news")
    intAdapter.toJson(writer, value.news)
    writer.name("jobs")
    intAdapter.toJson(writer, value.jobs)
    writer.name("tasks")
    intAdapter.toJson(writer, value.tasks)
    writer.name("surveys")
    intAdapter.toJson(writer, value.surveys)
    writer.name("enrollments")
    intAdapter.toJson(writer, value.enrollments)
    writer.endObject()
  }
}
