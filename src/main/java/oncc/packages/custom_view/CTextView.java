/*
 * Text view that passes all text through App's translate before showing it. It can also size its
 * text from an "a:b" attribute, taken as the ratio a/b of the smaller screen dimension.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;

public class CTextView extends AppCompatTextView {
    /**
     * This constructor has no attributes, so no ratio-based size is applied.
     */
    public CTextView(Context context) {
        super(context);
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCusAttrs(attrs);
    }

    public CTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCusAttrs(attrs);
    }

    @Override
    public void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        // Null text is passed through untranslated.
        if (charSequence != null) {
            charSequence = App.getInstance().translate(charSequence.toString());
        }
        super.setText(charSequence, bufferType);
    }

    private void setCusAttrs(AttributeSet attrs) {
        if (attrs == null || getContext() == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CTextView, 0, 0);
        if (array == null) {
            return;
        }
        try {
            String scaleStr = array.getString(0);
            if (!TextUtils.isEmpty(scaleStr)) {
                String[] scaleArr = scaleStr.split(":");
                // Any other number of parts keeps the default size; the finally block still
                // recycles the array.
                if (scaleArr.length != 2) {
                    return;
                }
                int a = StringManager.optInt(scaleArr[0], 1);
                int b = StringManager.optInt(scaleArr[1], 1);
                // For example, "1:20" on a 1080×1920 display gives 1080 × 0.05 = 54 px; parts that
                // cannot be read take the fallback 1 passed to optInt.
                float scaleRatio = (float) a / (float) b;
                // Uses the system display metrics rather than this view's context.
                int dw = Resources.getSystem().getDisplayMetrics().widthPixels;
                int dh = Resources.getSystem().getDisplayMetrics().heightPixels;
                float scaleSize = (float) Math.min(dw, dh) * scaleRatio;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize);
            }
        } finally {
            array.recycle();
        }
    }
}
