/*
 * Shows label/value text pairs as rows of a RecyclerView, each inflated from element_app_info. The
 * adapter keeps the list it is given rather than a copy, so getItemCount and bind read the
 * caller's current contents by index, and the caller must notify the adapter after changing that
 * list.
 */
package ch.garrenia.zeiterfassung.activities.main.profile.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R

import kotlin.Pair

class AppInfoAdapter(private val appInfos: MutableList<Pair<String, String>>) : RecyclerView.Adapter<AppInfoAdapter.AppInfoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppInfoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.element_app_info, parent, false)
        return AppInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppInfoViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = appInfos.size

    inner class AppInfoViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val label: TextView = itemView.findViewById(R.id.app_info_element_label)!!
        private val value: TextView = itemView.findViewById(R.id.app_info_element_value)!!

        fun bind(position: Int) {
            // The position comes from RecyclerView and stays within 0 until appInfos.size only if
            // every change to the shared list is followed by a notify call.
            val appInfo = appInfos[position]
            label.text = appInfo.first
            value.text = appInfo.second
        }
    }
}
