/*
 * Gives typed access to the login screen's views: a ScrollView root containing two
 * ConstraintLayout backgrounds, a logo, three text fields each wrapped in its own input layout,
 * and two buttons. The inflate overloads create the view from the layout resource, attach it to a
 * parent if asked, and pass it to bind. bind looks up the eleven children by id in a fixed order.
 * It returns a binding only if every child is found and the root is a ScrollView; otherwise it
 * throws an exception naming the first missing id.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The two ConstraintLayout fields are containers found under the ScrollView root, not the root
   * itself; getRoot returns the scroll view, not either of these.
   */
  @NonNull
  public final ConstraintLayout loginBackground;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ImageView loginCompanyLogo;

  /**
   * Customer, password and username each come as an edit text holding the typed value plus the
   * Material TextInputLayout around it, which carries hint and error display; both halves have
   * separate ids and both are required.
   */
  @NonNull
  public final TextInputEditText loginCustomerTextInputEditText;

  @NonNull
  public final TextInputLayout loginCustomerTextInputLayout;

  @NonNull
  public final Button loginForgotPasswordButton;

  @NonNull
  public final TextInputEditText loginPasswordTextInputEditText;

  @NonNull
  public final TextInputLayout loginPasswordTextInputLayout;

  @NonNull
  public final ConstraintLayout loginTopBackground;

  @NonNull
  public final TextInputEditText loginUsernameTextInputEditText;

  @NonNull
  public final TextInputLayout loginUsernameTextInputLayout;

  /**
   * Private, so every instance comes from bind, after all eleven views were found.
   */
  private FragmentLoginBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout loginBackground, @NonNull Button loginButton,
      @NonNull ImageView loginCompanyLogo,
      @NonNull TextInputEditText loginCustomerTextInputEditText,
      @NonNull TextInputLayout loginCustomerTextInputLayout,
      @NonNull Button loginForgotPasswordButton,
      @NonNull TextInputEditText loginPasswordTextInputEditText,
      @NonNull TextInputLayout loginPasswordTextInputLayout,
      @NonNull ConstraintLayout loginTopBackground,
      @NonNull TextInputEditText loginUsernameTextInputEditText,
      @NonNull TextInputLayout loginUsernameTextInputLayout) {
    this.rootView = rootView;
    this.loginBackground = loginBackground;
    this.loginButton = loginButton;
    this.loginCompanyLogo = loginCompanyLogo;
    this.loginCustomerTextInputEditText = loginCustomerTextInputEditText;
    this.loginCustomerTextInputLayout = loginCustomerTextInputLayout;
    this.loginForgotPasswordButton = loginForgotPasswordButton;
    this.loginPasswordTextInputEditText = loginPasswordTextInputEditText;
    this.loginPasswordTextInputLayout = loginPasswordTextInputLayout;
    this.loginTopBackground = loginTopBackground;
    this.loginUsernameTextInputEditText = loginUsernameTextInputEditText;
    this.loginUsernameTextInputLayout = loginUsernameTextInputLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView typed as such, so callers need no cast to use scroll-specific
    // methods.
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: the root gets no parent layout parameters, and the
    // caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so LayoutInflater returns the login layout itself rather than the
    // parent, which bind needs as its root; a parent, when present, still supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null lookup breaks out of this block to the throw below, with id naming the view that
    // failed. For example, if login_button is absent, the background has already been found, id
    // stays at R.id.login_button, and the logo and later views are not looked up.
    missingId: {
      id = R.id.login_background;
      ConstraintLayout loginBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginBackground == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_company_logo;
      ImageView loginCompanyLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginCompanyLogo == null) {
        break missingId;
      }

      id = R.id.login_customer_text_input_edit_text;
      TextInputEditText loginCustomerTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (loginCustomerTextInputEditText == null) {
        break missingId;
      }

      id = R.id.login_customer_text_input_layout;
      TextInputLayout loginCustomerTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginCustomerTextInputLayout == null) {
        break missingId;
      }

      id = R.id.login_forgot_password_button;
      Button loginForgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (loginForgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.login_password_text_input_edit_text;
      TextInputEditText loginPasswordTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordTextInputEditText == null) {
        break missingId;
      }

      id = R.id.login_password_text_input_layout;
      TextInputLayout loginPasswordTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordTextInputLayout == null) {
        break missingId;
      }

      id = R.id.login_top_background;
      ConstraintLayout loginTopBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginTopBackground == null) {
        break missingId;
      }

      id = R.id.login_username_text_input_edit_text;
      TextInputEditText loginUsernameTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (loginUsernameTextInputEditText == null) {
        break missingId;
      }

      id = R.id.login_username_text_input_layout;
      TextInputLayout loginUsernameTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginUsernameTextInputLayout == null) {
        break missingId;
      }

      // Only reached when all eleven lookups returned views; the ScrollView cast throws
      // ClassCastException if the layout's top element is another type.
      return new FragmentLoginBinding((ScrollView) rootView, loginBackground, loginButton,
          loginCompanyLogo, loginCustomerTextInputEditText, loginCustomerTextInputLayout,
          loginForgotPasswordButton, loginPasswordTextInputEditText, loginPasswordTextInputLayout,
          loginTopBackground, loginUsernameTextInputEditText, loginUsernameTextInputLayout);
    }
    // The numeric id is turned into its resource name so the exception message says which view the
    // layout lacks; only the first missing one is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
