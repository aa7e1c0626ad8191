/*
 * Inflates or wraps the QR timer layout and hands out the seven views the timer screen drives.
 * bind looks them up one after another in a fixed order and stops at the first that is missing,
 * throwing with its resource name. An instance is built only when all seven were found. Both the
 * start-instructions layout and the timer layout are always bound, whichever of them is on screen,
 * along with the chronometer, the state and description texts and the scan button.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_timelog_qr_timer (time log QR): the start instructions, or the timer
 * with its state texts, and the button that opens the QR scanner.
 */
public final class FragmentTimelogQrTimerBinding implements ViewBinding {
  /**
   * getRoot returns this. The cast in bind requires the layout's root to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView timelogQrInstructionTextView;

  @NonNull
  public final Button timelogQrScanQrCodeButton;

  /**
   * The start-instructions block and the timer block are separate LinearLayouts, so each can be
   * shown or hidden as a whole without touching the views inside it.
   */
  @NonNull
  public final LinearLayout timelogQrStartInstructionsLayout;

  @NonNull
  public final TextView timelogQrStateTextView;

  /**
   * A Chronometer counts from its base time once it is started; this binding only holds the
   * reference and sets nothing on it.
   */
  @NonNull
  public final Chronometer timelogQrTimerChronometer;

  @NonNull
  public final TextView timelogQrTimerDescriptionTextView;

  @NonNull
  public final LinearLayout timelogQrTimerLayout;

  private FragmentTimelogQrTimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView timelogQrInstructionTextView, @NonNull Button timelogQrScanQrCodeButton,
      @NonNull LinearLayout timelogQrStartInstructionsLayout,
      @NonNull TextView timelogQrStateTextView, @NonNull Chronometer timelogQrTimerChronometer,
      @NonNull TextView timelogQrTimerDescriptionTextView,
      @NonNull LinearLayout timelogQrTimerLayout) {
    this.rootView = rootView;
    this.timelogQrInstructionTextView = timelogQrInstructionTextView;
    this.timelogQrScanQrCodeButton = timelogQrScanQrCodeButton;
    this.timelogQrStartInstructionsLayout = timelogQrStartInstructionsLayout;
    this.timelogQrStateTextView = timelogQrStateTextView;
    this.timelogQrTimerChronometer = timelogQrTimerChronometer;
    this.timelogQrTimerDescriptionTextView = timelogQrTimerDescriptionTextView;
    this.timelogQrTimerLayout = timelogQrTimerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimelogQrTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: the root is returned without a parent, so its layout_* attributes are not
    // applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimelogQrTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new root itself rather than the parent. The
    // parent is then joined by hand, which throws NullPointerException if attachToParent is true
    // and parent is null.
    View root = inflater.inflate(R.layout.fragment_timelog_qr_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimelogQrTimerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so when a check breaks out, id names the view that was
    // missing. If the first six are found but the timer layout is not, the message carries the
    // timer layout's name.
    missingId: {
      id = R.id.timelog_qr_instruction_text_view;
      TextView timelogQrInstructionTextView = ViewBindings.findChildViewById(rootView, id);
      if (timelogQrInstructionTextView == null) {
        break missingId;
      }

      id = R.id.timelog_qr_scan_qr_code_button;
      // A Button found here must really be a Button; the generic lookup casts to the declared
      // type, so a view of another class under this id throws ClassCastException.
      Button timelogQrScanQrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (timelogQrScanQrCodeButton == null) {
        break missingId;
      }

      id = R.id.timelog_qr_start_instructions_layout;
      LinearLayout timelogQrStartInstructionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (timelogQrStartInstructionsLayout == null) {
        break missingId;
      }

      id = R.id.timelog_qr_state_text_view;
      TextView timelogQrStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (timelogQrStateTextView == null) {
        break missingId;
      }

      id = R.id.timelog_qr_timer_chronometer;
      Chronometer timelogQrTimerChronometer = ViewBindings.findChildViewById(rootView, id);
      if (timelogQrTimerChronometer == null) {
        break missingId;
      }

      id = R.id.timelog_qr_timer_description_text_view;
      TextView timelogQrTimerDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (timelogQrTimerDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.timelog_qr_timer_layout;
      LinearLayout timelogQrTimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (timelogQrTimerLayout == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. The root cast assumes a
      // ConstraintLayout, as getRoot declares.
      return new FragmentTimelogQrTimerBinding((ConstraintLayout) rootView,
          timelogQrInstructionTextView, timelogQrScanQrCodeButton,
          timelogQrStartInstructionsLayout, timelogQrStateTextView, timelogQrTimerChronometer,
          timelogQrTimerDescriptionTextView, timelogQrTimerLayout);
    }
    // Reached only through a break. getResourceName gives the full resource name, with package,
    // type and entry, so the message points at one view in this layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
