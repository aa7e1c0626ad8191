/*
 * Stand-in for com.budiyev.android:code-scanner (a camera QR/barcode scanner), which no registry
 * here serves and which needs a camera. Only what the app calls. It opens no camera and decodes
 * nothing by itself: it keeps what it is given, and a run or a test delivers a scanned code with
 * CodeScanner.decode(text) (or a failure with CodeScanner.fail(exception)), which calls the
 * callbacks as the library would.
 */
package com.budiyev.android.codescanner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collections;
import java.util.List;

public final class CodeScanner {
    public static final int CAMERA_BACK = -1;
    public static final int CAMERA_FRONT = -2;

    private static CodeScanner lastCreated;

    private int camera = CAMERA_BACK;
    private List<BarcodeFormat> formats = Collections.singletonList(BarcodeFormat.QR_CODE);
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private ScanMode scanMode = ScanMode.SINGLE;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private boolean previewActive;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
        lastCreated = this;
    }

    /** Stand-in only: the scanner created last (the one a screen shows), or null. */
    @Nullable
    public static CodeScanner getLastCreated() {
        return lastCreated;
    }

    public int getCamera() {
        return camera;
    }

    public void setCamera(int cameraId) {
        camera = cameraId;
    }

    @NonNull
    public List<BarcodeFormat> getFormats() {
        return formats;
    }

    public void setFormats(@NonNull List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    @NonNull
    public AutoFocusMode getAutoFocusMode() {
        return autoFocusMode;
    }

    public void setAutoFocusMode(@NonNull AutoFocusMode autoFocusMode) {
        this.autoFocusMode = autoFocusMode;
    }

    @NonNull
    public ScanMode getScanMode() {
        return scanMode;
    }

    public void setScanMode(@NonNull ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    @Nullable
    public DecodeCallback getDecodeCallback() {
        return decodeCallback;
    }

    public void setDecodeCallback(@Nullable DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    @Nullable
    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(@Nullable ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void startPreview() {
        previewActive = true;
    }

    public void stopPreview() {
        previewActive = false;
    }

    public void releaseResources() {
        previewActive = false;
    }

    public boolean isPreviewActive() {
        return previewActive;
    }

    /**
     * Stand-in only: delivers a scanned code to the decode callback if the preview runs (in
     * single mode the preview then stops, as in the library). Returns false when nothing took it.
     */
    public boolean decode(@NonNull String text) {
        DecodeCallback callback = decodeCallback;
        if (!previewActive || callback == null) {
            return false;
        }
        if (scanMode == ScanMode.SINGLE) {
            previewActive = false;
        }
        callback.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return true;
    }

    /** Stand-in only: reports a scanner failure to the error callback. */
    public boolean fail(@NonNull Exception error) {
        ErrorCallback callback = errorCallback;
        if (callback == null) {
            return false;
        }
        callback.onError(error);
        return true;
    }
}
