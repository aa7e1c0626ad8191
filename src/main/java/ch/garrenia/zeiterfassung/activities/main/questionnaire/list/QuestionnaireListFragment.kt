/*
 * Base for questionnaire list screens. It inflates the list layout and hands its inner list layout
 * to the parent overview fragment through generalOverviewBinding. Once the view exists, subclasses
 * check whether the screen was opened from a notification. Loading elements here only refreshes
 * the main activity's badges.
 */
package ch.garrenia.zeiterfassung.activities.main.questionnaire.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ch.garrenia.zeiterfassung.MainGeneralOverviewFragment
import ch.garrenia.zeiterfassung.data.Questionnaire
import ch.garrenia.zeiterfassung.databinding.FragmentQuestionnaireListBinding

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

abstract class QuestionnaireListFragment<T : Questionnaire> : MainGeneralOverviewFragment<T>() {
    private var _binding: FragmentQuestionnaireListBinding? = null
    /**
     * Pattern gives a two-digit day and month and a four-digit year, separated by dots; created on
     * first use.
     */
    protected val dateFormat: DateFormat by lazy { SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN) }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentQuestionnaireListBinding.inflate(inflater, container, false)
        _binding = binding
        // Must be set before the parent's onViewCreated runs, which uses this list layout.
        generalOverviewBinding = binding.questionnaireListListLayout
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkForNotificationStart()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override suspend fun loadElements() {
        mainActivity?.updateBadgesAsync()
    }

    abstract fun checkForNotificationStart(): Boolean
}
