// Stand-in for the scanning library's text-line viewfinder drawer: a line along the middle of the quad.
package viewfinder;

import android.graphics.Canvas;
import android.graphics.RectF;

public class OcrLineDrawer extends QuadDrawer {
    @Override
    protected void drawQuad(Canvas canvas, RectF quad) {
        canvas.drawLine(quad.left, quad.centerY(), quad.right, quad.centerY(), paint);
    }
}
