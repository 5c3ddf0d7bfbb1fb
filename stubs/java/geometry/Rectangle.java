// Stand-in for the scanning library's relative rectangle (x, y, width, height in 0..1).
package geometry;

import android.graphics.RectF;

public class Rectangle {
    private final float x, y, width, height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public RectF toRectF() {
        return new RectF(x, y, x + width, y + height);
    }
}
