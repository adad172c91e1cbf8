/*
 * Offers a keyword tag background drawable that is always null.
 */
package oncc.packages.util;

import android.graphics.drawable.Drawable;

public class LayoutUtils {

    public static Drawable listKeywordTagBackground() {
        return null;
    }
}
