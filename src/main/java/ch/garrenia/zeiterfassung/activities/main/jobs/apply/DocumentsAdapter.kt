/*
 * Shows the picked MediaFile entries as RecyclerView rows, each with the file name and a delete
 * button. The adapter only reads the list it was given and never changes it. A delete tap just
 * reports the row index to DocumentDeleteListener, so removing the item and refreshing the adapter
 * happen outside this class.
 */
package ch.garrenia.zeiterfassung.activities.main.jobs.apply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import com.jaiselrahman.filepicker.model.MediaFile

class DocumentsAdapter (
    private val documentsList: List<MediaFile>,
    private val deleteListener: DocumentDeleteListener
) : RecyclerView.Adapter<DocumentsAdapter.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentsAdapter.ViewHolder {
    // Passing the parent supplies the row's layout params, and attachToRoot is false because
    // RecyclerView adds the row itself.
    val view: View = LayoutInflater.from(parent.context)
      .inflate(
          R.layout.element_job_application_form_document_list,
          parent,
          false
      )
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: DocumentsAdapter.ViewHolder, position: Int) {
    // The position comes from RecyclerView and lies between 0 and getItemCount() - 1, and that
    // count reads the same list.
    val file: MediaFile = documentsList[position]
    holder.name.text = file.name
  }

  override fun getItemCount(): Int {
    return documentsList.size
  }

  inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The !! throws when the holder is created if the layout lacks this id, rather than failing
     * later during binding.
     */
    val name: TextView = view.findViewById<TextView>(R.id.job_application_form_document_element_name)!!

    /**
     * One listener per holder; adapterPosition is read at click time, so a recycled row reports
     * its current index. Taps while it is -1, before a changed list is laid out, are not
     * forwarded.
     */
    init {
      view.findViewById<ImageButton>(R.id.job_application_form_document_element_delete_button)!!
        .setOnClickListener {
          if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
          deleteListener.onDeleteClicked(adapterPosition)
        }
    }

  }

}
