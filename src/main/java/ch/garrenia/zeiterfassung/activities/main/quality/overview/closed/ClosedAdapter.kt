/*
 * Shows quality submissions in a RecyclerView, one row each with customer name, task name and
 * submission date, and reports taps to a ClosedClickListener by adapter position. The adapter
 * keeps the list reference it is given and reads it on every bind and count, so rows reflect
 * whatever that list holds at refresh time.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.overview.closed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.QualitySubmission

import java.text.SimpleDateFormat
import java.util.Calendar

class ClosedAdapter(
    private val qualityReportsList: List<QualitySubmission>,
    private val clickListener: ClosedClickListener
) : RecyclerView.Adapter<ClosedAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.element_quality_report_overview_list, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = qualityReportsList[position]

        holder.customer.text = data.customerName
        holder.task.text = data.taskName
        holder.date.text = dateToString(data.submittedAt)
    }

    override fun getItemCount() = qualityReportsList.size

    /**
     * Returns an empty string for a null date; otherwise formats it as two-digit day, two-digit
     * month and four-digit year joined by dots, using the device's default locale and time zone.
     */
    private fun dateToString(date: Calendar?): String {
        return date?.let {
            val formatter = SimpleDateFormat("dd.MM.yyyy")
            formatter.format(date.time) ?: ""
        } ?: ""
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val customer: TextView = view.findViewById(R.id.quality_report_overview_list_element_customer_text)!!
        val task: TextView = view.findViewById(R.id.quality_report_overview_list_element_task_text)!!
        val date: TextView = view.findViewById(R.id.quality_report_overview_list_element_date_text)!!

        init {
            itemView.setOnClickListener {
                // adapterPosition is passed on unchanged, so the listener can receive
                // RecyclerView.NO_POSITION (-1) if the tap arrives while the row is not bound.
                clickListener.onQualityReportClicked(adapterPosition)
            }
        }
    }
}
