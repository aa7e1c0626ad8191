/*
 * Inflates the QR scan layout, whose root is a FrameLayout, and holds its CodeScannerView. inflate
 * ends in bind, which either wraps the found scanner view through the private constructor or
 * throws a NullPointerException naming the absent id.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

import com.budiyev.android.codescanner.CodeScannerView;

/**
 * View binding for fragment_qr_scan: the scanner's camera view.
 */
public final class FragmentQrScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CodeScannerView qrScannerView;

  /**
   * Private, so only bind creates instances, always with a non-null scanner view.
   */
  private FragmentQrScanBinding(@NonNull FrameLayout rootView,
      @NonNull CodeScannerView qrScannerView) {
    this.rootView = rootView;
    this.qrScannerView = qrScannerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // No attaching here, so the returned view is the root; attachToParent true needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.fragment_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrScanBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.qr_scanner_view;
      CodeScannerView qrScannerView = ViewBindings.findChildViewById(rootView, id);
      if (qrScannerView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here, not ConstraintLayout, so any other root type throws
      // ClassCastException.
      return new FragmentQrScanBinding((FrameLayout) rootView, qrScannerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
