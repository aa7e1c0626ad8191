/*
 * Shows a list of EntryDetailElement values in a RecyclerView, with one view holder class per
 * element subtype. getItemViewType turns each element into its layout resource id.
 * onCreateViewHolder turns that id back into the matching holder with an inflated binding, and
 * onBindViewHolder passes the element at the position to that holder's bind. The two when blocks
 * must stay in step, since an id that one produces and the other lacks ends in an exception. Only
 * Detail rows react to clicks, and they report their bound element to the callback given to the
 * adapter.
 */
package ch.garrenia.zeiterfassung.activities.main.phonebook.entry

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.databinding.ElementPhonebookEntryDetailBinding
import ch.garrenia.zeiterfassung.databinding.ElementPhonebookEntryNameBinding
import ch.garrenia.zeiterfassung.databinding.ElementPhonebookEntryProfilePictureBinding

import coil.imageLoader
import coil.request.ImageRequest

class EntryDetailsAdapter(
    private val phonebookEntryDetails: List<EntryDetailElement>,
    private val onDetailClicked: (detail: EntryDetailElement.Detail) -> Unit
) : RecyclerView.Adapter<EntryDetailsAdapter.BaseViewHolder>() {
    /**
     * Lets the adapter bind any element without knowing its subtype; each subclass checks the
     * subtype and throws IllegalArgumentException on a mismatch.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(element: EntryDetailElement)
    }

    class NameViewHolder(
        private val binding: ElementPhonebookEntryNameBinding
    ) : BaseViewHolder(binding.root) {
        override fun bind(element: EntryDetailElement) {
            // A different subtype here means getItemViewType and onCreateViewHolder disagree for
            // this row.
            if (element is EntryDetailElement.Name) {
                // A null name leaves the text view empty.
                binding.phonebookEntryNameElementTextView.text = element.name
            } else {
                throw IllegalArgumentException(
                    "Element is of type ${element::class.qualifiedName} " +
                            "instead of ${EntryDetailElement.Name::class.qualifiedName}."
                )
            }
        }
    }

    /**
     * The click listener is set only once, so the holder keeps its current element to report the
     * right row after it is recycled for another position.
     */
    class DetailViewHolder(
        private val binding: ElementPhonebookEntryDetailBinding,
        onClick: (EntryDetailElement.Detail) -> Unit
    ) : BaseViewHolder(binding.root) {
        /**
         * Null until the first bind, then replaced on every rebind.
         */
        private var element: EntryDetailElement.Detail? = null

        init {
            // Clicks before the first bind are ignored
            binding.root.setOnClickListener { element?.let { onClick(it) } }
        }

        override fun bind(element: EntryDetailElement) {
            if (element is EntryDetailElement.Detail) {
                this.element = element

                // label is a string resource id, resolved by setText(Int).
                binding.phonebookEntryDetailElementLabel.setText(element.label)
                binding.phonebookEntryDetailElementText.text = element.text
            } else {
                throw IllegalArgumentException(
                    "Element is of type ${element::class.qualifiedName} " +
                            "instead of ${EntryDetailElement.Detail::class.qualifiedName}."
                )
            }
        }
    }

    class ProfilePictureViewHolder(
        private val binding: ElementPhonebookEntryProfilePictureBinding
    ) : BaseViewHolder(binding.root) {
        override fun bind(element: EntryDetailElement) {
            if (element is EntryDetailElement.ProfilePicture) {
                val imageView = binding.phonebookEntryProfilePictureElementImageView

                val imageLoader = imageView.context.imageLoader
                // Coil shows the default picture while loading, when loading fails, and when url
                // is null.
                val imageRequest = ImageRequest.Builder(imageView.context)
                    .data(element.url)
                    .target(imageView)
                    .placeholder(R.drawable.ic_default_profile_picture)
                    .error(R.drawable.ic_default_profile_picture)
                    .fallback(R.drawable.ic_default_profile_picture)
                    .build()

                // Returns at once; the image reaches the view when the request finishes.
                imageLoader.enqueue(imageRequest)
            } else {
                throw IllegalArgumentException(
                    "Element is of type ${element::class.qualifiedName} " +
                            "instead of ${EntryDetailElement.ProfilePicture::class.qualifiedName}."
                )
            }
        }
    }

    /**
     * Layout ids double as view type ids. Because this when is an expression over a sealed class,
     * it must cover every subtype, so a new subtype fails to compile until it is mapped here.
     */
    override fun getItemViewType(position: Int) =
        when (phonebookEntryDetails[position]) {
            is EntryDetailElement.ProfilePicture -> R.layout.element_phonebook_entry_profile_picture
            is EntryDetailElement.Name -> R.layout.element_phonebook_entry_name
            is EntryDetailElement.Detail -> R.layout.element_phonebook_entry_detail
        }

    /**
     * Inverse of getItemViewType. Bindings are inflated with attachToParent false because
     * RecyclerView attaches item views itself; only the Detail holder receives onDetailClicked.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            R.layout.element_phonebook_entry_profile_picture -> {
                ProfilePictureViewHolder(
                    ElementPhonebookEntryProfilePictureBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            R.layout.element_phonebook_entry_name -> {
                NameViewHolder(
                    ElementPhonebookEntryNameBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            R.layout.element_phonebook_entry_detail -> {
                DetailViewHolder(
                    ElementPhonebookEntryDetailBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    onDetailClicked
                )
            }
            else -> throw IllegalArgumentException("Unexpected viewType $viewType.")
        }

    /**
     * Positions come from RecyclerView and stay below getItemCount.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(phonebookEntryDetails[position])
    }

    /**
     * An empty list shows no rows.
     */
    override fun getItemCount() = phonebookEntryDetails.size
}
