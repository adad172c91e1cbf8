/*
 * Gives every calendar day the same selection background: a circle in the given color while the
 * day is checked or pressed, and a transparent circle otherwise. The drawable is built once in the
 * constructor and shared by all decorated days.
 */
package oncc.packages.custom_view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class DaySelectorDecorator implements DayViewDecorator {

    /**
     * Holds the constructor's diameter argument and is passed to CircleShape for each circle.
     */
    private int radius;
    private final Drawable drawable;

    public DaySelectorDecorator(int diameter, int color) {
        this.radius = diameter;

        drawable = generateStateListDrawable(color);
    }

    private Drawable generateCircle(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new CircleShape(radius));
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    private Drawable generateStateListDrawable(int color) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, generateCircle(color));
        drawable.addState(new int[]{android.R.attr.state_pressed}, generateCircle(color));
        // StateListDrawable uses the first state set that matches. This empty set must stay last,
        // or it would match every state and the colored circles would never show.
        drawable.addState(new int[]{}, generateCircle(Color.TRANSPARENT));
        return drawable;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        if (view != null && drawable != null) {
            view.setSelectionDrawable(drawable);
        }
    }
}
