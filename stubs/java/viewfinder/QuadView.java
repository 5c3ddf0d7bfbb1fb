// Stand-in for the scanning library's viewfinder view: a quad centred in the view, inset by margins given as shares of
// the width and height, drawn by its drawer; margin changes animate over the set duration.
package viewfinder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import com.microblink.view.OnSizeChangedListener;

public class QuadView extends View {
    private final QuadDrawer quadDrawer;
    private final int hostOrientation;
    private double marginX;
    private double marginY;
    private boolean movable;
    private int animationDuration;
    private int defaultQuadColor = Color.WHITE;
    private int detectedQuadColor = Color.WHITE;
    private boolean animateColors;
    private OnSizeChangedListener onSizeChangedListener;
    private ValueAnimator marginAnimator;

    public QuadView(Context context, QuadDrawer quadDrawer, double marginX, double marginY, int hostOrientation) {
        super(context);
        this.quadDrawer = quadDrawer;
        this.marginX = marginX;
        this.marginY = marginY;
        this.hostOrientation = hostOrientation;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setDefaultQuadColor(int color) {
        defaultQuadColor = color;
        invalidate();
    }

    public void setDetectedQuadColor(int color) {
        detectedQuadColor = color;
    }

    public void setAnimateColors(boolean animate) {
        animateColors = animate;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        onSizeChangedListener = listener;
    }

    public QuadDrawer getQuadDrawer() {
        return quadDrawer;
    }

    public void setMargins(final double newMarginX, final double newMarginY) {
        if (marginAnimator != null) {
            marginAnimator.cancel();
        }
        if (animationDuration <= 0) {
            marginX = newMarginX;
            marginY = newMarginY;
            invalidate();
            return;
        }
        final double fromX = marginX;
        final double fromY = marginY;
        marginAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(animationDuration);
        marginAnimator.addUpdateListener(animation -> {
            float f = animation.getAnimatedFraction();
            marginX = fromX + (newMarginX - fromX) * f;
            marginY = fromY + (newMarginY - fromY) * f;
            invalidate();
        });
        marginAnimator.start();
    }

    /** The quad in view coordinates. */
    public RectF getQuad() {
        float insetX = (float) (getWidth() * marginX / 2);
        float insetY = (float) (getHeight() * marginY / 2);
        return new RectF(insetX, insetY, getWidth() - insetX, getHeight() - insetY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        quadDrawer.draw(canvas, getQuad(), defaultQuadColor);
    }
}
