/*
 * Shows the news list and forwards notification taps straight to a news detail screen. When the
 * view is created, checkForNotificationStart runs first. If it has navigated away, or is about to,
 * nothing else happens. Otherwise the loading screen is shown, and a coroutine fetches the news on
 * the IO dispatcher, maps each News to a NewsElement and refreshes the adapter. A NewsViewModel
 * scoped to the news navigation graph passes the selected news id to the detail destination. The
 * newsClickable flag is set on each resume and cleared by the first tap, so quick repeated taps
 * navigate only once.
 */
package ch.garrenia.zeiterfassung.activities.main.news.newsList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.news.NewsViewModel
import ch.garrenia.zeiterfassung.data.News
import ch.garrenia.zeiterfassung.databinding.FragmentNewsListBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Fragment to display a list of all the news
 */
class NewsListFragment : MainActivityFragment() {
    /**
     * Binding of the fragment's views
     */
    private var binding: FragmentNewsListBinding? = null

    /**
     * List containing all news
     */
    internal val newsElementList: MutableList<NewsElement> = mutableListOf()

    /**
     * Adapter of container for all news
     */
    private lateinit var adapter: NewsListAdapter

    /**
     * SimpleDateFormat which is used to format the news dates
     */
    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("dd. MMMM yyyy", Locale.GERMAN) }

    /**
     * ViewModel to communicate with the underlying data for the news
     */
    private val newsViewModel: NewsViewModel by navGraphViewModels(R.id.main_nav_graph_news)

    /**
     * Boolean which indicates whether news are clickable
     */
    private var newsClickable = false

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNewsListBinding.inflate(inflater, container, false)

        // This must run before loadList, because the adapter is lateinit and loadList calls
        // notifyDataSetChanged on it.
        setupRecyclerView(binding!!.newsListRecyclerView)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A true result means navigation has left or is leaving this graph, so no loading screen
        // is shown and no list is loaded.
        if (checkForNotificationStart()) return

        mainActivity?.setActionBarVisibility(true)
        mainActivity?.setLoadingScreenVisibility(true)

        loadList()
    }

    override fun onResume() {
        super.onResume()

        newsClickable = true
    }

    override fun onDestroyView() {
        // Later asynchronous steps reach the views only through binding?., so they do nothing once
        // the view is destroyed.
        binding = null
        super.onDestroyView()
    }

    @Suppress("DuplicatedCode")
    private fun checkForNotificationStart(): Boolean {
        // check if we are still in this fragment's navGraph
        val navId = findNavController().currentDestination?.parent?.id
        // The parent of the current destination must be the news graph, or the graph-scoped view
        // model lookup below would fail.
        if (navId != R.id.main_nav_graph_news) {
            if (Timber.treeCount() > 0) Timber.d("no longer in newsGraph.")
            return true
        }

        // The lookup throws IllegalArgumentException when the news graph is no longer on the back
        // stack, which can happen between the check above and this access.
        val newsViewModel = try {
            newsViewModel
        } catch (e: IllegalArgumentException) {
            if (Timber.treeCount() > 0) Timber.w(e, "navigated away from newsGraph after previous check.")
            return true
        }

        // check if we may be starting the fragment from a notification click
        if (!newsViewModel.isNotificationStart) {
            // A missing id or a negative one means a normal start. An id such as 42 stores the
            // selection and opens the detail screen directly.
            val newsId = arguments?.let { NewsListFragmentArgs.fromBundle(it).newsId }
            if (newsId != null && newsId >= 0) {
                newsViewModel.isNotificationStart = true
                newsViewModel.selectedNewsId.postValue(newsId)
                // Resetting the argument to -1 stops the same news from reopening when the user
                // comes back to this list.
                arguments?.putLong("newsId", -1)
                val direction = NewsListFragmentDirections.actionOpenNews()
                findNavController().navigate(direction)
                return true
            }
        }

        // On a normal start, any earlier selection is cleared so the detail screen cannot show a
        // stale id.
        newsViewModel.isNotificationStart = false
        newsViewModel.selectedNewsId.postValue(null)
        return false
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        // The callback ignores null items and any tap that comes while newsClickable is false.
        adapter = NewsListAdapter(newsElementList) {
            if (newsClickable && it != null) {
                newsClickable = false
                newsPressed(it.news)
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(context)

        recyclerView.adapter = adapter
    }

    /**
     * Async function to load the news into the list
     */
    private fun loadList() = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        mainActivity?.updateBadgesAsync()

        addDataToList()

        // This is posted to the RecyclerView's queue so the refresh runs on the UI thread.
        binding?.newsListRecyclerView?.post { adapter.notifyDataSetChanged() }

        mainActivity?.setLoadingScreenVisibility(false)

        binding?.newsListNoDataLayout?.root?.let { layout ->
            layout.post {
                // The empty state depends only on the list contents, so after a failed first load
                // it is shown, while after a failed reload the old items stay visible.
                layout.visibility = if (newsElementList.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Async function to add news to NewsElements, which are then added to the list
     */
    private suspend fun addDataToList() {
        try {
            // A null result, whether from the repository or a missing application or manager, is
            // handled like a failure: a toast, and the list is left unchanged.
            val newsList = withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager?.loadNewsRemote()
            } ?: run {
                if (Timber.treeCount() > 0) Timber.e("couldn't load news.")
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, getString(R.string.news_news_can_not_be_loaded), Toast.LENGTH_LONG).show()
                }
                return
            }

            // The list is cleared only after a successful load, so earlier entries survive a
            // failed reload.
            newsElementList.clear()
            // The thumbnail is hidden when its URL is null. The category is shown only when it is
            // not empty, and a null category becomes "".
            newsList.forEach {
                newsElementList.add(
                        NewsElement(
                                it,
                                it.thumbnailUrl,
                                if (it.thumbnailUrl == null) View.GONE else View.VISIBLE,
                                dateFormat.format(it.date),
                                it.title,
                                it.category ?: "",
                                if (it.category.isNullOrEmpty()) View.GONE else View.VISIBLE,
                                it.leadText,
                        )
                )
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "couldn't load news.")
            withContext(Dispatchers.Main) {
                Toast.makeText(context, getString(R.string.news_news_can_not_be_loaded), Toast.LENGTH_LONG).show()
            }
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "couldn't load news.")
            withContext(Dispatchers.Main) {
                Toast.makeText(context, getString(R.string.news_news_can_not_be_loaded), Toast.LENGTH_LONG).show()
            }
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0) Timber.i(e, "user deactivated")
            mainActivity?.logout()
        }
    }

    private fun newsPressed(news: News) {
        // postValue updates the shared selection asynchronously, and the detail destination reads
        // it from the graph-scoped view model.
        newsViewModel.selectedNewsId.postValue(news.id)

        val direction = NewsListFragmentDirections.actionOpenNews()
        findNavController().navigate(direction)
    }
}
