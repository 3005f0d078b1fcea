/*
 * Returns the text of the first barcode seen in the camera preview to the calling activity.
 * onCreate asks for the camera permission if it is missing. onResume starts a fresh background
 * decode thread and opens the camera once the permission is held; otherwise
 * onRequestPermissionsResult opens it. Each preview frame reaches onPreviewFrame, which hands at
 * most one frame at a time to the decode thread. The decode result comes back on the UI thread,
 * where the found flag lets only one result end the activity. onPause releases the preview and
 * quits the decode thread.
 */
package com.belsara.joinpos.pos.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.Toast;

import com.belsara.joinpos.R;
import com.belsara.joinpos.databinding.BarcodeCaptureBinding;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

/**
 * Reads a barcode with the camera: preview frames are decoded with ZXing, and the first code read
 * is returned with CommonStatusCodes.SUCCESS as a Barcode under "Barcode". Extras: "AutoFocus",
 * "UseFlash".
 */
public class BarcodeCaptureActivity extends Activity implements Camera.PreviewCallback {
    private static final String TAG = "BarcodeCaptureActivity";
    /**
     * Only this request code is handled in onRequestPermissionsResult; any other code goes to
     * super.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private BarcodeCaptureBinding binding;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Set when a frame is posted for decoding and cleared on the UI thread when that decode ends;
     * frames that arrive in between are dropped rather than queued.
     */
    private boolean decoding;
    /**
     * Once set, no further frames are decoded and no second result can be returned.
     */
    private boolean found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BarcodeCaptureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.barcode_capture_title);
        binding.btnCancel.setOnClickListener(v -> finish());

        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is made on each resume because onPause quits the previous one, and a quit
        // HandlerThread cannot be started again.
        decodeThread = new HandlerThread("barcode decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // Without the permission the camera is opened later, from onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.preview.release();
        decodeThread.quit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty grantResults counts as a denial, so the activity shows the toast and finishes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            Toast.makeText(this, R.string.no_camera_permission, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void startCamera() {
        Camera camera;
        try {
            // A camera started at the permission grant is freed before onResume opens one again.
            binding.preview.release();
            camera = Camera.open();
            if (camera == null) {
                // Camera.open() returns null when the device has no back-facing camera; the throw
                // sends that case to the same toast-and-finish path as an open failure.
                throw new RuntimeException("no back-facing camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Each option is applied only when its extra is true and the camera lists the mode; a
            // missing extra defaults to false, and either list may be null.
            if (getIntent().getBooleanExtra("AutoFocus", false) && focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (getIntent().getBooleanExtra("UseFlash", false) && flashModes != null
                    && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            camera.setParameters(parameters);
            // The callback is registered before the preview starts, so frames reach onPreviewFrame
            // as soon as it runs.
            camera.setPreviewCallback(this);
            binding.preview.start(camera);
        } catch (Exception e) {
            Log.e(TAG, "Unable to start camera.", e);
            Toast.makeText(this, R.string.barcode_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /** Frames come in NV21; one frame at a time is decoded off the main thread. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // A null frame buffer is skipped without setting decoding.
        if (decoding || found || data == null) {
            return;
        }
        decoding = true;
        // The preview size is read here, before posting, so the decode thread works only on the
        // byte array and the two ints and never calls the Camera.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(() -> {
            Result result = decode(data, size.width, size.height);
            runOnUiThread(() -> {
                decoding = false;
                // The result is checked on the UI thread, where found is also set, so
                // returnBarcode runs at most once.
                if (result != null && !found) {
                    found = true;
                    returnBarcode(result.getText());
                }
            });
        });
    }

    /**
     * Uses the whole frame as the luminance source; the first width*height bytes of an NV21 frame
     * are the Y plane, and the image is not mirrored. HybridBinarizer turns it into a bitmap, and
     * MultiFormatReader tries every format it supports. A ReaderException, meaning no readable
     * code in this frame, becomes null so the next frame is tried.
     */
    static Result decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * Fills rawValue and displayValue with the same text and leaves the other Barcode fields at
     * their defaults. The cancel button and the error paths finish without calling setResult, so
     * on those paths the caller gets no data Intent.
     */
    private void returnBarcode(String value) {
        Barcode barcode = new Barcode();
        barcode.rawValue = value;
        barcode.displayValue = value;
        Intent data = new Intent();
        data.putExtra("Barcode", barcode);
        setResult(CommonStatusCodes.SUCCESS, data);
        finish();
    }
}
