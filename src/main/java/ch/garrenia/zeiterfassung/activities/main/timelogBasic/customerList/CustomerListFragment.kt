/*
 * Shows a searchable list of customers loaded from the repository, and writes the tapped customer
 * into the new entry held by the nav-graph-scoped view model before navigating on to time input.
 * loadList fetches into completeList and customerList, then search rebuilds customerList from
 * completeList for the current term. The adapter is built with customerList, and every change to
 * that list is followed by a posted notifyDataSetChanged. onResume clears the entry's customer and
 * re-enables taps, while the click listener disables taps after the first one until the next
 * resume.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogBasic.customerList

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.timelogBasic.TimelogBasicViewModel
import ch.garrenia.zeiterfassung.data.Customer
import ch.garrenia.zeiterfassung.data.Entry
import ch.garrenia.zeiterfassung.databinding.FragmentCustomerListBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.helper.KeyboardHelper
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class CustomerListFragment :
    MainActivityFragment(R.layout.fragment_customer_list) {

    // Binding
    private var binding: FragmentCustomerListBinding? = null

    // Adapter
    private lateinit var adapter: CustomerListAdapter

    // Model
    private val timelogBasicViewModel: TimelogBasicViewModel by navGraphViewModels(R.id.main_nav_graph_timelog_basic)

    // Data
    private val customerList: MutableList<Customer> = ArrayList()
    /**
     * Holds every loaded customer in sorted order and is never filtered, so search can always
     * rebuild customerList from it.
     */
    internal val completeList: MutableList<Customer> = ArrayList()

    // Entry
    private var entry: Entry? = null

    // Control-helper
    private var customerClickable = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The parent is not attached here because the fragment returns the root view itself.
        val fragmentBinding = FragmentCustomerListBinding.inflate(inflater, container, false)

        // set up ui
        setupRecyclerView(fragmentBinding.customerListRecyclerView)
        setupSearchEditText(fragmentBinding.customerListSearchTextInputEditText)

        // The setup calls receive the views directly, so they work before binding is assigned.
        binding = fragmentBinding

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // load or reload list
        loadList()
    }

    override fun onResume() {
        super.onResume()

        // receive data
        entry = timelogBasicViewModel.newEntry

        // reset
        resetEntry()
        removeFocusFromEditText()
        mainActivity?.setLoadingScreenVisibility(false)
        // Taps are enabled only after the customer has been reset and the loading screen hidden.
        customerClickable = true
    }

    override fun onDestroyView() {
        // Posted callbacks reach the views through binding?., so they do nothing once it is null.
        binding = null
        super.onDestroyView()
    }

    /**
     * Sets up the recycler view with [CustomerListAdapter] handling all click actions.
     * @param customerListRecyclerView: RecyclerView in [R.id.customer_list_recycler_view]
     */
    private fun setupRecyclerView(customerListRecyclerView: RecyclerView) {
        // init recycler view
        adapter = CustomerListAdapter(customerList)
        customerListRecyclerView.layoutManager = LinearLayoutManager(context)
        customerListRecyclerView.itemAnimator = DefaultItemAnimator()
        customerListRecyclerView.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
        customerListRecyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : CustomerListAdapter.ClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // The first tap clears the flag, and further taps are ignored until onResume sets
                // it again, so a quick double tap navigates only once.
                if (customerClickable) {
                    customerClickable = false
                    customerPressed(position)
                }
            }
        })
    }

    /**
     * Fills the search field with corresponding search behaviour.
     *
     * @param customerListSearchTextInputEditText: TextInputEditText in [R.id.customer_list_search_text_input_edit_text]
     */
    private fun setupSearchEditText(customerListSearchTextInputEditText: EditText) {
        // Hides the keyboard when focus leaves the field, for example when removeFocusFromEditText
        // moves focus to the background.
        customerListSearchTextInputEditText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) KeyboardHelper.hideKeyboard(v)
        }
        customerListSearchTextInputEditText.addTextChangedListener(object : TextWatcher {
            /**
             * Search customer list for given pattern.
             * @param s: Editable with pattern to search for.
             */
            override fun afterTextChanged(s: Editable?) {
                // Every edit filters the list again; clearing the text gives an empty term, which
                // every name contains, so the full list comes back.
                s?.let { search(it.toString()) }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Resets the customer data of the entry.
     */
    private fun resetEntry() {
        // The cleared entry is written back to the view model so that later screens do not see the
        // old customer.
        this.entry?.customerName = null
        this.entry?.removeCustomerId()
        this.timelogBasicViewModel.newEntry = this.entry
    }

    /**
     * Removes focus from edit text by removing focus and setting focusable to background.
     */
    private fun removeFocusFromEditText() {
        binding?.customerListSearchTextInputEditText?.clearFocus()
        // Taking focus away needs another view to accept it, so the background view requests it.
        binding?.customerListBackground?.requestFocus()
    }

    /**
     * Triggers loading and fills the list. Reapplies search.
     */
    private fun loadList() = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        // If the load fails, both lists keep their previous contents.
        addDataToList()
        // Posting defers the refresh to the view's message queue.
        binding?.customerListRecyclerView?.post {
            adapter.notifyDataSetChanged()
        }
        binding?.customerListNoDataLayout?.root?.let { noDataRoot ->
            noDataRoot.post {
                // Checks completeList, not the filtered list, so a search with no matches does not
                // show the no-data layout.
                noDataRoot.visibility =
                    if (completeList.isEmpty()) View.VISIBLE else View.GONE
            }
        }
        // Applies the current search text again after a reload. Because search rebuilds
        // customerList from completeList, the filter is kept.
        search(binding?.customerListSearchTextInputEditText?.text?.toString() ?: "")
    }

    /**
     * Loads the list of customers from api.
     */
    private suspend fun addDataToList() {
        try {
            val remoteCustomers = withContext(Dispatchers.IO) {
                // The result is null if intranetApplication or repositoryManager is null, or if
                // the repository returns null, and each of these cases is reported as a failed
                // load.
                intranetApplication?.repositoryManager?.loadTimelogBasicCustomersRemote()
            }
            if (remoteCustomers == null) {
                // Logs only when a Timber tree is planted.
                if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "couldn't load customers.")
                // no data
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        getString(R.string.customer_list_could_not_load_customers),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return
            }
            // Both lists are cleared only after a successful load, so a failure never empties a
            // list that is already shown.
            customerList.clear()
            completeList.clear()
            for (dto in remoteCustomers) {
                customerList.add(dto)
                completeList.add(dto)
            }
            // Sorting uses Customer's natural ordering.
            customerList.sort()
            completeList.sort()
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "couldn't load customers.")
            // could not load
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    getString(R.string.customer_list_could_not_load_customers),
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "couldn't load customers.")
            // wrong data
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    getString(R.string.customer_list_could_not_load_customers),
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0) Timber.i(e, "user deactivated")
            // A deactivated user is logged out instead of being shown the load-failure toast.
            mainActivity?.logout()
        }
    }

    /**
     * Sets new entry data to selected customer and navigates further.
     *
     * @param position: position of pressed item.
     */
    private fun customerPressed(position: Int) {
        // The entry's creation date is the moment the customer is selected.
        entry?.creationDate = Date(System.currentTimeMillis())
        // position indexes the filtered customerList, which is the list the adapter displays.
        entry?.customerName = customerList[position].customerName
        entry?.setCustomerId(customerList[position].customerId)

        gotoEnterTimeFragment()
    }

    /**
     * Stores the entry and navigates to the time input via Directions.
     */
    private fun gotoEnterTimeFragment() {
        // update data
        this.timelogBasicViewModel.newEntry = this.entry

        // The boolean resource picks the destination: the timespan input when it is true,
        // otherwise the other time input.
        val action =
            if (this.resources.getBoolean(R.bool.timelog_basic_enter_timespan)) CustomerListFragmentDirections.actionCustomerSelectedTimespan()
            else CustomerListFragmentDirections.actionCustomerSelected()

        findNavController().navigate(action)
    }

    /**
     * Filters [CustomerListFragment.customerList] by entered search term.
     *
     * @param searchTerm: data to be searched for.
     */
    private fun search(searchTerm: String) {
        customerList.clear()

        for (c in completeList) {
            // The match is a case-insensitive substring: the term "ag" matches "Garage AG" and
            // "Agora".
            if (c.customerName.contains(searchTerm, true)) {
                customerList.add(c)
            }
        }

        // completeList is already sorted, so this sort keeps the filtered order consistent with
        // it.
        customerList.sort()

        binding?.customerListRecyclerView?.post {
            adapter.notifyDataSetChanged()
        }
    }
}
