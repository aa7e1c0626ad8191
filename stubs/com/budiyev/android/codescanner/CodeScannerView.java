/*
 * Stand-in for com.budiyev.android:code-scanner (a camera QR/barcode scanner), which no registry
 * here serves and which needs a camera. Only what the app calls. It opens no camera and decodes
 * nothing by itself: it keeps what it is given, and a run or a test delivers a scanned code with
 * CodeScanner.decode(text) (or a failure with CodeScanner.fail(exception)), which calls the
 * callbacks as the library would.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The view the camera preview would be shown in. */
public final class CodeScannerView extends FrameLayout {
    public CodeScannerView(@NonNull Context context) {
        super(context);
    }

    public CodeScannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeScannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
