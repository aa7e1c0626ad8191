/*
 * Reads and writes a task object whose nested category, customer and two people are handled by
 * adapters Moshi returns for those types. fromJson collects each key into a nullable local by its
 * options index. For customer and image_urls, the two parameters with defaults, it also records in
 * mask0 whether the key was present. After endObject the mask picks the path: if both are present
 * the constructor is called directly, otherwise the cached synthetic constructor fills in defaults
 * for the absent ones. toJson writes all ten keys in declaration order.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.tasks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [RemoteTask], in the shape of a generated adapter.
 */
class RemoteTaskJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteTask>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "title",
        "description",
        "category",
        "customer",
        "assignee",
        "author",
        "due_date",
        "state",
        "image_urls"
    )

    /**
     * The name passed here labels Moshi's lookup errors; this one String adapter serves title,
     * description, due_date and state.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val remoteTaskCategoryAdapter: JsonAdapter<RemoteTaskCategory> =
        moshi.adapter(RemoteTaskCategory::class.java, emptySet(), "category")
    private val nullableRemoteTaskCustomerAdapter: JsonAdapter<RemoteTaskCustomer?> =
        moshi.adapter(RemoteTaskCustomer::class.java, emptySet(), "customer")
    /**
     * One adapter serves both assignee and author, since both have the RemoteTaskAssignee shape.
     */
    private val remoteTaskAssigneeAdapter: JsonAdapter<RemoteTaskAssignee> =
        moshi.adapter(RemoteTaskAssignee::class.java, emptySet(), "assignee")
    /**
     * newParameterizedType builds the List<String> type so Moshi picks an adapter for a list of
     * strings, not a raw List.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "image_urls")

    /**
     * Volatile so a constructor stored by one thread is seen by the others; two threads racing may
     * each look it up, which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteTask>? = null

    /**
     * 32 is the exact length of "GeneratedJsonAdapter(RemoteTask)": 21 + 10 + 1.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("RemoteTask").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteTask {
        // Null means the key has not been read; a repeated key overwrites, so the last value is
        // used.
        var id: Long? = null
        var title: String? = null
        var description: String? = null
        var category: RemoteTaskCategory? = null
        var customer: RemoteTaskCustomer? = null
        var assignee: RemoteTaskAssignee? = null
        var author: RemoteTaskAssignee? = null
        var due_date: String? = null
        var state: String? = null
        var image_urls: List<String>? = null
        // Bit i set means parameter i takes its default value. Reading a field that has a
        // default clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> description = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("description", "description", reader)
                // The nested category object is decoded by the RemoteTaskCategory adapter from the
                // Moshi instance; a null result is rejected at once.
                3 -> category = remoteTaskCategoryAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("category", "category", reader)
                4 -> {
                    // No null check, so an explicit JSON null and an absent key both end with
                    // customer null; only the mask differs.
                    customer = nullableRemoteTaskCustomerAdapter.fromJson(reader)
                    // Clears bit 4 (0x10), customer's parameter index, marking that its value was
                    // supplied and its default is not needed.
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> assignee = remoteTaskAssigneeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("assignee", "assignee", reader)
                6 -> author = remoteTaskAssigneeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("author", "author", reader)
                7 -> due_date = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("due_date", "due_date", reader)
                8 -> state = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("state", "state", reader)
                9 -> {
                    image_urls = nullableListOfStringAdapter.fromJson(reader)
                    // Clears bit 9 (0x200) for image_urls, parameter index 9.
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips an unknown key name first, then its value, keeping the reader on the
                    // next key even past nested content.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFDEF is -1 with bits 4 and 9 cleared, meaning both customer and image_urls were
        // read. If image_urls is absent the mask stays 0xFFFFFFEF and the reflective path below
        // runs, letting the constructor default it to null.
        if (mask0 == 0xFFFFFDEF.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemoteTask(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                description = description ?: throw Util.missingProperty("description", "description", reader),
                category = category ?: throw Util.missingProperty("category", "category", reader),
                customer = customer,
                assignee = assignee ?: throw Util.missingProperty("assignee", "assignee", reader),
                author = author ?: throw Util.missingProperty("author", "author", reader),
                due_date = due_date ?: throw Util.missingProperty("due_date", "due_date", reader),
                state = state ?: throw Util.missingProperty("state", "state", reader),
                image_urls = image_urls
            )
        }
        // Otherwise the synthetic defaults constructor takes the values, mask0 and a marker; it is
        // looked up once and cached.
        val localConstructor: Constructor<RemoteTask> = this.constructorRef ?:
            RemoteTask::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                RemoteTaskCategory::class.java,
                RemoteTaskCustomer::class.java,
                RemoteTaskAssignee::class.java,
                RemoteTaskAssignee::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The synthetic constructor takes the ten values, then mask0 and a null marker. Each set
        // bit makes it use the parameter's default instead of the passed value, so the null passed
        // for an absent image_urls is replaced by the default. Required values are still checked
        // here in argument order.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            description ?: throw Util.missingProperty("description", "description", reader),
            category ?: throw Util.missingProperty("category", "category", reader),
            customer,
            assignee ?: throw Util.missingProperty("assignee", "assignee", reader),
            author ?: throw Util.missingProperty("author", "author", reader),
            due_date ?: throw Util.missingProperty("due_date", "due_date", reader),
            state ?: throw Util.missingProperty("state", "state", reader),
            image_urls,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteTask?) {
        if (value_ == null) {
            // Checked before beginObject, so a null task writes nothing.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("category")
        remoteTaskCategoryAdapter.toJson(writer, value_.category)
        writer.name("customer")
        // A null customer or image_urls is still passed to its adapter; whether the key appears
        // then depends on the writer's serializeNulls setting.
        nullableRemoteTaskCustomerAdapter.toJson(writer, value_.customer)
        writer.name("assignee")
        remoteTaskAssigneeAdapter.toJson(writer, value_.assignee)
        writer.name("author")
        remoteTaskAssigneeAdapter.toJson(writer, value_.author)
        writer.name("due_date")
        stringAdapter.toJson(writer, value_.due_date)
        writer.name("state")
        stringAdapter.toJson(writer, value_.state)
        writer.name("image_urls")
        nullableListOfStringAdapter.toJson(writer, value_.image_urls)
        writer.endObject()
    }
}
