/*
 * Displays a list of OverviewEntry items in a RecyclerView. It inflates element_entry_list for
 * each row and copies the entry's three preformatted strings into that row's text views. The list
 * is stored as given and read by position. Any ordering, such as newest-first via OverviewEntry's
 * compareTo, must therefore be applied before the adapter is constructed.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogBasic.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R

class OverviewListAdapter(private val entryList: List<OverviewEntry>) : RecyclerView.Adapter<OverviewListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! means that if the layout lacks any of these IDs, the failure happens when the
         * holder is created rather than later during binding.
         */
        val dateTextView: TextView = view.findViewById(R.id.entry_list_date_text_view)!!
        val customerNameTextView: TextView = view.findViewById(R.id.entry_list_customer_name_text_view)!!
        val timeTextView: TextView = view.findViewById(R.id.entry_list_time_text_view)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.element_entry_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entryList[position]
        holder.dateTextView.text = entry.dateString
        holder.customerNameTextView.text = entry.customerString
        holder.timeTextView.text = entry.durationString
    }

    override fun getItemCount() = entryList.size

    /**
     * Uses the same indexing as onBindViewHolder, so a position reported for a shown row yields
     * the entry displayed in that row.
     */
    fun getEntry(position: Int): OverviewEntry {
        return entryList[position]
    }
}
