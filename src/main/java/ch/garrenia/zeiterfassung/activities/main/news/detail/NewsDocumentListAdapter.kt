/*
 * Shows a news item's attached documents as rows with name, formatted size and an optional
 * description, and reports each tap as a position in the list it was given.
 */
package ch.garrenia.zeiterfassung.activities.main.news.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.NewsDocument
import ch.garrenia.zeiterfassung.helper.FilesizeHelper

class NewsDocumentListAdapter(
    private val documents: List<NewsDocument>,
    private val onClicked: (Int) -> Unit
) : RecyclerView.Adapter<NewsDocumentListAdapter.ViewHolder>() {
  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Views are looked up once per holder, and the !! makes a layout without any of these ids fail
     * when the holder is created rather than at bind.
     */
    val fileName: TextView = itemView.findViewById<TextView>(R.id.news_document_list_element_file_name)!!
    val fileSize: TextView = itemView.findViewById<TextView>(R.id.news_document_list_element_file_size)!!
    val description: TextView = itemView.findViewById<TextView>(R.id.news_document_list_element_description)!!

    init {
      // adapterPosition is read when the click happens, so a recycled holder reports the row it
      // currently shows.
      itemView.setOnClickListener { onClicked(adapterPosition) }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
      LayoutInflater.from(parent.context)
          .inflate(R.layout.element_news_document_list, parent, false)
          .let { ViewHolder(it) }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val document = documents[position]
    holder.fileName.text = document.fileName
    holder.fileSize.text = FilesizeHelper.createDecimalFileSize(document.fileSize)
    holder.description.text = document.description.orEmpty()
    // A null description hides the view, but an empty string counts as present and leaves a blank
    // visible line.
    holder.description.visibility =
        if (document.description != null) View.VISIBLE
        else View.GONE
  }

  override fun getItemCount(): Int = documents.size
}
