/*
 * Shows a list of customers by name and reports a tapped customer to the given listener. Each
 * row's holder installs its click handler once, when it is created, while onBindViewHolder only
 * updates the name text. The handler therefore looks up the customer at click time from the
 * holder's current position.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.customerList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Customer

/**
 * Adapter for a recycler list that displays customers.
 * */
class CustomerListAdapter(
    private val customerList: List<Customer>,
    private val customerClickListener: CustomerClickListener,
) : RecyclerView.Adapter<CustomerListAdapter.ViewHolder>() {
    // Holds the views of one customer list element.
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val customerName: TextView = view.findViewById(R.id.customer_list_element_customer_name)!!

        init {
            view.setOnClickListener {
                /* Falls back to matching by the displayed customer name
                 * when the adapter position is out of range.
                 *  */
                if (adapterPosition in 0..customerList.lastIndex) {
                    customerClickListener.customerClicked(customerList[adapterPosition])
                } else {
                    // If several customers share a name, the first match wins. If nothing matches,
                    // the click is ignored.
                    val clickedCustomer = customerList.find { it.name == customerName.text }
                        ?: return@setOnClickListener
                    customerClickListener.customerClicked(clickedCustomer)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.element_customer_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val customer = customerList[position]
        holder.customerName.text = customer.name
    }

    override fun getItemCount(): Int = customerList.size
}
