// Stand-in for the scanning library's card viewfinder drawer: a card outline with rounded corners, drawn from its draw state.
package viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import drawing.CardDrawState;

public class CardQuadDrawer extends QuadDrawer {
    private final CardDrawState drawState;
    private final float cornerRadius;

    public CardQuadDrawer(CardDrawState drawState, Context context) {
        this.drawState = drawState;
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public CardDrawState getDrawState() {
        return drawState;
    }

    @Override
    protected void drawQuad(Canvas canvas, RectF quad) {
        canvas.drawRoundRect(quad, cornerRadius, cornerRadius, paint);
    }
}
