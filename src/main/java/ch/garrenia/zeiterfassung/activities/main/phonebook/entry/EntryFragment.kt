/*
 * Shows the phonebook entry selected in a view model shared across the phonebook navigation graph
 * as a list: a picture row, a name row, then one row for each non-empty contact or info field. The
 * detail list is one mutable list that the adapter holds by reference. onCreateView builds the
 * adapter around that list, and onViewCreated then refills it and notifies the adapter. Tapping a
 * phone row opens the dialer and tapping an email row opens a mail composer. A flag blocks further
 * taps from the moment an activity is launched until the fragment resumes or the launch turns out
 * to be impossible.
 */
package ch.garrenia.zeiterfassung.activities.main.phonebook.entry

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.phonebook.PhonebookViewModel
import ch.garrenia.zeiterfassung.data.PhonebookEntry
import ch.garrenia.zeiterfassung.databinding.FragmentPhonebookEntryBinding
import timber.log.Timber

/**
 * Phonebook Entry
 */
class EntryFragment : MainActivityFragment() {

    /**
     * Scoped to the phonebook navigation graph, so the entry chosen on another screen of that
     * graph can be read here.
     */
    private val phonebookViewModel: PhonebookViewModel by navGraphViewModels(R.id.main_nav_graph_phonebook)

    /**
     * Only set between onCreateView and onDestroyView, so it is nulled to avoid holding views
     * after they are destroyed.
     */
    private var binding: FragmentPhonebookEntryBinding? = null

    private var phonebookEntry: PhonebookEntry? = null

    /**
     * The adapter and the fragment share phonebookEntryDetails as one list instance, so
     * setupContent must mutate it in place; assigning a new list would leave the adapter showing
     * the old one.
     */
    private lateinit var adapter: EntryDetailsAdapter
    private val phonebookEntryDetails = mutableListOf<EntryDetailElement>()

    /**
     * False until onResume; cleared by onDetailClicked before it launches anything, and set back
     * to true in onResume, for INFO rows, or when no app can handle the intent.
     */
    private var phonebookEntryDetailsClickable = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentPhonebookEntryBinding.inflate(inflater, container, false)
        // Must run before onViewCreated, because setupContent calls the lateinit adapter.
        setupRecyclerView(binding!!.phonebookEntryRecyclerView)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If nothing is selected this is null, and the screen shows a null picture URL, the
        // default name and no detail rows.
        phonebookEntry = phonebookViewModel.selectedPhonebookEntry

        setupContent()
    }

    override fun onResume() {
        super.onResume()

        mainActivity?.setLoadingScreenVisibility(false)

        phonebookEntryDetailsClickable = true
    }

    override fun onDestroyView() {
        binding = null

        super.onDestroyView()
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        adapter = EntryDetailsAdapter(phonebookEntryDetails, { detail -> onDetailClicked(detail) })

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun onDetailClicked(detail: EntryDetailElement.Detail) {
        // Ignores taps while an earlier tap's activity is still being launched, so a double tap
        // cannot start two dialers or composers.
        if (!phonebookEntryDetailsClickable)
            return

        phonebookEntryDetailsClickable = false

        when (detail.type) {
            EntryDetailType.PHONE -> {
                phoneNumberPressed(detail.text)
            }
            EntryDetailType.EMAIL -> {
                emailPressed(detail.text)
            }
            // INFO rows launch nothing, so the flag is restored straight away.
            EntryDetailType.INFO -> {
                phonebookEntryDetailsClickable = true
            }
            else -> {
            }
        }
    }

    /**
     * Example: an entry with only an email and a mobile number gives four rows in this fixed
     * order: picture, name, email, mobile.
     */
    private fun setupContent() {
        // Fragment fields outlive the view, so without clearing, a recreated view would append a
        // second copy of every row.
        phonebookEntryDetails.clear()

        phonebookEntryDetails.add(EntryDetailElement.ProfilePicture(phonebookEntry?.profileImageUrl))
        val name =
            phonebookEntry?.combinedName
                ?: getString(R.string.default_phonebook_entry_name)
        phonebookEntryDetails.add(EntryDetailElement.Name(name))

        addDetail(EntryDetailType.EMAIL, R.string.phonebook_entry_detail_element_label_email, phonebookEntry?.email)
        addDetail(EntryDetailType.PHONE, R.string.phonebook_entry_detail_element_label_telephone, phonebookEntry?.phoneNumber)
        addDetail(EntryDetailType.PHONE, R.string.phonebook_entry_detail_element_label_mobile, phonebookEntry?.mobilePhoneNumber)
        addDetail(EntryDetailType.PHONE, R.string.phonebook_entry_detail_element_label_emergency, phonebookEntry?.emergencyPhoneNumber)
        addDetail(EntryDetailType.INFO, R.string.phonebook_entry_detail_element_label_workplace, phonebookEntry?.workplace)
        addDetail(EntryDetailType.INFO, R.string.phonebook_entry_detail_element_label_profession, phonebookEntry?.profession)
        addDetail(EntryDetailType.INFO, R.string.phonebook_entry_detail_element_label_cost_center, phonebookEntry?.costCenter)

        // notifyDataSetChanged is posted to the RecyclerView's message queue instead of being
        // called during onViewCreated; a null binding skips it.
        binding?.phonebookEntryRecyclerView?.post {
            adapter.notifyDataSetChanged()

        }
    }

    private fun emailPressed(email: String) {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps, and the recipient
        // is passed as a one-element EXTRA_EMAIL array.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.type = "text/plain"
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))

        // A null result means no installed activity accepts the intent, so the fragment shows a
        // toast instead of crashing in startActivity.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        } else {
            if (Timber.treeCount() > 0)
                Timber.w("couldn't find an Activity to send email.")
            Toast.makeText(
                requireContext(),
                getString(R.string.phonebook_entry_cannot_send_email),
                Toast.LENGTH_LONG
            ).show()

            // Nothing was launched and onResume will not run, so taps are re-enabled here.
            phonebookEntryDetailsClickable = true
        }
    }

    private fun phoneNumberPressed(phoneNumber: String) {
        val intent =
            Intent(Intent.ACTION_DIAL)
        // The stored number is placed into the tel: URI as it is, and ACTION_DIAL only pre-fills
        // the dialer, without placing the call.
        intent.data = Uri.parse("tel:$phoneNumber")

        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        } else {
            if (Timber.treeCount() > 0)
                Timber.w("couldn't find an Activity to dial the phone number.")
            Toast.makeText(
                requireContext(),
                getString(R.string.phonebook_entry_cannot_dial_phone_number),
                Toast.LENGTH_LONG
            ).show()

            phonebookEntryDetailsClickable = true
        }
    }

    /**
     * Add a new detail to the phonebook entry details if it's not null or empty
     *
     * @param type the type of the detail
     * @param label the resource id of the string that should be used as the label for the detail
     * @param nullableString the nullable String that shall be displayed in the Fragment
     */
    private fun addDetail(type: EntryDetailType, label: Int, nullableString: String?) {
        // Null and empty strings add no row, but a whitespace-only value still does.
        if (nullableString.isNullOrEmpty())
            return

        phonebookEntryDetails.add(
            EntryDetailElement.Detail(
                type,
                label,
                nullableString
            )
        )
    }
}
