// Stand-in for the scanning library's plain viewfinder drawer: the quad's outline.
package viewfinder;

import android.graphics.Canvas;
import android.graphics.RectF;

public class SimpleQuadDrawer extends QuadDrawer {
    @Override
    protected void drawQuad(Canvas canvas, RectF quad) {
        canvas.drawRect(quad, paint);
    }
}
