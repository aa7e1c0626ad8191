/*
 * Shows a list of customers in a RecyclerView, with one row per Customer showing its name, and
 * reports row taps through a ClickListener. Rows are bound by index into the list passed to the
 * constructor. A tap is forwarded with its adapter position, so the listener can look up the same
 * list entry.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogBasic.customerList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.Customer

class CustomerListAdapter(private val customerList: List<Customer>) :
    RecyclerView.Adapter<CustomerListAdapter.ViewHolder>() {

    companion object {
        /**
         * Stored in the companion object, so one listener is shared by every adapter instance and
         * the last setOnItemClickListener call wins. It must be set before the first tap, since
         * reading an unset lateinit throws.
         */
        private lateinit var clickListener: ClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.element_customer_list,
            parent,
            false
        )

        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val customerName: TextView

        init {

            view.setOnClickListener(this)

            customerName = view.findViewById<TextView>(R.id.customer_list_element_customer_name)!!
        }

        override fun onClick(view: View?) {

            // adapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being removed
            // or rebound. Such clicks are not forwarded to the listener.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            clickListener.onItemClick(adapterPosition, view)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val customer = customerList[position]

        holder.customerName.text = customer.customerName
    }

    override fun getItemCount(): Int {
        return customerList.size
    }

    fun setOnItemClickListener(clickListener: ClickListener) {

        CustomerListAdapter.clickListener = clickListener
    }

    interface ClickListener {
        fun onItemClick(position: Int, v: View?)
    }
}
