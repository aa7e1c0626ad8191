/*
 * Shows jobs in a RecyclerView, one element_job_list row each with date, title, category name and
 * content, and reports row taps through onJobClicked. Each ViewHolder looks up its four TextViews
 * once and keeps the job last bound to it, which the click handler uses as a last fallback. The
 * list is only read by index, never changed.
 */
package ch.garrenia.zeiterfassung.activities.main.jobs.jobList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.Job

import java.text.SimpleDateFormat
import java.util.Locale

class JobsListAdapter(
    private val jobList: List<Job>,
    private val onJobClicked: (job: Job) -> Unit
) :
    RecyclerView.Adapter<JobsListAdapter.ViewHolder>() {

    /**
     * Built lazily on the first bind; the German locale gives German month names whatever the
     * device language.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("dd. MMMM yyyy", Locale.GERMAN)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.element_job_list, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = jobList.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private lateinit var element: Job

        private val date = view.findViewById<TextView>(R.id.job_list_element_date)!!
        private val title = view.findViewById<TextView>(R.id.job_list_element_title)!!
        private val category = view.findViewById<TextView>(R.id.job_list_element_category)!!
        private val content = view.findViewById<TextView>(R.id.job_list_element_content)!!

        init {
            view.setOnClickListener {
                // adapterPosition can be -1 (NO_POSITION) while updates are pending, so the index
                // is range-checked before use.
                val jobPosition = adapterPosition
                if (jobPosition >= 0 && jobPosition <= jobList.size - 1)
                    onJobClicked(jobList[adapterPosition])
                else
                    jobList.find { it.title == title.text }?.let {
                        onJobClicked(it)
                    } ?: run {
                        if (::element.isInitialized)
                            onJobClicked(element)
                    }
            }
        }

        fun bind(position: Int) {
            jobList[position].let { job ->
                element = job
                date.text = dateFormat.format(job.date)
                title.text = job.title
                category.text = job.categoryName
                content.text = job.content
            }
        }
    }

}
