// Stand-in for androidx.percentlayout 1.0.0 (not served): PercentLayoutHelper sizes the children of a percent
// layout from their PercentLayoutInfo before measuring and puts their own sizes back after layout.
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import oncc.packages.R;

/**
 * Unlike the library's helper, it has no handleMeasuredStateTooSmall. The library's percent
 * layouts call that after measuring, and measure a second time when a percent-sized child got less
 * room than it needed.
 */
public class PercentLayoutHelper {

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** Percentages as fractions of the parent (0.5 = 50%); a negative value means unset. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;
        public float startMarginPercent = -1f;
        public float endMarginPercent = -1f;
        /** width / height; with only one of the two given in percent, the other follows from it. */
        public float aspectRatio = -1f;
        final ViewGroup.MarginLayoutParams preserved = new ViewGroup.MarginLayoutParams(0, 0);
        boolean adjusted;
    }

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = new PercentLayoutInfo();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
        info.widthPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
        info.heightPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_heightPercent, 1, 1, -1f);
        float margin = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginPercent, 1, 1, -1f);
        info.leftMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginLeftPercent, 1, 1, margin);
        info.topMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginTopPercent, 1, 1, margin);
        info.rightMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginRightPercent, 1, 1, margin);
        info.bottomMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginBottomPercent, 1, 1, margin);
        info.startMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginStartPercent, 1, 1, margin);
        info.endMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginEndPercent, 1, 1, margin);
        info.aspectRatio = a.getFraction(R.styleable.PercentLayout_Layout_layout_aspectRatio, 1, 1, -1f);
        a.recycle();
        return info;
    }

    /** Layout dimensions may be left out of the XML when a percentage replaces them. */
    static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray a, int widthAttr, int heightAttr) {
        params.width = a.getLayoutDimension(widthAttr, 0);
        params.height = a.getLayoutDimension(heightAttr, 0);
    }

    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            ViewGroup.MarginLayoutParams kept = info.preserved;
            if (info.adjusted) {
                restore(params, info);
            }
            kept.width = params.width;
            kept.height = params.height;
            boolean widthSet = info.widthPercent >= 0;
            boolean heightSet = info.heightPercent >= 0;
            if (widthSet) {
                params.width = Math.round(width * info.widthPercent);
            }
            if (heightSet) {
                params.height = Math.round(height * info.heightPercent);
            }
            // Differs from the library here: a ratio of 0 is skipped, and a side is derived only
            // when exactly one percent is set. The library derives a side with no percent only
            // when its layout size is 0, so with a fixed layout height of 100 and a width percent,
            // the library keeps 100 where this stub replaces it with width / ratio.
            if (info.aspectRatio > 0) {
                if (widthSet && !heightSet) {
                    params.height = Math.round(params.width / info.aspectRatio);
                } else if (heightSet && !widthSet) {
                    params.width = Math.round(params.height * info.aspectRatio);
                }
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
                kept.leftMargin = m.leftMargin;
                kept.topMargin = m.topMargin;
                kept.rightMargin = m.rightMargin;
                kept.bottomMargin = m.bottomMargin;
                if (info.startMarginPercent >= 0) kept.setMarginStart(m.getMarginStart());
                if (info.endMarginPercent >= 0) kept.setMarginEnd(m.getMarginEnd());
                if (info.leftMarginPercent >= 0) m.leftMargin = Math.round(width * info.leftMarginPercent);
                if (info.topMarginPercent >= 0) m.topMargin = Math.round(height * info.topMarginPercent);
                if (info.rightMarginPercent >= 0) m.rightMargin = Math.round(width * info.rightMarginPercent);
                if (info.bottomMarginPercent >= 0) m.bottomMargin = Math.round(height * info.bottomMarginPercent);
                if (info.startMarginPercent >= 0) m.setMarginStart(Math.round(width * info.startMarginPercent));
                if (info.endMarginPercent >= 0) m.setMarginEnd(Math.round(width * info.endMarginPercent));
            }
            info.adjusted = true;
        }
    }

    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info != null && info.adjusted) {
                restore(params, info);
            }
        }
    }

    private static void restore(ViewGroup.LayoutParams params, PercentLayoutInfo info) {
        ViewGroup.MarginLayoutParams kept = info.preserved;
        params.width = kept.width;
        params.height = kept.height;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
            m.leftMargin = kept.leftMargin;
            m.topMargin = kept.topMargin;
            m.rightMargin = kept.rightMargin;
            m.bottomMargin = kept.bottomMargin;
            if (info.startMarginPercent >= 0) m.setMarginStart(kept.getMarginStart());
            if (info.endMarginPercent >= 0) m.setMarginEnd(kept.getMarginEnd());
        }
        info.adjusted = false;
    }
}
