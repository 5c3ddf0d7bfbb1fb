/*
 * Builds a fixed card-shaped crop overlay on a RecognizerRunnerView and keeps its margins matched
 * to the view size and orientation. Size and orientation events both end in updateQuad. The
 * current orientation lives in the drawer's CardDrawState.
 */
package overlay;

import android.content.Context;

import com.microblink.view.OnSizeChangedListener;
import com.microblink.view.recognition.RecognizerRunnerView;

import drawing.CardDrawState;
import logging.LogUtil;
import orientation.Orientation;
import orientation.OrientationChangeListener;
import viewfinder.CardQuadDrawer;
import viewfinder.DisplayUtils;
import viewfinder.QuadView;

public class CardQuadOverlay extends QuadOverlay implements OrientationChangeListener {

    private Context context;
    private double aspectRatio = 1;
    private double[] horizontalMargins;
    private double[] verticalMargins;


    public CardQuadOverlay(double cropHeightPerWidthRatio, double topMargin, double sideMargin, RecognizerRunnerView recognizerRunnerView) {
        // topMargin fills both slots of horizontalMargins, and sideMargin fills both slots of
        // verticalMargins. Later only horizontalMargins[0] and verticalMargins[1] get recomputed.
        horizontalMargins = new double[]{topMargin, topMargin};
        verticalMargins = new double[]{sideMargin, sideMargin};

        context = recognizerRunnerView.getContext();

        int screenOrientation = recognizerRunnerView.getHostScreenOrientation();

        CardQuadDrawer cardDrawer = new CardQuadDrawer(new CardDrawState(0.0f, toOrientation(screenOrientation)), context);
        quadView = new QuadView(context, cardDrawer, verticalMargins[0], verticalMargins[1], screenOrientation);
        quadView.setMovable(true);

        quadView.setOnSizeChangedListener(new OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                // The ratio is width over height, inverted when the display is rotated. For
                // example, 1080x1920 unrotated gives 0.5625.
                if (!DisplayUtils.isRotated(context)) {
                    aspectRatio = width * 1.0 / height;
                } else {
                    aspectRatio = height * 1.0 / width;
                }

                LogUtil.log(CardQuadOverlay.this, "Card quad view aspect ratio: {}", aspectRatio);

                // Recompute the margins so the crop window keeps the fixed card aspect ratio
                // for the current view size.
                verticalMargins[1] = 1 - (1 - verticalMargins[0]) * 0.63060747663 / aspectRatio;

                // Each recomputed slot depends only on the slot that is never written, so repeated
                // size callbacks don't compound. With horizontalMargins[1]=0.4 and aspectRatio
                // 0.5, the result is 1 - 0.6*0.5*0.6306 ≈ 0.811.
                horizontalMargins[0] = 1 - (1 - horizontalMargins[1]) * aspectRatio * 0.63060747663;

                updateQuad();
            }
        });

        // listen for orientation changes
        recognizerRunnerView.l(this);

    }

    /**
     * Codes 0, 1, 8 and 9 map to the four orientations, and any other code becomes
     * ORIENTATION_UNKNOWN.
     */
    private Orientation toOrientation(int hostScreenOrientation) {
        switch (hostScreenOrientation) {
            case 0:
                return Orientation.ORIENTATION_LANDSCAPE_RIGHT;
            case 1:
                return Orientation.ORIENTATION_PORTRAIT;
            case 8:
                return Orientation.ORIENTATION_LANDSCAPE_LEFT;
            case 9:
                return Orientation.ORIENTATION_PORTRAIT_UPSIDE;
        }

        return Orientation.ORIENTATION_UNKNOWN;
    }

    /**
     * Horizontal cards get verticalMargins and other orientations get horizontalMargins. The order
     * of the pair is swapped when the display is not rotated.
     */
    private void updateQuad() {

        Orientation cardOrientation = ((CardDrawState) ((CardQuadDrawer) quadView.getQuadDrawer()).getDrawState()).getOrientation();

        if (DisplayUtils.isRotated(context)) {
            if (cardOrientation.isHorizontal()) {
                quadView.setMargins(verticalMargins[0], verticalMargins[1]);
            } else {
                quadView.setMargins(horizontalMargins[0], horizontalMargins[1]);
            }
        } else {
            if (cardOrientation.isHorizontal()) {
                quadView.setMargins(verticalMargins[1], verticalMargins[0]);
            } else {
                quadView.setMargins(horizontalMargins[1], horizontalMargins[0]);
            }
        }
    }


    /**
     * The orientation is stored before updateQuad runs, because updateQuad reads it back from the
     * draw state.
     */
    @Override
    public void onOrientationChanged(Orientation orientation){
        ((CardDrawState) ((CardQuadDrawer) quadView.getQuadDrawer()).getDrawState()).setOrientation(orientation);
        updateQuad();
    }

}
