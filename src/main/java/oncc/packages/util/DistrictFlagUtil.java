/*
 * Builds a three-layer background drawable for a district badge: a flat fill in the background
 * colour, a bubble drawable tinted with the text colour, and a white border bubble drawn past the
 * bounds through negative insets. Colour strings may come with or without a leading '#'. A null or
 * unparsable colour leaves that layer's colour at 0, which is fully transparent.
 */
package oncc.packages.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import oncc.packages.R;
import oncc.packages.core.App;

public class DistrictFlagUtil {
    public static Drawable getDistrictFlagBackground(Context context, String color, String textColor) {
        // Resources are needed for both bubble drawables, so without a context nothing can be
        // built.
        if (context == null) return null;

        int backColor = 0;
        int textCl = 0;

        if (color != null) {
            try {
                // Removing and then adding '#' turns both "ff0000" and "#ff0000" into "#ff0000".
                // Color.parseColor throws on bad input, which is caught here, so backColor stays
                // 0.
                String colorStr = "#" + color.replace("#", "");
                backColor = Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (textColor != null) {
            try {
                String colorStr = "#" + textColor.replace("#", "");
                textCl = Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        // With all-null arguments RoundRectShape has no corner radii, so the fill is a plain
        // rectangle.
        RoundRectShape rr = new RoundRectShape(null, null, null);

        shapeDrawable.setPadding(0, 0, 0, 0);
        shapeDrawable.setShape(rr);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(backColor);

        Drawable encircledDrawable = context.getResources().getDrawable(R.drawable.district_bubble_inside_black);
        InsetDrawable inset = new InsetDrawable(encircledDrawable, 0, 0, 0, 0);
        // SRC_IN keeps the bubble's alpha shape but replaces its pixels with textCl.
        inset.setColorFilter(textCl, PorterDuff.Mode.SRC_IN);

        // Negative insets make the border layer larger than the bounds. For example, if
        // dpToPx(5.0) returned 10, top would be -11.
        int top = -(1+App.getInstance().dpToPx(5.0));
        int bottom = -(1+App.getInstance().dpToPx(4.0));
        int left = -(2+App.getInstance().dpToPx(10.0));
        int right = -(3+App.getInstance().dpToPx(4.0));
        InsetDrawable inset2 = new InsetDrawable(context.getResources().getDrawable(R.drawable.district_bubble_border_white), left, top, right, bottom);

        Drawable[] layers = {shapeDrawable, inset, inset2};

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Zero layer insets keep every layer at the full bounds; the border's outward offset comes
        // only from inset2's own insets.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        layerDrawable.setLayerInset(2, 0, 0, 0, 0);

        return layerDrawable;
    }
}
