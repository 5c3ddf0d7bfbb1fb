// Stand-in for the scanning library's viewfinder drawer: draws the quad a QuadView frames.
package viewfinder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class QuadDrawer {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected QuadDrawer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    public void draw(Canvas canvas, RectF quad, int color) {
        paint.setColor(color);
        drawQuad(canvas, quad);
    }

    protected abstract void drawQuad(Canvas canvas, RectF quad);
}
