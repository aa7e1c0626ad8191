/*
 * Stand-in for com.budiyev.android:code-scanner (a camera QR/barcode scanner), which no registry
 * here serves and which needs a camera. Only what the app calls. It opens no camera: the camera is
 * a device, so a run or a test hands it a frame (an image) with CodeScanner.decodeFrame(bitmap),
 * which it decodes with zxing as the library does, and then calls the callbacks as the library
 * would (CodeScanner.decode(text) delivers a code's text directly, CodeScanner.fail(exception) a
 * failure).
 */
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE,
    CONTINUOUS
}
