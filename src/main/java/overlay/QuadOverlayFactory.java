/*
 * Builds QuadOverlay presets on a RecognizerRunnerView. Each branch picks a drawer, creates a
 * QuadView with its own two margin values, sets whether it can move and how long its animation
 * lasts, and attaches it as a child view before wrapping it. The QuadOverlayType passed in decides
 * which preset is built.
 */
package overlay;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.microblink.view.recognition.RecognizerRunnerView;

import app.config.Colors;
import viewfinder.CornerQuadDrawer;
import viewfinder.OcrLineDrawer;
import viewfinder.QuadView;
import viewfinder.SimpleQuadDrawer;

public class QuadOverlayFactory {

    /**
     * Makes a SimpleQuadDrawer overlay with margins of 0.5 and 0.5 that fades between two shades
     * of the given color.
     */
    public static QuadOverlay createColoredOverlay(RecognizerRunnerView recognizerRunnerView, int color) {

        Context context = recognizerRunnerView.getContext();

        SimpleQuadDrawer quadDrawer = new SimpleQuadDrawer();
        int screenOrientation = recognizerRunnerView.getHostScreenOrientation();
        QuadView quadView = new QuadView(context, quadDrawer, 0.5, 0.5, screenOrientation);
        quadView.setMovable(true);
        quadView.setAnimationDuration(200);
        // The default color is the given color with alpha set to 0. Because setAnimateColors is
        // on, the quad fades from invisible to the detected color.
        quadView.setDefaultQuadColor(Color.argb(0, Color.red(color), Color.green(color), Color.blue(color)));
        quadView.setDetectedQuadColor(color);

        quadView.setAnimateColors(true);
        recognizerRunnerView.addChildView(quadView, false, 0);

        QuadOverlay quadOverlay = new QuadOverlay(quadView);

        return quadOverlay;
    }

    public static QuadOverlay createOverlay(
            RecognizerRunnerView recognizerRunnerView,
            QuadOverlayType type) {

        Context context = recognizerRunnerView.getContext();

        switch (type) {
            // This branch is only reached for a constant with no case of its own; a null type
            // throws NullPointerException before that. It returns an overlay with no QuadView and
            // attaches nothing.
            default:
                return new QuadOverlay();
            // A corner-style overlay with corner ratio 0.05 and length 54, margins of 0.25,
            // movable, with 200 ms animation.
            case DEFAULT_CORNERS_FROM_PHOTOPAY_ACTIVITY:
                CornerQuadDrawer cornerDrawer = new CornerQuadDrawer(context);
                cornerDrawer.setCornerRatio(0.05f);
                cornerDrawer.setCornerLength(54);

                int screenOrientation = recognizerRunnerView.getHostScreenOrientation();
                QuadView cornerQuadView = new QuadView(context, cornerDrawer, 0.25, 0.25, screenOrientation);
                cornerQuadView.setMovable(true);
                cornerQuadView.setAnimationDuration(200);
                recognizerRunnerView.addChildView(cornerQuadView, false, 0);
                return new QuadOverlay(cornerQuadView);
            // Matches the previous case except that setMovable is never called and the animation
            // lasts 150 ms.
            case DEFAULT_CORNERS_FROM_BARCODE_SCAN_ACTIVITY:
                CornerQuadDrawer cornerDrawerBarcode = new CornerQuadDrawer(context);
                cornerDrawerBarcode.setCornerRatio(0.05f);
                cornerDrawerBarcode.setCornerLength(54);

                int screenOrientationBarcode = recognizerRunnerView.getHostScreenOrientation();
                QuadView cornerQuadViewBarcode = new QuadView(context, cornerDrawerBarcode, 0.25, 0.25, screenOrientationBarcode);
                cornerQuadViewBarcode.setAnimationDuration(150);
                recognizerRunnerView.addChildView(cornerQuadViewBarcode, false, 0);
                return new QuadOverlay(cornerQuadViewBarcode);
            // Uses the colored overlay, taking the color resource from the context.
            case DEFAULT_DOCUMENT_DETECTION:
                return createColoredOverlay(recognizerRunnerView, ContextCompat.getColor(context, Colors.documentDetection));

            // An OCR line overlay with margins of 0.2 and 0.0, movable, with 200 ms animation.
            case DEFAULT_FROM_OCR_LINE_SCAN_ACTIVITY:
                OcrLineDrawer quadDrawer = new OcrLineDrawer();
                int screenOrientationForIdScan = recognizerRunnerView.getHostScreenOrientation();
                QuadView cardQuadView = new QuadView(context, quadDrawer, 0.2, 0.0, screenOrientationForIdScan);
                cardQuadView.setMovable(true);
                cardQuadView.setAnimationDuration(200);
                recognizerRunnerView.addChildView(cardQuadView, false, 0);
                return new QuadOverlay(cardQuadView);
            // Same as the plain OCR line case, but with the first margin raised to 0.4.
            case DEFAULT_FROM_OCR_LINE_SCAN_ACTIVITY_WITH_INFO:
                OcrLineDrawer quadDrawerWithInfo = new OcrLineDrawer();
                int screenOrientationForIdScanWithInfo = recognizerRunnerView.getHostScreenOrientation();
                QuadView cardQuadViewWithInfo = new QuadView(context, quadDrawerWithInfo, 0.4, 0.0, screenOrientationForIdScanWithInfo);
                cardQuadViewWithInfo.setMovable(true);
                cardQuadViewWithInfo.setAnimationDuration(200);
                recognizerRunnerView.addChildView(cardQuadViewWithInfo, false, 0);
                return new QuadOverlay(cardQuadViewWithInfo);
            // The CardQuadOverlay constructor does not attach its view, so this branch adds it
            // itself. It is made fixed and unanimated first.
            case DEFAULT_FROM_DOCUMENT_SCAN_ACTIVITY:

                final CardQuadOverlay quadOverlay = new CardQuadOverlay(0.63060747663, 0.4, 0.1, recognizerRunnerView);
                quadOverlay.quadView.setMovable(false);
                quadOverlay.quadView.setAnimationDuration(0);

                recognizerRunnerView.addChildView(quadOverlay.quadView, false, 0);

                return quadOverlay;

        }

    }

}
