// Stand-in for material-calendarview 2.x (not served): DayViewFacade collects what a decorator sets for a day.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

public class DayViewFacade {
    Drawable selectionDrawable;

    /** Background of the day; its state_checked state shows the selection. */
    public void setSelectionDrawable(Drawable drawable) {
        selectionDrawable = drawable;
    }
}
