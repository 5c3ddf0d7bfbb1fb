// Stand-in for the scanning library's camera/recognition view (com.microblink.view.recognition.RecognizerRunnerView).
// It has no camera and no recognition engine (the library's licence is always refused here); it keeps its settings and
// lifecycle state, hosts overlay views and reports what it cannot do (no torch, no recognition).
package com.microblink.view.recognition;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.view.CameraAspectMode;
import com.microblink.view.CameraEventsListener;

import camera.CameraType;
import highres.ImageWrapper;
import metadata.MetadataCallbacks;
import orientation.Orientation;
import orientation.OrientationChangeListener;

public class RecognizerRunnerView extends FrameLayout {

    public interface OrientationAllowedListener {
        boolean isOrientationAllowed(Orientation orientation);
    }

    public interface TorchCallback {
        void onTorchStateChanged(boolean success);
    }

    public interface HighResImageListener {
        void onHighResImageAvailable(ImageWrapper image);
    }

    private enum State { DESTROYED, CREATED, STARTED, RESUMED }

    private State state = State.DESTROYED;
    private boolean scanningPaused = true;
    private boolean forceUseLegacyCamera;
    private boolean pinchToZoomAllowed;
    private boolean highResFrameCaptureEnabled;
    private RecognizerBundle recognizerBundle;
    private CameraType cameraType = CameraType.CAMERA_DEFAULT;
    private CameraAspectMode aspectMode = CameraAspectMode.ASPECT_FIT;
    private ScanResultListener scanResultListener;
    private CameraEventsListener cameraEventsListener;
    private Orientation initialOrientation = Orientation.ORIENTATION_PORTRAIT;
    private OrientationAllowedListener orientationAllowedListener;
    private MetadataCallbacks metadataCallbacks;
    private RectF[] meteringAreas = new RectF[0];
    private final List<OrientationChangeListener> orientationChangeListeners = new ArrayList<>();

    public RecognizerRunnerView(Context context) {
        super(context);
    }

    public RecognizerRunnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void create() { state = State.CREATED; }

    public void start() { state = State.STARTED; }

    public void resume() {
        state = State.RESUMED;
        // No camera: the preview cannot start, which the listener learns as an error.
        if (cameraEventsListener != null) {
            cameraEventsListener.onError(new IllegalStateException("No camera available to the scanner"));
        }
    }

    public void pause() { state = State.STARTED; }

    public void stop() { state = State.CREATED; }

    public void destroy() { state = State.DESTROYED; }

    public void setForceUseLegacyCamera(boolean force) { forceUseLegacyCamera = force; }

    public void setRecognizerBundle(RecognizerBundle bundle) { recognizerBundle = bundle; }

    public void setCameraType(CameraType type) { cameraType = type; }

    public void setAspectMode(CameraAspectMode mode) { aspectMode = mode; }

    public void setScanResultListener(ScanResultListener listener) { scanResultListener = listener; }

    public void setCameraEventsListener(CameraEventsListener listener) { cameraEventsListener = listener; }

    public void setInitialOrientation(Orientation orientation) { initialOrientation = orientation; }

    public Orientation getInitialOrientation() { return initialOrientation; }

    public void setPinchToZoomAllowed(boolean allowed) { pinchToZoomAllowed = allowed; }

    public void setHighResFrameCaptureEnabled(boolean enabled) { highResFrameCaptureEnabled = enabled; }

    public void setOrientationAllowedListener(OrientationAllowedListener listener) { orientationAllowedListener = listener; }

    public void setMetadataCallbacks(MetadataCallbacks callbacks) { metadataCallbacks = callbacks; }

    /** The host screen's orientation (ActivityInfo.SCREEN_ORIENTATION_*), from the display rotation. */
    public int getHostScreenOrientation() {
        android.view.WindowManager wm = (android.view.WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case android.view.Surface.ROTATION_90: return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case android.view.Surface.ROTATION_180: return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case android.view.Surface.ROTATION_270: return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default: return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /** Pauses scanning. */
    public void pauseScanning() { scanningPaused = true; }

    /** Resumes scanning; the flag resets the recognizers' state. */
    public void resumeScanning(boolean resetState) { scanningPaused = false; }

    /** Switches the torch: there is none, so the callback reports failure. */
    public void setTorchState(boolean on, TorchCallback callback) {
        callback.onTorchStateChanged(false);
    }

    /** Whether the torch can be switched. */
    public boolean isCameraTorchSupported() { return false; }

    /** Adds a view over the camera surface. */
    public void addChildView(View view, boolean rotatable) {
        addView(view);
    }

    /** Captures a high-resolution frame of what the view shows. */
    public void captureHighResImage(HighResImageListener callback) {
        if (!highResFrameCaptureEnabled || getWidth() == 0 || getHeight() == 0) return;
        Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(frame));
        callback.onHighResImageAvailable(new ImageWrapper(frame));
    }

    /** Sets the metering areas (relative rectangles). */
    public void setMeteringAreas(RectF[] areas, boolean reflectOrientation) { meteringAreas = areas; }

    /** Informs the view of a configuration change. */
    public void changeConfiguration(Configuration configuration) {
        if (cameraEventsListener != null) cameraEventsListener.onActivityFlip();
    }

    /** Adds a view over the camera surface, at the given place among the views already added. */
    public void addChildView(View view, boolean rotatable, int index) {
        addView(view, Math.min(index, getChildCount()));
    }

    /** Registers a listener that is told each new orientation of the device. */
    public void l(OrientationChangeListener listener) {
        orientationChangeListeners.add(listener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Orientation orientation;
        switch (((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0: orientation = Orientation.ORIENTATION_PORTRAIT; break;
            case Surface.ROTATION_90: orientation = Orientation.ORIENTATION_LANDSCAPE_RIGHT; break;
            case Surface.ROTATION_180: orientation = Orientation.ORIENTATION_PORTRAIT_UPSIDE; break;
            case Surface.ROTATION_270: orientation = Orientation.ORIENTATION_LANDSCAPE_LEFT; break;
            default: orientation = Orientation.ORIENTATION_UNKNOWN;
        }
        for (OrientationChangeListener listener : orientationChangeListeners) {
            listener.onOrientationChanged(orientation);
        }
    }
}
