/*
 * Starts the camera preview only when a start request and a live surface are both present,
 * whichever comes second. start covers a surface that already exists, and surfaceCreated covers a
 * camera that was already given. The single child SurfaceView is laid out to fill this view.
 */
package com.belsara.joinpos.pos.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the preview of a camera on a SurfaceView filling this view. The preview starts once both
 * the camera is given and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    private Camera camera;
    private boolean startRequested;
    private boolean surfaceAvailable;

    public CameraSourcePreview(Context context) {
        this(context, null);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void start(Camera camera) throws IOException {
        this.camera = camera;
        // A null camera clears any pending request, so nothing starts.
        startRequested = camera != null;
        startIfReady();
    }

    public void stop() {
        if (camera != null) {
            // Keeps the camera, so start must be called again to resume the preview.
            camera.stopPreview();
        }
    }

    /** Stops the preview and frees the camera. */
    public void release() {
        stop();
        if (camera != null) {
            // Cleared before release, so the camera holds no reference to a callback.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            // Cleared only after startPreview returns. If either call throws, the request stays,
            // and a later surfaceCreated tries again.
            startRequested = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        try {
            startIfReady();
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera preview.", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The request was already cleared once the preview started, so a recreated surface does
        // not restart it; start must be called again.
        surfaceAvailable = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // The surface view always takes the whole area of this view.
        surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        surfaceView.layout(0, 0, width, height);
    }
}
