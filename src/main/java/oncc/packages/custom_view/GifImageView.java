/*
 * An AppCompatImageView whose setImageRes hands a resource id to GlideLoader.loadThumbnailAsGif to
 * load into this view.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import oncc.packages.core.GlideLoader;

public class GifImageView  extends AppCompatImageView {


    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only resourceId is passed on to the loader.
     */
    public void setImageRes(int resourceId,int defResourceId) {
        GlideLoader.loadThumbnailAsGif(this,resourceId);
    }
}
