/*
 * Inflates the end screen's binding and keeps it only while the view exists. It guards the confirm
 * button so that one tap navigates once, and onResume lifts that guard when the screen shows
 * again.
 */
package ch.garrenia.zeiterfassung.activities.main.leads.end

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.databinding.FragmentLeadsEndBinding

/**
 * Shown after a lead was sent. The confirm button goes back to the leads start screen.
 */
class EndFragment : MainActivityFragment() {

    private var binding: FragmentLeadsEndBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding =
            FragmentLeadsEndBinding.inflate(
                inflater, container, false
            ).also { binding = it }

        binding.leadsEndConfirmButton.setOnClickListener {
            // Disabling before navigating turns a quick second tap into a no-op; onResume turns
            // the button back on.
            if (it.isEnabled) {
                it.isEnabled = false
                findNavController().navigate(EndFragmentDirections.actionSwitchToLeads())
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        mainActivity?.setLoadingScreenVisibility(false)
        binding?.leadsEndConfirmButton?.isEnabled = true
    }

    override fun onDestroyView() {
        // Cleared because the fragment can outlive its view, and a kept binding would hold on to
        // the old views.
        binding = null
        super.onDestroyView()
    }
}
