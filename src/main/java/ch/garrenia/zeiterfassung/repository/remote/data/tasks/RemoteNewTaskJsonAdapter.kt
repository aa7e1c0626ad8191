/*
 * Converts a new task to and from a six-key JSON object. fromJson maps each key through options to
 * a branch and stores its value in a nullable local. It skips unknown keys and builds the task
 * only after endObject, throwing for any required key that never appeared; only customer_id may be
 * absent or null. toJson writes all six keys in declaration order through the same three member
 * adapters.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.tasks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [RemoteNewTask], in the shape of a generated adapter.
 */
class RemoteNewTaskJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteNewTask>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "description",
        "due_date",
        "category_id",
        "customer_id",
        "assignee_id"
    )

    /**
     * One adapter serves title, description and due_date; the name argument labels Moshi's lookup
     * errors.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "category_id")
    /**
     * The boxed Long type lets a JSON null come back as null for customer_id.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "customer_id")

    /**
     * 35 is the exact length of "GeneratedJsonAdapter(RemoteNewTask)": 21 + 13 + 1.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("RemoteNewTask").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteNewTask {
        // Null means the key has not been read yet; a repeated key overwrites, so the last value
        // wins.
        var title: String? = null
        var description: String? = null
        var due_date: String? = null
        var category_id: Long? = null
        var customer_id: Long? = null
        var assignee_id: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null for a required field is rejected here with the reader's path, before the
                // final missing-key check.
                0 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> description = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("description", "description", reader)
                2 -> due_date = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("due_date", "due_date", reader)
                3 -> category_id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("category_id", "category_id", reader)
                // Neither a null check nor a default applies, so a JSON null and an absent key
                // both leave customer_id null.
                4 -> customer_id = nullableLongAdapter.fromJson(reader)
                5 -> assignee_id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("assignee_id", "assignee_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked in argument order, so JSON holding only description fails on
        // title first.
        return RemoteNewTask(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            due_date = due_date ?: throw Util.missingProperty("due_date", "due_date", reader),
            category_id = category_id ?: throw Util.missingProperty("category_id", "category_id", reader),
            customer_id = customer_id,
            assignee_id = assignee_id ?: throw Util.missingProperty("assignee_id", "assignee_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteNewTask?) {
        if (value_ == null) {
            // Checked before beginObject, so a null value writes nothing.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("due_date")
        stringAdapter.toJson(writer, value_.due_date)
        writer.name("category_id")
        longAdapter.toJson(writer, value_.category_id)
        writer.name("customer_id")
        // A null customer_id is still written; whether the key stays in the output depends on the
        // writer's serializeNulls setting.
        nullableLongAdapter.toJson(writer, value_.customer_id)
        writer.name("assignee_id")
        longAdapter.toJson(writer, value_.assignee_id)
        writer.endObject()
    }
}
