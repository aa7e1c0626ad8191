/*
 * Stand-in for com.budiyev.android:code-scanner (a camera QR/barcode scanner), which no registry
 * here serves and which needs a camera. Only what the app calls. It opens no camera: the camera is
 * a device, so a run or a test hands it a frame (an image) with CodeScanner.decodeFrame(bitmap),
 * which it decodes with zxing as the library does, and then calls the callbacks as the library
 * would (CodeScanner.decode(text) delivers a code's text directly, CodeScanner.fail(exception) a
 * failure).
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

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
        return deliver(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    /**
     * Stand-in only: the camera's next preview frame. While the preview runs it is decoded with
     * zxing for the set formats, as the library decodes each frame; a code found goes to the
     * decode callback (in single mode the preview then stops). A frame without a code is dropped,
     * as the library drops it and waits for the next one; a decoder failure goes to the error
     * callback. Returns true when a code was delivered.
     */
    public boolean decodeFrame(@NonNull Bitmap frame) {
        if (!previewActive || decodeCallback == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        Result result;
        try {
            result = new MultiFormatReader().decode(image, hints);
        } catch (ReaderException e) {
            return false;
        } catch (RuntimeException e) {
            fail(e);
            return false;
        }
        return deliver(result);
    }

    private boolean deliver(@NonNull Result result) {
        DecodeCallback callback = decodeCallback;
        if (!previewActive || callback == null) {
            return false;
        }
        if (scanMode == ScanMode.SINGLE) {
            previewActive = false;
        }
        callback.onDecoded(result);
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
