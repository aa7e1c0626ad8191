/*
 * Shows the damage report start screen, whose create button opens the creation screen. A click
 * disables the button before navigating, so a second tap cannot navigate twice. onResume enables
 * it again and hides the activity's loading screen. The binding is held only from onCreateView
 * until onDestroyView.
 */
package ch.garrenia.zeiterfassung.activities.main.damageReport.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.databinding.FragmentDamageReportStartBinding
import timber.log.Timber

class StartFragment : MainActivityFragment() {

    private var binding: FragmentDamageReportStartBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding =
            FragmentDamageReportStartBinding.inflate(
                inflater, container, false
            ).also { binding = it }

        binding.damageReportStartCreateButton.setOnClickListener {
            // Logs only when at least one Timber tree is planted.
            if (Timber.treeCount() in 1..Int.MAX_VALUE) Timber.v("create button clicked")
            if (it.isEnabled) {
                it.isEnabled = false
                findNavController().navigate(StartFragmentDirections.actionCreateDamageReport())
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        mainActivity?.setLoadingScreenVisibility(false)
        binding?.damageReportStartCreateButton?.isEnabled = true
    }

    override fun onDestroyView() {
        // Cleared so the fragment keeps no reference to the destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }
}
