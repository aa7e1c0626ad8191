/*
 * Pairs a customer id with a name, and sorting a list of customers orders them by name alone.
 */
package ch.garrenia.zeiterfassung.data

/** Holds customer information */
data class Customer(val customerId: Long, val customerName: String) : Comparable<Customer> {
  override fun compareTo(other: Customer): Int {
    // The comparison is case-sensitive, so "Zug" sorts before "aarau", and the id plays no part in
    // the order.
    return this.customerName.compareTo(other.customerName)
  }
}
