/*
 * Base click listener that drops any click arriving within 400 ms of the last accepted one and
 * hands the rest to onOneClick.
 */
package oncc.packages.common;

import android.os.SystemClock;
import android.view.View;

public abstract class OnOneClickListener implements View.OnClickListener
{
    private static final int INTERVAL = 400;// 设定快速点击的间隔
    private long lastClickTime = -1;

    @Override
    public final void onClick(View v)
    {
        //使用SystemClock.uptimeMillis() 来抵抗篡改时间
        long now = SystemClock.uptimeMillis();
        // Dropped clicks do not move lastClickTime, so with clicks at 0, 300 and 450 ms the first
        // and third go through; the very first click always passes.
        if (lastClickTime != -1 && now - lastClickTime <= INTERVAL)
        {
            return;
        }
        lastClickTime = now;
        onOneClick(v);
    }

    public abstract void onOneClick(View v);
}
