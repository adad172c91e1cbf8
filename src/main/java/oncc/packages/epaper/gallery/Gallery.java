package oncc.packages.epaper.gallery;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page screen's thumbnail strip: a horizontally scrolling gallery of page thumbnails.
 */
@Widget
public class Gallery extends android.widget.Gallery {

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
