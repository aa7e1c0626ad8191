/*
 * Shows the login form, reads the customer, username and password, and signs in through the
 * application's repository manager. After signing in it loads the user and then hands control to
 * the main activity. The login button and the keyboard's Go action both go through attemptLogin,
 * which disables the button until the attempt ends so a second tap is ignored.
 * synchronizedAttemptLogin runs the login and then the user fetch on the IO dispatcher, and any
 * handled exception or null result ends in loginFailed. The binding is set in onCreateView and
 * nulled in onDestroyView, so every access to it goes through a null check.
 */
package ch.garrenia.zeiterfassung.activities.main.login.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import ch.garrenia.zeiterfassung.Animations
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.data.AuthToken
import ch.garrenia.zeiterfassung.data.User
import ch.garrenia.zeiterfassung.databinding.FragmentLoginBinding
import ch.garrenia.zeiterfassung.exceptions.InvalidCustomerException
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.squareup.moshi.JsonDataException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class LoginFragment : MainActivityFragment() {

    private var binding: FragmentLoginBinding? = null
    /**
     * Customer stored from an earlier session. onViewCreated uses it to prefill the customer
     * field, or puts in the default customer string when it is null or blank.
     */
    private var customer: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loads the stored customer before the view exists, so onViewCreated can read it from this
        // field.
        customer = intranetApplication?.repositoryManager?.loadBaseUrlCustomerLocal()
        if (!customer.isNullOrBlank()) {
            binding?.loginCustomerTextInputEditText?.text = SpannableStringBuilder(customer!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginBinding.inflate(inflater, container, false)

        // binding was assigned on the line above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity?.setActionBarVisibility(resources.getBoolean(R.bool.login_show_nav_bar))
        binding?.let { binding ->

            binding.loginPasswordTextInputEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    attemptLogin()
                }
                // Returning false means the event is not consumed, so the editor still does its
                // default handling of the action, even when Go has started a login.
                return@setOnEditorActionListener false
            }

            // Registers loginButton with the view lifecycle for the progress-button library, which
            // showProgress and hideProgress use later.
            viewLifecycleOwner.bindProgressButton(binding.loginButton)
            binding.loginButton.setOnClickListener {
                attemptLogin()
            }

            // One resource flag controls both visibility and enabled state. When company login is
            // off, the field is hidden and cannot be edited, but synchronizedAttemptLogin still
            // reads it, so the prefilled customer value is what gets sent.
            binding.loginCustomerTextInputLayout.visibility =
                if (resources.getBoolean(R.bool.allow_company_login)) View.VISIBLE else View.GONE
            binding.loginCustomerTextInputEditText.isEnabled =
                resources.getBoolean(R.bool.allow_company_login)

            binding.loginForgotPasswordButton.visibility =
                if (resources.getBoolean(R.bool.login_show_forgot_password_button)) View.VISIBLE else View.GONE
            binding.loginForgotPasswordButton.setOnClickListener {
                // Disabling on the first click blocks repeat taps while the browser opens.
                // onResume enables the button again when the user comes back, and
                // gotoForgotPasswordSite does so when opening fails.
                if (it.isEnabled) {
                    it.isEnabled = false
                    gotoForgotPasswordSite()
                }
            }

            // Moves focus to the background so no text field has focus when the form opens.
            removeFocusFromEditText(binding)
            // The fields go into the base class's hideKeyboardViews list. onDestroyView clears the
            // list so it holds no views of a destroyed layout.
            hideKeyboardViews.add(binding.loginCustomerTextInputEditText)
            hideKeyboardViews.add(binding.loginUsernameTextInputEditText)
            hideKeyboardViews.add(binding.loginPasswordTextInputEditText)

            // For example, a stored value of "   " counts as blank and gets the default customer,
            // while any non-blank stored value is shown as it is.
            if (customer.isNullOrBlank()) {
                binding.loginCustomerTextInputEditText.setText(R.string.base_url_default_customer)
            } else {
                binding.loginCustomerTextInputEditText.text =
                    SpannableStringBuilder(customer!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Enables the button again after the user returns from the forgot-password page opened by
        // its click handler.
        binding?.loginForgotPasswordButton?.isEnabled = true

        mainActivity?.setLoadingScreenVisibility(false)
    }

    override fun onDestroyView() {
        hideKeyboardViews.clear()
        // Once binding is null, coroutines that are still running skip their view updates through
        // the ?. calls.
        binding = null
        super.onDestroyView()
    }

    private fun removeFocusFromEditText(binding: FragmentLoginBinding) {
        binding.loginCustomerTextInputEditText.clearFocus()
        binding.loginUsernameTextInputEditText.clearFocus()
        binding.loginPasswordTextInputEditText.clearFocus()

        // Give background focus
        binding.loginBackground.requestFocus()
    }

    /**
     * launchWhenCreated suspends the block while the lifecycle is below CREATED. The check and the
     * disable below both run on the main thread before any suspension, so two logins cannot
     * overlap.
     */
    private fun attemptLogin() = lifecycleScope.launchWhenCreated {
        if (binding?.loginButton == null || !binding?.loginButton!!.isEnabled)
            return@launchWhenCreated

        binding?.loginButton?.isEnabled = false

        synchronizedAttemptLogin()

        // Runs once synchronizedAttemptLogin returns, whether it ended in mainActivity.login or in
        // loginFailed.
        binding?.loginButton?.isEnabled = true
    }

    private suspend fun synchronizedAttemptLogin() {

        // If the view has gone, each elvis return exits quietly before any progress is shown.
        val customer = binding?.loginCustomerTextInputEditText?.text?.toString() ?: return
        val username = binding?.loginUsernameTextInputEditText?.text?.toString() ?: return
        val password = binding?.loginPasswordTextInputEditText?.text?.toString() ?: return

        // Makes sure showProgress runs on the main thread. The button keeps the login text next to
        // the progress indicator.
        withContext(Dispatchers.Main) {
            binding?.loginButton?.showProgress {
                buttonTextRes = R.string.login_button_text
                progressColorRes = R.color.primary_button_font_color
            }
        }

        // Only these four exception types are handled here; any other exception propagates out of
        // the coroutine.
        val authToken: AuthToken? = try {
            // Is null when intranetApplication or repositoryManager is null, and that case goes to
            // the authToken == null branch below.
            withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager
                    ?.login(customer, username, password)
            }
        } catch (networkError: IOException) {
            // Skips the log call when no Timber tree has been planted.
            if (Timber.treeCount() > 0) {
                Timber.w(networkError, "couldn't login.")
            }

            loginFailed()
            return
        } catch (jsonException: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.w(jsonException, "couldn't login.")
            }

            loginFailed()
            return
        } catch (invalidCustomerException: InvalidCustomerException) {
            if (Timber.treeCount() > 0) {
                Timber.w(invalidCustomerException, "couldn't login.")
            }
            loginFailed()
            return
        } catch (userDeactivated: UserDeactivatedException) {
            // the server answers a login of a deactivated user with 401
            if (Timber.treeCount() > 0) {
                Timber.w(userDeactivated, "couldn't login.")
            }
            loginFailed()
            return
        }
        if (authToken == null) {
            if (Timber.treeCount() > 0) {
                Timber.w("couldn't login.")
            }

            loginFailed()
            return
        }

        // Second step, run only with a non-null token. Unlike the login call, it does not catch
        // InvalidCustomerException.
        val user: User? = try {
            withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager
                    ?.loadUserRemote()
            }
        } catch (networkError: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.w(networkError, "couldn't load user.")
            }

            loginFailed()
            return
        } catch (jsonException: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.w(jsonException, "couldn't load user.")
            }

            loginFailed()
            return
        } catch (userDeactivated: UserDeactivatedException) {
            if (Timber.treeCount() > 0) {
                Timber.w(userDeactivated, "couldn't load user.")
            }

            loginFailed()
            return
        }

        if (user == null) {
            if (Timber.treeCount() > 0) {
                Timber.w("couldn't load user.")
            }

            loginFailed()
            return
        }

        // Reached only when both the token and the user are non-null.
        mainActivity?.login()
    }


    private suspend fun loginFailed() {
        // Logs out on every failure, including when login gave a token but the user load then
        // failed.
        intranetApplication?.repositoryManager?.logout()

        val loginButton = binding?.loginButton
        // post queues the progress reset and the animation on the button's UI thread.
        loginButton?.post {
            loginButton.hideProgress(R.string.login_button_text)

            Animations.animateObj(loginButton, 100, 0, "notok", -20f, 20f)
        }
    }

    private fun gotoForgotPasswordSite() {
        // The base URL and the path resource are joined with no separator, so one of them has to
        // supply the slash.
        val uri = Uri.parse("${requireBaseUrl()}${getString(R.string.forgot_password_url_path)}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Checks that some activity can handle the intent before starting it. The catch covers a
        // start that still fails, and both failure paths show the same toast and enable the button
        // again.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            try {
                startActivity(intent)
            } catch (error: ActivityNotFoundException) {
                if (Timber.treeCount() > 0) {
                    Timber.w(error, "no Activity for intent: $intent")
                }

                Toast.makeText(
                    context,
                    R.string.login_error_cant_open_forgot_password,
                    Toast.LENGTH_LONG
                ).show()

                binding?.loginForgotPasswordButton?.isEnabled = true
            }
        } else {
            if (Timber.treeCount() > 0) {
                Timber.w("couldn't resolve activity for intent: $intent")
            }

            Toast.makeText(
                context,
                R.string.login_error_cant_open_forgot_password,
                Toast.LENGTH_LONG
            ).show()

            binding?.loginForgotPasswordButton?.isEnabled = true
        }
    }
}
