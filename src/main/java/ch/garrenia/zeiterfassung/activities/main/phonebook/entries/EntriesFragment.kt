/*
 * Shows a searchable phonebook list for the main screen. After the view is created, a coroutine
 * fetches entries on the IO dispatcher. They go into two sorted lists: completeList holds
 * everything, and phonebookEntries holds the filtered subset that the adapter displays. Every edit
 * of the search field rebuilds the subset from completeList. Tapping a row stores that entry in
 * the nav-graph-scoped PhonebookViewModel and navigates to the detail destination. Load failures
 * show a toast, while a UserDeactivatedException logs the user out.
 */
package ch.garrenia.zeiterfassung.activities.main.phonebook.entries

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.phonebook.PhonebookViewModel
import ch.garrenia.zeiterfassung.data.PhonebookEntry
import ch.garrenia.zeiterfassung.databinding.FragmentPhonebookEntriesBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException

class EntriesFragment : MainActivityFragment() {
    /**
     * Nulled in onDestroyView, so coroutine and post callbacks reach views only through safe
     * calls.
     */
    private var binding: FragmentPhonebookEntriesBinding? = null
    /**
     * Scoped to main_nav_graph_phonebook, so the detail destination sees the same
     * selectedPhonebookEntry.
     */
    private val phonebookViewModel: PhonebookViewModel by navGraphViewModels(R.id.main_nav_graph_phonebook)
    /**
     * The adapter keeps this exact list instance, so it is only changed in place with clear and
     * add, never reassigned.
     */
    private val phonebookEntries = mutableListOf<PhonebookEntry>()
    /**
     * Unfiltered source for search; it is replaced only when a load succeeds.
     */
    internal val completeList = mutableListOf<PhonebookEntry>()
    private lateinit var adapter: EntriesAdapter
    /**
     * Double-tap guard: it is set in onResume and cleared by the first click, so further taps
     * before navigation are ignored.
     */
    private var entryClickable = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentPhonebookEntriesBinding.inflate(inflater, container, false)
        binding!!.let {
            setupRecyclerView(it.phonebookEntriesRecyclerView)
            setupSearchField(it.phonebookEntriesSearchTextInputEditText)
        }

        mainActivity?.setActionBarVisibility(true)
        // Hidden again in loadList once addDataToList returns.
        mainActivity?.setLoadingScreenVisibility(true)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Started here because loadList needs viewLifecycleOwner, which exists only once a view
        // has been created.
        loadList()
    }

    override fun onResume() {
        super.onResume()
        removeFocusFromEditText()
        entryClickable = true
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        adapter = EntriesAdapter(phonebookEntries)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@EntriesFragment.context)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(this@EntriesFragment.context, DividerItemDecoration.VERTICAL))
            setAdapter(this@EntriesFragment.adapter)
        }
        adapter.setOnItemClickListener(object : EntriesAdapter.ClickListener {
            override fun onItemClick(position: Int, v: View?) {
                if (entryClickable) {
                    entryClickable = false
                    entryPressed(position)
                }
            }
        })
    }

    private fun setupSearchField(searchEditText: EditText) {
        // Losing focus, for example through removeFocusFromEditText, also closes the soft
        // keyboard.
        searchEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                hideKeyboardFrom(requireContext(), searchEditText)
            }
        }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // An empty field yields an empty term, which every name contains, so clearing the
                // text restores the full list.
                if (editable != null) {
                    search(editable.toString())
                }
            }
        })
    }

    private fun loadList(): Job {
        // Bound to the view lifecycle, so the load is cancelled when the view is destroyed.
        return viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            addDataToList()
            binding?.phonebookEntriesRecyclerView?.post {
                adapter.notifyDataSetChanged()
            }
            mainActivity?.setLoadingScreenVisibility(false)
            binding?.phonebookEntriesNoDataLayout?.root?.let { root ->
                root.post {
                    // Depends on completeList, not on the filtered list, so a search with no hits
                    // shows an empty list rather than this layout.
                    root.isVisible = completeList.isEmpty()
                }
            }
            // Reapplies any text typed while loading, since earlier searches ran against an empty
            // or stale completeList.
            search(binding?.phonebookEntriesSearchTextInputEditText?.text?.toString() ?: "")
        }
    }

    /**
     * A null result, which covers a missing application or repository as well as a null response,
     * and IO or JSON errors all leave both lists unchanged and show a toast. A deactivated user
     * triggers a logout instead.
     */
    private suspend fun addDataToList() {
        try {
            val entries = withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager?.loadPhonebookEntriesRemote()
            }
            if (entries == null) {
                if (Timber.treeCount() > 0) Timber.e("couldn't load entries.")
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        getString(R.string.phonebook_entries_could_not_load_entries),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return
            }
            // Both lists are refilled and sorted by PhonebookEntry's own ordering; search
            // overwrites phonebookEntries afterwards anyway.
            phonebookEntries.clear()
            completeList.clear()
            phonebookEntries.addAll(entries)
            completeList.addAll(entries)
            phonebookEntries.sort()
            completeList.sort()
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "couldn't load entries.")
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    getString(R.string.phonebook_entries_could_not_load_entries),
                    Toast.LENGTH_LONG
                ).show()
            }
            return
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "couldn't load entries.")
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    getString(R.string.phonebook_entries_could_not_load_entries),
                    Toast.LENGTH_LONG
                ).show()
            }
            return
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0) Timber.i(e, "user deactivated")
            mainActivity?.logout()
            return
        }
    }

    /**
     * Case-insensitive substring match on combinedName. For example, "ann" keeps an entry named
     * "Anna Meier" and drops "Peter Huber". The list is rebuilt from completeList on each call, so
     * deleting characters widens the results again.
     */
    private fun search(searchTerm: String) {
        phonebookEntries.clear()
        completeList.forEach {
            if (it.combinedName.contains(searchTerm, true)) {
                phonebookEntries.add(it)
            }
        }
        phonebookEntries.sort()
        // Posting defers the refresh to the RecyclerView's message queue instead of running it
        // synchronously.
        binding?.phonebookEntriesRecyclerView?.post {
            adapter.notifyDataSetChanged()
        }
    }

    private fun entryPressed(position: Int) {
        // The position indexes the filtered list, which is what the adapter shows.
        phonebookViewModel.selectedPhonebookEntry = phonebookEntries[position]
        val action =
            EntriesFragmentDirections.actionShowPhonebookEntry()
        findNavController().navigate(action)
    }

    private fun removeFocusFromEditText() {
        binding?.phonebookEntriesSearchTextInputEditText?.clearFocus()
        // Moving focus to the background fires the search field's focus listener, which hides the
        // keyboard.
        binding?.phonebookEntriesBackground?.requestFocus()
    }

    private fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
