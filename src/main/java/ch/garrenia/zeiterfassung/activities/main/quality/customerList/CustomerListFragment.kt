/*
 * Shows a searchable list of customers for the quality report and hands the chosen one to the
 * shared view model before navigating to the checklists. onCreateView wires the RecyclerView and
 * the search field, and onViewCreated shows the loading screen and starts observing the customers.
 * Each emission replaces completeList and re-applies the current search text, which refills
 * customerList, the list instance given to the adapter. onResume clears the previous selection and
 * allows clicks again.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.customerList

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.activities.main.quality.QualityReportFragment
import ch.garrenia.zeiterfassung.databinding.FragmentQualityReportCustomerListBinding
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Customer

class CustomerListFragment : QualityReportFragment() {

    private var binding: FragmentQualityReportCustomerListBinding? = null

    /**
     * Cleared on the first tap so a second tap before navigation does not navigate twice; set back
     * to true only in onResume.
     */
    private var customerClickable = false
    /**
     * The filtered rows. This same instance is passed to CustomerListAdapter, so it is cleared and
     * refilled, never reassigned.
     */
    private val customerList: MutableList<Customer> = mutableListOf()
    /**
     * Every customer from the last non-null emission; search always filters from this list.
     */
    private val completeList: MutableList<Customer> = mutableListOf()
    private lateinit var adapter: CustomerListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val customerListBinding = FragmentQualityReportCustomerListBinding.inflate(inflater, container, false)
        val recyclerView = customerListBinding.qualityReportCustomerListRecyclerView

        setupRecyclerView(recyclerView)

        val qualityReportCustomerListSearchTextInputEditText = customerListBinding.qualityReportCustomerListSearchTextInputEditText
        setupSearchEditText(qualityReportCustomerListSearchTextInputEditText)

        // Set to null in onDestroyView, so every later use goes through safe calls and does
        // nothing once the view is gone.
        binding = customerListBinding

        return customerListBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays visible until showData receives a non-null list; if loadCustomers returns null,
        // nothing hides it.
        mainActivity?.setLoadingScreenVisibility(true)
        loadList()
    }

    override fun onResume() {
        super.onResume()

        // Returning from the checklists back to this screen starts with no customer selected.
        qualityReportViewModel.selectedCustomerId.value = null

        removeFocusFromEditText()

        customerClickable = true
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        adapter = CustomerListAdapter(customerList, object :
            CustomerClickListener {
            override fun customerClicked(customer: Customer) {
                if (customerClickable) {
                    customerClickable = false
                    customerPressed(customer)
                }
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
    }

    private fun setupSearchEditText(searchEditText: EditText) {
        searchEditText.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                // Fires when focus leaves the field, including when removeFocusFromEditText moves
                // it to the background view.
                hideKeyboardFrom(requireContext(), searchEditText)
            }
        }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Filters on every edit, so the rows follow the field keystroke by keystroke.
                    search(s.toString())
                }
            }
        })
    }

    private fun loadList() {
        val data = qualityReportViewModel.loadCustomers()

        // Tied to the view lifecycle. A null emission keeps the current rows and leaves the
        // loading screen as it is.
        data?.observe(viewLifecycleOwner, {
            if (it == null) {
                return@observe
            }

            showData(it)
        })
    }

    private fun showData(customers: List<Customer>) {
        completeList.clear()
        completeList.addAll(customers)

        // Posted to the view's queue, so the refresh runs on the UI thread after the current
        // callback.
        binding?.qualityReportCustomerListRecyclerView?.post {
            adapter.notifyDataSetChanged()
        }

        mainActivity?.setLoadingScreenVisibility(false)

        binding?.qualityReportCustomerListNoDataLayout?.root?.let {
            it.post {
                it.visibility = if (customers.isEmpty()) View.VISIBLE else View.GONE
            }
        }

        // Re-applies the user's current filter to the fresh data; without a binding the empty
        // fallback is used as the term.
        val s = binding?.qualityReportCustomerListSearchTextInputEditText?.text?.toString() ?: ""

        search(s)
    }

    private fun removeFocusFromEditText() {
        binding?.qualityReportCustomerListSearchTextInputEditText?.clearFocus()
        binding?.qualityReportCustomerListBackground?.requestFocus()
    }

    private fun customerPressed(customer: Customer) {
        // postValue delivers the id asynchronously, while onResume clears it with a direct
        // assignment.
        qualityReportViewModel.selectedCustomerId.postValue(customer.id)
        val action = CustomerListFragmentDirections.actionGotoChecklists()
        findNavController().navigate(action)
    }

    private fun search(searchTerm: String) {
        customerList.clear()

        for(customer in completeList) {
            // Case-insensitive substring match on the name: "ller" matches both "Müller AG" and
            // "KELLER".
            if(customer.name.contains(searchTerm, true)) {
                customerList.add(customer)
            }
        }

        binding?.qualityReportCustomerListRecyclerView?.post{
            adapter.notifyDataSetChanged()
        }
    }

    private fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 request no special hide behaviour; the field's window token identifies the
        // window.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
