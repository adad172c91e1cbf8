/*
 * A LinearLayoutManager whose horizontal scrolling can be turned off when it is built; vertical
 * scrolling keeps the default behaviour.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class EnableScrollLayoutManager extends LinearLayoutManager {

    /**
     * Set only in the constructors, so it cannot change once the manager is built.
     */
    private boolean mIScrollEnabled ;

    public EnableScrollLayoutManager(boolean scrollEnabled, Context context) {
        super(context);
        mIScrollEnabled = scrollEnabled;
    }

    public EnableScrollLayoutManager(boolean scrollEnabled, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mIScrollEnabled = scrollEnabled;
    }

    public EnableScrollLayoutManager(boolean scrollEnabled, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mIScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally()
    {
        // Both conditions must hold, so a vertical manager reports false here whatever the flag
        // is.
        return mIScrollEnabled && super.canScrollHorizontally();
    }

}
