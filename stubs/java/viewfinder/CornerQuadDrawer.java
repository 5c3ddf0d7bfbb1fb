// Stand-in for the scanning library's corner viewfinder drawer: only the quad's four corners, each arm the longer of a share of the side and a length in dp.
package viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

public class CornerQuadDrawer extends QuadDrawer {
    private final float density;
    private float cornerRatio;
    private int cornerLength;

    public CornerQuadDrawer(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setCornerRatio(float ratio) {
        cornerRatio = ratio;
    }

    public void setCornerLength(int lengthDp) {
        cornerLength = lengthDp;
    }

    @Override
    protected void drawQuad(Canvas canvas, RectF quad) {
        float arm = Math.min(Math.max(cornerRatio * quad.width(), cornerLength * density),
                Math.min(quad.width(), quad.height()) / 2);
        float[][] corners = {{quad.left, quad.top, 1, 1}, {quad.right, quad.top, -1, 1},
                {quad.left, quad.bottom, 1, -1}, {quad.right, quad.bottom, -1, -1}};
        for (float[] c : corners) {
            canvas.drawLine(c[0], c[1], c[0] + c[2] * arm, c[1], paint);
            canvas.drawLine(c[0], c[1], c[0], c[1] + c[3] * arm, paint);
        }
    }
}
