/*
 * Shows an error message with a refresh button and retries fetching one questionnaire element
 * until it succeeds. A subclass supplies the fetch as a RepositoryManager extension, the view
 * model that receives the element, the message text and the navigation target. Each load runs the
 * fetch on the IO dispatcher and posts the element into the view model's LiveData, then navigates
 * to the introduction. A failed load hides the loading screen and re-enables the button. A
 * deactivated user is logged out instead.
 */
package ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.QuestionsViewModelInterface
import ch.garrenia.zeiterfassung.data.Questionnaire
import ch.garrenia.zeiterfassung.databinding.FragmentQuestionsErrorBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.RepositoryManager
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException

abstract class ErrorFragment<T : Questionnaire> : MainActivityFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so loading callbacks use safe calls
     * and do nothing once the view is gone.
     */
    protected var binding: FragmentQuestionsErrorBinding? = null

    /**
     * Passed to loadElement when the refresh button is tapped; stays -1 unless a subclass assigns
     * it.
     */
    protected var enrollmentId: Long = -1L

    abstract fun loadElement()

    override fun onCreate(savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so a failure here finds a null binding and resets no
        // button.
        loadElement()
    }

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentQuestionsErrorBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            questionsErrorTextView.setText(errorTextRes)
            questionsErrorRefreshButton.setOnClickListener { button ->
                if (!button.isEnabled) return@setOnClickListener
                // Disabled before loading so that repeated taps cannot start overlapping loads;
                // onLoadingFailed or onResume turns it back on.
                button.isEnabled = false
                loadElement(enrollmentId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // After a successful load the button stays disabled, so returning to this screen needs it
        // re-enabled here.
        binding?.questionsErrorRefreshButton?.isEnabled = true
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * launchWhenCreated pauses the block while the lifecycle is below CREATED; the returned Job
     * lets callers cancel it.
     */
    protected fun loadElement(elementId: Long): Job = lifecycleScope.launchWhenCreated {
        try {
            mainActivity?.setLoadingScreenVisibility(true)
            mainActivity?.updateBadgesAsync()
            // start a special coroutine to fetch the data from the network / server
            val element = withContext(Dispatchers.IO) {
                // Without an application the result is null, which is handled like any failed
                // load.
                val repositoryManager = intranetApplication?.repositoryManager ?: return@withContext null
                repositoryManager.loadElementRemote(elementId)
            }
            if (element == null) {
                if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "couldn't load element.")
                onLoadingFailed()
                return@launchWhenCreated
            }
            (questionsVM.element as MutableLiveData<T>).postValue(element)
            onLoadingSucceeded()
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "couldn't load element.")
            onLoadingFailed()
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "couldn't load element.")
            onLoadingFailed()
        } catch (e: UserDeactivatedException) {
            // This path leaves the button disabled, because logout takes over.
            if (Timber.treeCount() > 0) Timber.i(e, "user deactivated")
            mainActivity?.logout()
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    abstract suspend fun RepositoryManager.loadElementRemote(elementId: Long): T?
    protected abstract val questionsVM: QuestionsViewModelInterface<T>
    protected abstract val errorTextRes: Int

    private fun onLoadingFailed() {
        mainActivity?.setLoadingScreenVisibility(false)
        binding?.questionsErrorRefreshButton?.isEnabled = true
    }
    abstract val gotoIntroductionDirections: NavDirections

    private fun onLoadingSucceeded() {
        findNavController().navigate(gotoIntroductionDirections)
        mainActivity?.setLoadingScreenVisibility(false)
    }

}
