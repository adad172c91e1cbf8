// Stand-in for tompee circularviewpager (not served): CircularViewPager, a ViewPager subclassed by the app.
package com.tompee.circularviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CircularViewPager extends ViewPager {
    public CircularViewPager(Context context) {
        super(context);
    }

    public CircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
