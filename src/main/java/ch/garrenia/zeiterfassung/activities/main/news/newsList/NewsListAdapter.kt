/*
 * Binds NewsElement rows through the data-binding base adapter and reports taps as the tapped
 * element. Each holder lets the base class bind first, then clips the row background and loads the
 * thumbnail.
 */
package ch.garrenia.zeiterfassung.activities.main.news.newsList

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import ch.garrenia.zeiterfassung.BaseRecyclerViewAdapter
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.databinding.ElementNewsListBinding
import coil.load

class NewsListAdapter(
    private val newsElements: List<NewsElement>,
    private val newsClicked: (NewsElement?) -> Unit,
) : BaseRecyclerViewAdapter({ _, position -> newsClicked(newsElements.getOrNull(position)) }) {
  inner class NewsListViewHolder(binding: ViewDataBinding) :
      BaseRecyclerViewAdapter.BaseViewHolder(
          binding, { _, position -> newsClicked(newsElements.getOrNull(position)) }
      ) {
    override fun bind(item: Any) {
      super.bind(item)
      (binding as? ElementNewsListBinding)?.apply {
        // setClipToOutline exists only from API 21, so older devices skip the clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          newsListElementBackground.setClipToOutline(true)
        }
        (item as? NewsElement)?.let {
          // Coil shows the placeholder drawable until the thumbnail URL has loaded.
          newsListElementImageView.apply { load(it.thumbnailUrl) { placeholder(R.drawable.placeholder_image) } }
        }
      }
    }
  }

  // viewType is inflated directly as a layout resource id.
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
      DataBindingUtil.inflate<ViewDataBinding>(
              LayoutInflater.from(parent.context), viewType, parent, false
          )
          .let { NewsListViewHolder(it) }

  override fun getItemCount(): Int = newsElements.size

  // Unlike the click path, this indexes directly and throws on an out-of-range position.
  override fun getItemForPosition(position: Int): Any = newsElements[position]

  override fun getLayoutIdForPosition(position: Int): Int = R.layout.element_news_list
}
