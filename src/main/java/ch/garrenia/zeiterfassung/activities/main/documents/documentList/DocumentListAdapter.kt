/*
 * Feeds an expandable list with document categories as groups and each category's files as
 * children. Both view methods reuse a recycled view only when it holds the expected text field;
 * otherwise they inflate a fresh row. They then fill the row from the category or document at that
 * position. Taps on a file row go to the DocumentClickListener given at construction.
 */
package ch.garrenia.zeiterfassung.activities.main.documents.documentList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.Document
import ch.garrenia.zeiterfassung.data.DocumentCategory

class DocumentListAdapter : BaseExpandableListAdapter {
  private val documentCategoryList: List<DocumentCategory>

  private val documentClickListener: DocumentClickListener

  /**
   * The list reference is stored as given and indexed on every call, so positions always refer to
   * its current contents.
   */
  public constructor(documentCategoryList: List<DocumentCategory>, documentClickListener: DocumentClickListener) : super() {
    this.documentCategoryList = documentCategoryList
    this.documentClickListener = documentClickListener
  }

  /**
   * Throws if the group or child position is out of range.
   */
  public override fun getChild(groupPosition: Int, childPosition: Int): Document =
      this.documentCategoryList[groupPosition].files[childPosition]

  public override fun getChildView(
    groupPosition: Int,
    childPosition: Int,
    isLastChild: Boolean,
    convertView: View?,
    parent: ViewGroup?
  ): View {
    val document: Document = this.getChild(groupPosition, childPosition)
    val newElement: View
    // A recycled view is accepted only if it contains the file name field, which stops category
    // rows from being reused as file rows. The size and description fields are then assumed to be
    // present, since they are looked up with !!.
    if (convertView == null || convertView !is ViewGroup ||
        convertView.findViewById<View?>(R.id.document_list_element_file_name) == null) {
      newElement = LayoutInflater.from(parent?.context).inflate(R.layout.element_document_list_file, parent, false)
    } else {
      newElement = convertView
    }
    // The listener is set again on every bind, so a reused row reports the document it now shows
    // and not the one it held before.
    newElement.setOnClickListener {
      this@DocumentListAdapter.documentClickListener.`onDocumentClicked`(document)
    }
    newElement.findViewById<TextView>(R.id.document_list_element_file_name)!!.text =
        document.fileName
    newElement.findViewById<TextView>(R.id.document_list_element_file_size)!!.text =
        document.readableFileSize
    val documentDescriptionTextView: TextView =
        newElement.findViewById<TextView>(R.id.document_list_element_file_description)!!
    // Null and empty both hide the field. The other branch sets VISIBLE again because a reused row
    // may still be hidden: for example, a row first bound to a file with description "" and then
    // reused for one that has text.
    if (document.description == null || document.description!!.isEmpty()) {
      documentDescriptionTextView.setVisibility(View.GONE)
    } else {
      documentDescriptionTextView.setText(document.description)
      documentDescriptionTextView.setVisibility(View.VISIBLE)
    }
    return newElement
  }

  public override fun getChildrenCount(groupPosition: Int): Int {
    return this.documentCategoryList[groupPosition].files.size
  }

  public override fun getGroup(groupPosition: Int): DocumentCategory {
    return this.documentCategoryList[groupPosition]
  }

  public override fun getGroupCount(): Int {
    return this.documentCategoryList.size
  }

  public override fun getGroupView(
    groupPosition: Int,
    isExpanded: Boolean,
    convertView: View?,
    parent: ViewGroup?
  ): View {
    val documentCategory: DocumentCategory = this.getGroup(groupPosition)
    val newElement = if (convertView == null || convertView !is ViewGroup ||
            convertView.findViewById<View?>(R.id.document_list_element_category_name) == null) {
      LayoutInflater.from(parent?.context).inflate(R.layout.element_document_list_category,
          parent, false)
    } else {
      convertView
    }
    newElement.findViewById<TextView>(R.id.document_list_element_category_name)!!.text =
        documentCategory.categoryName
    return newElement
  }

  /**
   * Child ids repeat across groups, so the first file of every category gets id 0. With
   * hasStableIds false, the list does not rely on these ids staying tied to an item.
   */
  public override fun getChildId(groupPosition: Int, childPosition: Int): Long =
      childPosition.toLong()

  public override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

  public override fun hasStableIds(): Boolean = false

  public override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
