/*
 * Shows a fixed list of document explorer elements in a RecyclerView, using one row layout for
 * directories and another for files. getItemViewType maps each element to a view type,
 * onCreateViewHolder inflates the matching layout and holder, and bind then reads the element from
 * the list by position. Each holder registers its click listener once when it is created. A click
 * forwards the element last bound to that holder to the DocumentExplorerClickListener.
 */
package ch.garrenia.zeiterfassung.activities.main.documentExplorer.documentList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.DocumentExplorerElement

class DocumentExplorerListAdapter(
    private val documentExplorerElements: List<DocumentExplorerElement>,
    private val documentExplorerClickListener: DocumentExplorerClickListener,
) : RecyclerView.Adapter<DocumentExplorerListAdapter.BaseViewHolder>() {

    /**
     * These view type values must agree between getItemViewType and onCreateViewHolder.
     */
    companion object {
        private const val directoryType: Int = 0
        private const val fileType: Int = 1
    }

    override fun getItemViewType(position: Int): Int {
        // Any element that is neither a directory nor a file throws, rather than getting a row.
        return when (val element = documentExplorerElements[position]) {
            is DocumentExplorerElement.DocumentExplorerDirectory -> directoryType
            is DocumentExplorerElement.DocumentExplorerFile -> fileType
            else -> throw IllegalStateException(
                "Element is of an unexpected type. ${element::class.qualifiedName}"
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            directoryType -> {
                DirectoryViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.element_document_explorer_list_directory,
                    parent,
                    false
                ))
            }
            fileType -> {
                FileViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.element_document_explorer_list_file,
                    parent,
                    false
                ))
            }
            else -> {
                // Reached only if a view type arrives that getItemViewType does not produce.
                throw IllegalStateException("Unknown view type: $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The holder looks up its own element. This relies on getItemViewType having chosen the
        // matching holder class; a mismatch throws in bind.
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return documentExplorerElements.size
    }

    /**
     * A shared base class lets onBindViewHolder call bind without checking which concrete holder
     * it has.
     */
    abstract class BaseViewHolder(view: View): RecyclerView.ViewHolder(view) {
        abstract fun bind(position: Int)
    }

    inner class DirectoryViewHolder(view: View): BaseViewHolder(view) {

        private val folderName = view.findViewById<TextView>(R.id.document_explorer_list_element_directory_name)!!
        /**
         * Assigned only in bind, but read by the click listener. A click therefore needs at least
         * one prior bind.
         */
        private lateinit var directory: DocumentExplorerElement.DocumentExplorerDirectory

        init {
            // The field is read at click time, not captured here. So a recycled holder reports the
            // element it was most recently bound to.
            view.setOnClickListener { documentExplorerClickListener.onDirectoryClicked(directory) }
        }

        override fun bind(position: Int) {
            val element = documentExplorerElements[position]
            // This checks that the view type and the holder were paired correctly. A mismatch
            // throws with both class names in the message.
            if(element is DocumentExplorerElement.DocumentExplorerDirectory) {
                directory = element
                folderName.text = element.title
            } else {
                throw IllegalStateException(
                    "DocumentExplorer element is not of correct type. " +
                            "${element::class.qualifiedName} instead of " +
                            DocumentExplorerElement.DocumentExplorerDirectory::class.qualifiedName
                )
            }
        }

    }

    inner class FileViewHolder(view: View): BaseViewHolder(view) {

        /**
         * The !! makes creation fail at once if the file row layout lacks any of these views.
         */
        val fileName = view.findViewById<TextView>(R.id.document_explorer_list_element_file_name)!!
        val fileSize = view.findViewById<TextView>(R.id.document_explorer_list_element_file_size)!!
        val description = view.findViewById<TextView>(R.id.document_explorer_list_element_file_description)!!
        private lateinit var file: DocumentExplorerElement.DocumentExplorerFile

        init {
            view.setOnClickListener { documentExplorerClickListener.onFileClicked(file) }
        }

        override fun bind(position: Int) {
            val element = documentExplorerElements[position]
            if (element is DocumentExplorerElement.DocumentExplorerFile) {
                file = element
                fileName.text = element.title
                fileSize.text = element.readableFileSize
                // A null or empty description hides the view. Visibility is set in both branches
                // because a recycled holder may still be hidden from an earlier file.
                if(element.description.isNullOrEmpty()) {
                    description.visibility = View.GONE
                } else {
                    description.text = element.description
                    description.visibility = View.VISIBLE
                }
            } else {
                throw IllegalStateException(
                    "DocumentExplorer element is not of correct type. " +
                            "${element::class.qualifiedName} instead of " +
                            DocumentExplorerElement.DocumentExplorerFile::class.qualifiedName
                )
            }
        }
    }

}
