/*
 * Draws a filled circle at the center of the shape's bounds. A radius of 0 becomes half the
 * smaller side of the bounds on first use and is kept after that, so later bounds changes do not
 * alter it.
 */
package oncc.packages.custom_view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

public class CircleShape extends RectShape {
    int radius;

    public CircleShape(int r) {
        this.radius = r;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF p = rect();

        if (p != null) canvas.drawCircle(p.centerX(), p.centerY(), getRadius(), paint);

    }

    int getRadius() {
        RectF p = rect();
        if (radius == 0) {
            radius = (int) (Math.min(p.width(), p.height()) / 2);
        }

        return radius;
    }
}
