/*
 * Holds the QuadView an overlay draws into. The no-argument constructor leaves it null.
 */
package overlay;

import android.graphics.RectF;

import viewfinder.QuadView;

public class QuadOverlay {

    private RectF bounds = null;

    protected QuadView quadView;

    QuadOverlay(QuadView quadView) {
        this.quadView = quadView;
    }

    QuadOverlay() {
    }

}
