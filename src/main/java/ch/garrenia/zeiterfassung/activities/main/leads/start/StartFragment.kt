/*
 * Shows the leads start screen, whose create button opens the lead form through
 * StartFragmentDirections.actionCreateLead; the binding lives from onCreateView to onDestroyView.
 */
package ch.garrenia.zeiterfassung.activities.main.leads.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.databinding.FragmentLeadsStartBinding

class StartFragment : MainActivityFragment() {

    /**
     * Null outside the view's lifetime, which is why onResume reaches it with safe calls.
     */
    private var binding: FragmentLeadsStartBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding =
            FragmentLeadsStartBinding.inflate(
                inflater, container, false
            ).also { binding = it }

        binding.leadsStartCreateButton.setOnClickListener {
            // Disabled before navigating, so a second tap cannot navigate twice. onResume enables
            // it again.
            if (it.isEnabled) {
                it.isEnabled = false
                findNavController().navigate(StartFragmentDirections.actionCreateLead())
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Hides the loading screen on every resume, so it does not stay up over this screen.
        mainActivity?.setLoadingScreenVisibility(false)
        binding?.leadsStartCreateButton?.isEnabled = true
    }

    override fun onDestroyView() {
        // Dropped before super.onDestroyView so that no view of the destroyed layout stays
        // reachable through this fragment.
        binding = null
        super.onDestroyView()
    }
}
