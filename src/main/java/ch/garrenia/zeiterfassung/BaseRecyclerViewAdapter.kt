/*
 * Generic RecyclerView adapter that inflates every row through data binding and binds the row's
 * item to the layout's `item` variable. Subclasses supply only the item and the layout id for a
 * position. That layout id doubles as the view type. An optional click callback receives the row's
 * binding and its adapter position.
 */
package ch.garrenia.zeiterfassung

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter (
    protected val onClick: ((ViewDataBinding, Int) -> Unit)? = null
) : RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder>() {

    /**
     * viewType is the layout resource id from getItemViewType, so it is passed straight to
     * inflation; attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                viewType,
                parent,
                false
            ),
            onClick
        )

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(getItemForPosition(position))
    }

    override fun getItemViewType(position: Int) =
        getLayoutIdForPosition(position)

    protected abstract fun getItemForPosition(position: Int): Any
    protected abstract fun getLayoutIdForPosition(position: Int): Int


    open inner class BaseViewHolder (
        protected val binding: ViewDataBinding,
        onClick: ((ViewDataBinding, Int) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            if (onClick != null) {
                binding.root.setOnClickListener {
                    // adapterPosition is read when the click happens, not when the holder is
                    // created, so it reflects the holder's current row.
                    onClick.invoke(binding, adapterPosition)
                }
            }
        }

        open fun bind (item: Any) {
            binding.setVariable(BR.item, item)
            binding.executePendingBindings()
        }
    }
}
