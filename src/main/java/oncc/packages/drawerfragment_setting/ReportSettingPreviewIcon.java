/*
 * Preview slot for a report attachment, built in code as four stacked layers in a FrameLayout. The
 * layers are the picture and a rounded-corner cover, both inset 5 dp, an 18 dp delete badge at the
 * top right, and an 18 dp play mark in the centre. The slot starts empty with the badge and play
 * mark hidden. setPreviewImgSource fills it, deletePreviewImg empties it, and isFilled reports
 * which state it is in. mIdentifier lets callers tag a filled slot and is cleared on delete.
 */
package oncc.packages.drawerfragment_setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import oncc.packages.R;

public class ReportSettingPreviewIcon extends FrameLayout {

    private Context mContext;
    public ImageView mIconBadge;
    public ImageView mPreviewImg;
    private ImageView mRoundCornerCover;
    private ImageView mVideoPlayBtn;
    public String mIdentifier = "";
    private boolean hasPreviewImg = false;
    public static final int REPORT_PREVIEW_ICON_TYPE_IMAGE = 1;
    public static final int REPORT_PREVIEW_ICON_TYPE_VIDEO = 2;

    public ReportSettingPreviewIcon(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Layers are added bottom to top, so the cover is drawn over the picture and the badge and
     * play mark over both. The cover is left visible here; only the badge and play mark start
     * hidden.
     */
    private void init() {
        int backgroundMarginPx = (int) dipToPixels(5);
        int backgroundWidthPx = (int) dipToPixels(5);
        int badgeWidthHeightPx = (int) dipToPixels(18);
        //preview_img
        mPreviewImg = new RoundedImageView(mContext);
        mPreviewImg.setAdjustViewBounds(true);
        mPreviewImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(backgroundMarginPx, backgroundMarginPx, backgroundMarginPx, backgroundMarginPx);
        addView(mPreviewImg, params);

        mRoundCornerCover = new ImageView(mContext);
        mRoundCornerCover.setImageResource(R.drawable.roundcorner4reportimg);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params2.setMargins(backgroundMarginPx, backgroundMarginPx, backgroundMarginPx, backgroundMarginPx);
        addView(mRoundCornerCover, params2);

        //del_btn
        mIconBadge = new ImageView(mContext);
        mIconBadge.setImageResource(R.drawable.del);

        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.width = badgeWidthHeightPx;
        params4.height = badgeWidthHeightPx;
        params4.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(mIconBadge, params4);

        //play_btn(wrap)
        mVideoPlayBtn = new ImageView(mContext);
        mVideoPlayBtn.setImageResource(R.drawable.play_icon);
        LayoutParams params5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params5.gravity = Gravity.CENTER;
        params5.width = badgeWidthHeightPx;
        params5.height = badgeWidthHeightPx;
        addView(mVideoPlayBtn, params5);

        mIconBadge.setVisibility(View.GONE);
        mVideoPlayBtn.setVisibility(View.GONE);
        hasPreviewImg = false;
    }


    /**
     * Shows the delete badge and cover and marks the slot filled. Type 2 shows the play mark, type
     * 1 hides it, and any other value leaves it as it was.
     */
    public void setPreviewImgSource(Drawable previewImgDrawable, int viewType) {
        mPreviewImg.setImageDrawable(previewImgDrawable);
        mIconBadge.setVisibility(View.VISIBLE);
        hasPreviewImg = true;
        mRoundCornerCover.setVisibility(View.VISIBLE);
        if (viewType == REPORT_PREVIEW_ICON_TYPE_IMAGE) {
            mVideoPlayBtn.setVisibility(View.GONE);
        } else if (viewType == REPORT_PREVIEW_ICON_TYPE_VIDEO) {
            mVideoPlayBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the slot to its empty state and also hides the cover, which init leaves visible.
     * mIdentifier is reset so the slot no longer matches a caller's tag.
     */
    public void deletePreviewImg() {
        mPreviewImg.setImageDrawable(null);
        mRoundCornerCover.setVisibility(View.GONE);
        mIconBadge.setVisibility(View.GONE);
        mVideoPlayBtn.setVisibility(View.GONE);
        hasPreviewImg = false;
        mIdentifier = "";
    }

    public boolean isFilled() {
        return hasPreviewImg;
    }

    /**
     * Converts dp to pixels with the view's display metrics, so 18 dp at density 2 is 36 px.
     */
    private float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Being an inner class, each instance keeps a reference to its enclosing icon; it adds only
     * its constructors and a public radius field to AppCompatImageView.
     */
    public class RoundedImageView extends AppCompatImageView {
        public float radius = 15.0f;

        public RoundedImageView(Context context) {
            super(context);
        }

        public RoundedImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), 16843176.0f, 16843176.0f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);

    }
}
