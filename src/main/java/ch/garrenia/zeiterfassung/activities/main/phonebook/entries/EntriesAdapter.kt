/*
 * Builds one row per phonebook entry from the list layout, fills its name text, and reports taps
 * through a single ClickListener as the row's adapter position.
 */
package ch.garrenia.zeiterfassung.activities.main.phonebook.entries

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.PhonebookEntry

/**
 * Shows the combined name of each entry. The adapter reads phonebookEntries by index and never
 * copies it, so the fragment refills that list and notifies.
 */
class EntriesAdapter(private val phonebookEntries: MutableList<PhonebookEntry>) :
    RecyclerView.Adapter<EntriesAdapter.ViewHolder>() {

    /**
     * Null until setOnItemClickListener runs; taps before that are ignored.
     */
    private var clickListener: ClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.element_phonebook_entries_list, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Looked up once per holder; the !! throws if the row layout lacks this id.
         */
        val name: TextView = view.findViewById<TextView>(R.id.phonebook_entries_list_element_name)!!

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) while the row is being removed.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // Only the position goes out, so the listener has to look the entry up by index.
                clickListener?.onItemClick(adapterPosition, view)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position comes from RecyclerView and is below getItemCount, which reads the same list.
        holder.name.text = phonebookEntries[position].combinedName
    }

    override fun getItemCount() = phonebookEntries.size

    fun setOnItemClickListener(clickListener: ClickListener) {
        // Replaces any earlier listener; only one is kept.
        this.clickListener = clickListener
    }

    interface ClickListener {
        fun onItemClick(position: Int, v: View?)
    }
}
