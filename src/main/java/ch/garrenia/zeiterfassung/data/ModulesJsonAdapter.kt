/*
 * Reads and writes Modules, seventeen boolean switches keyed by name. fromJson reads each known
 * key into a local variable. It records in mask0 which of the four defaulted switches
 * (documentExplorer, enrollments, tasks, emergencyNumbers) were present. It then uses the plain
 * constructor when all four appeared; otherwise it uses a defaults constructor that is looked up
 * by reflection and cached in constructorRef. The other thirteen keys are required and must not be
 * null in either path. toJson writes all seventeen keys in option order.
 */
package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [Modules], in the shape of a generated adapter.
 */
class ModulesJsonAdapter(moshi: Moshi) : JsonAdapter<Modules>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "news",
        "quality",
        "timelogBasic",
        "timelogQR",
        "timelogWV",
        "documents",
        "documentExplorer",
        "phonebook",
        "jobs",
        "surveys",
        "enrollments",
        "surveysWV",
        "absence",
        "damageReport",
        "leads",
        "tasks",
        "emergencyNumbers"
    )

    /**
     * One Boolean adapter serves all seventeen keys. It returns null for a JSON null, which each
     * branch below turns into an error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "news")

    /**
     * Holds the defaults constructor after the first lookup. It is volatile, so a constructor
     * stored by one thread is seen by the others; two racing first calls may both do the lookup
     * and store equivalent results.
     */
    @Volatile
    private var constructorRef: Constructor<Modules>? = null

    /**
     * 29 = 21 for the prefix + 7 for Modules + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Modules").append(')')
    }

    override fun fromJson(reader: JsonReader): Modules {
        // Required switches start as null, so that an absent key can be told apart from false when
        // the object is built.
        var news: Boolean? = null
        var quality: Boolean? = null
        var timelogBasic: Boolean? = null
        var timelogQR: Boolean? = null
        var timelogWV: Boolean? = null
        var documents: Boolean? = null
        // The four defaulted switches are plain non-null booleans, because mask0 records whether
        // they were read, not their nullness.
        var documentExplorer: Boolean = false
        var phonebook: Boolean? = null
        var jobs: Boolean? = null
        var surveys: Boolean? = null
        var enrollments: Boolean = false
        var surveysWV: Boolean? = null
        var absence: Boolean? = null
        var damageReport: Boolean? = null
        var leads: Boolean? = null
        var tasks: Boolean = false
        var emergencyNumbers: Boolean = false
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice keeps its last value. A JSON null for any key throws immediately,
            // before the rest of the object is read.
            when (reader.selectName(options)) {
                0 -> news = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("news", "news", reader)
                1 -> quality = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("quality", "quality", reader)
                2 -> timelogBasic = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timelogBasic", "timelogBasic", reader)
                3 -> timelogQR = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timelogQR", "timelogQR", reader)
                4 -> timelogWV = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timelogWV", "timelogWV", reader)
                5 -> documents = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("documents", "documents", reader)
                6 -> {
                    documentExplorer = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("documentExplorer", "documentExplorer", reader)
                    // Clears bit 6, documentExplorer's parameter position: 0xFFFFFFBF is -1 with
                    // 0x40 removed.
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> phonebook = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("phonebook", "phonebook", reader)
                8 -> jobs = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("jobs", "jobs", reader)
                9 -> surveys = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("surveys", "surveys", reader)
                10 -> {
                    enrollments = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enrollments", "enrollments", reader)
                    // Bit 10 (0x400) for enrollments, the eleventh parameter.
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> surveysWV = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("surveysWV", "surveysWV", reader)
                12 -> absence = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("absence", "absence", reader)
                13 -> damageReport = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("damageReport", "damageReport", reader)
                14 -> leads = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("leads", "leads", reader)
                15 -> {
                    tasks = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tasks", "tasks", reader)
                    // Bit 15 (0x8000) for tasks.
                    mask0 = mask0 and 0xFFFF7FFF.toInt()
                }
                16 -> {
                    emergencyNumbers = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("emergencyNumbers", "emergencyNumbers", reader)
                    // Bit 16 (0x10000) for emergencyNumbers.
                    mask0 = mask0 and 0xFFFEFFFF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The loop runs until hasNext is false, so the reader is at the object's end here, as
        // endObject requires.
        reader.endObject()
        // 0xFFFE7BBF is -1 with bits 6, 10, 15 and 16 cleared (0x18440), so this branch runs only
        // when all four defaulted keys were present. Example: with only tasks among them, mask0
        // ends at 0xFFFF7FFF. That value does not match, so the reflective path runs, giving
        // documentExplorer, enrollments and emergencyNumbers their defaults and keeping the tasks
        // value that was read.
        if (mask0 == 0xFFFE7BBF.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Modules(
                news = news ?: throw Util.missingProperty("news", "news", reader),
                quality = quality ?: throw Util.missingProperty("quality", "quality", reader),
                timelogBasic = timelogBasic ?: throw Util.missingProperty("timelogBasic", "timelogBasic", reader),
                timelogQR = timelogQR ?: throw Util.missingProperty("timelogQR", "timelogQR", reader),
                timelogWV = timelogWV ?: throw Util.missingProperty("timelogWV", "timelogWV", reader),
                documents = documents ?: throw Util.missingProperty("documents", "documents", reader),
                documentExplorer = documentExplorer,
                phonebook = phonebook ?: throw Util.missingProperty("phonebook", "phonebook", reader),
                jobs = jobs ?: throw Util.missingProperty("jobs", "jobs", reader),
                surveys = surveys ?: throw Util.missingProperty("surveys", "surveys", reader),
                enrollments = enrollments,
                surveysWV = surveysWV ?: throw Util.missingProperty("surveysWV", "surveysWV", reader),
                absence = absence ?: throw Util.missingProperty("absence", "absence", reader),
                damageReport = damageReport ?: throw Util.missingProperty("damageReport", "damageReport", reader),
                leads = leads ?: throw Util.missingProperty("leads", "leads", reader),
                tasks = tasks,
                emergencyNumbers = emergencyNumbers
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<Modules> = this.constructorRef ?:
            Modules::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments must follow the lookup's parameter order: the seventeen switches, then mask0,
        // then null for the marker parameter. Required keys are checked here as in the direct
        // path, so a missing news still throws. The lookup above throws NoSuchMethodException if
        // Modules' parameter list stops matching seventeen primitive booleans, an Int and the
        // marker. An exception thrown inside the constructor arrives wrapped in
        // InvocationTargetException.
        return localConstructor.newInstance(
            news ?: throw Util.missingProperty("news", "news", reader),
            quality ?: throw Util.missingProperty("quality", "quality", reader),
            timelogBasic ?: throw Util.missingProperty("timelogBasic", "timelogBasic", reader),
            timelogQR ?: throw Util.missingProperty("timelogQR", "timelogQR", reader),
            timelogWV ?: throw Util.missingProperty("timelogWV", "timelogWV", reader),
            documents ?: throw Util.missingProperty("documents", "documents", reader),
            documentExplorer,
            phonebook ?: throw Util.missingProperty("phonebook", "phonebook", reader),
            jobs ?: throw Util.missingProperty("jobs", "jobs", reader),
            surveys ?: throw Util.missingProperty("surveys", "surveys", reader),
            enrollments,
            surveysWV ?: throw Util.missingProperty("surveysWV", "surveysWV", reader),
            absence ?: throw Util.missingProperty("absence", "absence", reader),
            damageReport ?: throw Util.missingProperty("damageReport", "damageReport", reader),
            leads ?: throw Util.missingProperty("leads", "leads", reader),
            tasks,
            emergencyNumbers,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Modules?) {
        // Null input is rejected rather than written as a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every switch is written, the defaulted ones included, so reading this output back always
        // takes the direct-constructor path.
        writer.beginObject()
        writer.name("news")
        booleanAdapter.toJson(writer, value_.news)
        writer.name("quality")
        booleanAdapter.toJson(writer, value_.quality)
        writer.name("timelogBasic")
        booleanAdapter.toJson(writer, value_.timelogBasic)
        writer.name("timelogQR")
        booleanAdapter.toJson(writer, value_.timelogQR)
        writer.name("timelogWV")
        booleanAdapter.toJson(writer, value_.timelogWV)
        writer.name("documents")
        booleanAdapter.toJson(writer, value_.documents)
        writer.name("documentExplorer")
        booleanAdapter.toJson(writer, value_.documentExplorer)
        writer.name("phonebook")
        booleanAdapter.toJson(writer, value_.phonebook)
        writer.name("jobs")
        booleanAdapter.toJson(writer, value_.jobs)
        writer.name("surveys")
        booleanAdapter.toJson(writer, value_.surveys)
        writer.name("enrollments")
        booleanAdapter.toJson(writer, value_.enrollments)
        writer.name("surveysWV")
        booleanAdapter.toJson(writer, value_.surveysWV)
        writer.name("absence")
        booleanAdapter.toJson(writer, value_.absence)
        writer.name("damageReport")
        booleanAdapter.toJson(writer, value_.damageReport)
        writer.name("leads")
        booleanAdapter.toJson(writer, value_.leads)
        writer.name("tasks")
        booleanAdapter.toJson(writer, value_.tasks)
        writer.name("emergencyNumbers")
        booleanAdapter.toJson(writer, value_.emergencyNumbers)
        writer.endObject()
    }
}
