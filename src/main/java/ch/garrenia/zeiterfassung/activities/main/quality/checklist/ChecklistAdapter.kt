package ch.garrenia.zeiterfassung.activities.main.quality.checklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Checklist

class ChecklistAdapter(val checklists : List<Checklist>,
                    val checklistClickListener: ChecklistClickListener) : RecyclerView.Adapter<ChecklistAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view to its parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.element_checklist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val checklist = checklists[position]
        holder.name?.text = checklist.name
    }

    override fun getItemCount(): Int = checklists.size

    /**
     * Inner so that clicks can read the adapter's list and listener directly.
     */
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener {
        val name = view.findViewById<TextView>(R.id.checklist_element_checklist_name)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is the holder's current place in the list, which may differ from the
            // position it was bound at. Clicks while it is NO_POSITION, before a reloaded list is
            // laid out, are not forwarded.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            checklistClickListener.checklistClicked(checklists[adapterPosition])
        }
    }
}
