/*
 * Stand-in for com.budiyev.android:code-scanner (a camera QR/barcode scanner), which no registry
 * here serves and which needs a camera. Only what the app calls. It opens no camera and decodes
 * nothing by itself: it keeps what it is given, and a run or a test delivers a scanned code with
 * CodeScanner.decode(text) (or a failure with CodeScanner.fail(exception)), which calls the
 * callbacks as the library would.
 */
package com.budiyev.android.codescanner;

public enum ScanMode {
    /** The preview stops after a code is decoded. */
    SINGLE,
    CONTINUOUS,
    PREVIEW
}
