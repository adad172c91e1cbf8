/*
 * Shows one of two images depending on a positive flag, and toggle flips the flag. Images come
 * either from two drawable resources or from two paths loaded through GlideLoader. The paths are
 * used whenever both are set, and setImageResource clears them to switch back. Every setter ends
 * in updateResource, which applies the current flag and source.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;

/**
 * 展開/收起圖片
 */
public class ToggleImageView extends AppCompatImageView {

    private boolean isPositive;
    /**
     * Both resources start as the empty drawable, and both paths start as null.
     */
    private int resPositive, resNegative;
    private String pathPositive, pathNegative;
    public ToggleImageView(Context context) {
        super(context);
        init();
    }

    public ToggleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ToggleImageView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // In the layout editor init is skipped, so the fields keep their Java defaults.
        if (isInEditMode()) {
            return;
        }
        isPositive = false;
        resPositive = R.drawable.empty;
        resNegative = R.drawable.empty;
        pathPositive = null;
        pathNegative = null;
        // Sets the flag and loads the empty drawable in one step.
        setPositive(false);
    }

    /**
     * 更新圖片
     */
    private void updateResource() {
        // Both paths are needed. If only one is set, the resource pair is used.
        if (pathPositive != null && pathNegative != null) {
            GlideLoader.loadThumbnail(this,!isPositive ? pathNegative:pathPositive, R.drawable.empty);

        } else {
            setImageResource(isPositive ? resPositive : resNegative);
        }
        invalidate();
    }

    /**
     * 更換Resource
     * @param positive 展開
     * @param negative 收起
     */
    public void setImageResource(int positive, int negative) {
        this.resPositive = positive;
        this.resNegative = negative;

        this.pathPositive = null;
        this.pathNegative = null;

        updateResource();
    }

    /**
     * 更換Path
     * @param positive 展開
     * @param negative 收起
     */
    public void setImagePath(String positive, String negative) {
        // The resource pair is kept, so passing a null path falls back to the last resources.
        this.pathPositive = positive;
        this.pathNegative = negative;

        updateResource();
    }

    /**
     * 更換圖片
     */
    public void toggle() {
        this.isPositive = !this.isPositive;
        updateResource();
    }

    /**
     * 取得是否展開
     * @return 當前是否為展開
     */
    public boolean isPositive() {
        return this.isPositive;
    }

    /**
     * 設定是否展開
     * @param positive 展開
     */
    public void setPositive(boolean positive) {
        this.isPositive = positive;
        updateResource();
    }
}
