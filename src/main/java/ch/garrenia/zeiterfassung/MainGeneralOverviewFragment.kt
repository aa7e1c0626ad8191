/*
 * Serves as the base for list screens that load their rows asynchronously and show them in a
 * RecyclerView with pull-to-refresh. On creation it shows the activity's loading screen and runs
 * the subclass's loadElements, which reports back through succeededToLoadList or failedToLoadList.
 * Both end in loadingFinished, which stops the refresh spinner, toggles the empty-state layout and
 * hides the loading screen. Rows live in one mutable list that the adapter is handed directly, and
 * clicks are filtered here before the wrapped object goes to the subclass.
 */
package ch.garrenia.zeiterfassung

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.data.GeneralOverviewListElement
import ch.garrenia.zeiterfassung.databinding.GeneralOverviewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

abstract class MainGeneralOverviewFragment<T : Any> : MainActivityFragment {

    /**
     * Must be non-null when onViewCreated runs, or neither the refresh listener nor the adapter is
     * set up; it is cleared in onDestroyView so destroyed views are not held.
     */
    protected var generalOverviewBinding :GeneralOverviewBinding? = null
    private val _elements = mutableListOf<GeneralOverviewListElement<T?>>()
    /**
     * Exposes the backing list itself as a read-only view, not a copy.
     */
    protected val elements :List<GeneralOverviewListElement<T?>>
        get() = _elements

    /**
     * False until the first onResume and again after each accepted click, so at most one click is
     * forwarded per resume.
     */
    private var elementClickable = false

    private var adapter :GeneralOverviewListAdapter<T?>? = null

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainActivity?.setLoadingScreenVisibility(true)

        // loadElements starts once the lifecycle reaches CREATED and is suspended while the
        // lifecycle is below that state.
        lifecycleScope.launchWhenCreated {
            loadElements()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        generalOverviewBinding?.let { generalOverviewBinding ->
            setupSwipeRefreshLayout(generalOverviewBinding.generalOverviewListSwipeRefreshLayout)
            setupRecyclerView(generalOverviewBinding.generalOverviewListRecyclerView)
            // Uses whatever is loaded so far; loadingFinished sets it again once loading ends.
            generalOverviewBinding.generalOverviewListNoDataLayout.root.visibility = if (elements.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        elementClickable = true
    }

    override fun onDestroyView() {
        generalOverviewBinding = null
        super.onDestroyView()
    }

    protected open fun loadingFinished() {
        generalOverviewBinding?.generalOverviewListSwipeRefreshLayout?.isRefreshing = false
        generalOverviewBinding?.generalOverviewListNoDataLayout?.root?.visibility = if(elements.isEmpty()) View.VISIBLE else View.GONE
        mainActivity?.setLoadingScreenVisibility(false)
    }

    protected fun failedToLoadList(@StringRes messageRes :Int) {
        Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show()
        loadingFinished()
    }

    protected fun failedToLoadList(message :CharSequence) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        loadingFinished()
    }

    protected suspend fun succeededToLoadList(elements :List<GeneralOverviewListElement<T?>>) {
        withContext(Dispatchers.Main) {
            // Replaces rather than appends, so a pull-to-refresh reload does not duplicate rows.
            _elements.clear()
            _elements.addAll(elements)
            generalOverviewBinding?.generalOverviewListRecyclerView?.apply {
                // The list is changed and the adapter notified together on Main, because the caller may run off Main.
                this@MainGeneralOverviewFragment.adapter?.notifyDataSetChanged()
            }
            loadingFinished()
        }
    }

    /**
     * The change is applied at once on the calling thread, while the adapter notification and
     * empty-state update are posted to the views' queues; loadingFinished is not called here.
     */
    protected fun updateRecyclerViewList(listChanges :MutableList<GeneralOverviewListElement<T?>>.() -> Unit) {
        _elements.listChanges()
        generalOverviewBinding?.generalOverviewListRecyclerView?.apply {
            post {
                this@MainGeneralOverviewFragment.adapter?.notifyDataSetChanged()
            }
        }
        generalOverviewBinding?.generalOverviewListNoDataLayout?.root?.apply {
            post {
                visibility = if(elements.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun setupSwipeRefreshLayout(swipeRefreshLayout :SwipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener {
            lifecycleScope.launchWhenCreated {
                loadElements()
            }
        }
    }

    private fun setupRecyclerView(recyclerView :RecyclerView) {
        // The adapter gets the live elements list, so later changes only need a
        // notifyDataSetChanged.
        adapter = GeneralOverviewListAdapter(elements) { element -> onElementClicked(element) }
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
    }

    protected abstract suspend fun loadElements()
    protected abstract fun onElementClicked(element :T?)

    private fun onElementClicked(element :GeneralOverviewListElement<T?>?) {
        if(element == null) {
            Timber.w("onElementClicked: element is null")
            return
        }

        // Example: once a click has set the flag to false, a second tap before the next onResume
        // is dropped here.
        if(!elementClickable) {
            Timber.v("onElementClicked: not clickable")
            return
        }

        if(!element.enabled) {
            Timber.v("onElementClicked: element is disabled")
            return
        }

        elementClickable = false
        Timber.d("onElementClicked: titleBold: ${element.titleBold}, titleNormal: ${element.titleNormal}, dateString1: ${element.dateString1}, dateString2: ${element.dateString2}")

        onElementClicked(element.originalObject)
    }
}
