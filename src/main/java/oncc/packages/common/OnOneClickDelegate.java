/*
 * Forwards a view's clicks to one OnClickListener and can drop clicks whose press lasted too long.
 * When the config gives a positive one-click duration, a touch listener times each press, and the
 * click listener forwards only presses released in time. Otherwise every click is forwarded. The
 * listener is read at click time, so setOnClickListener may be called after construction.
 */
package oncc.packages.common;

import android.view.MotionEvent;
import android.view.View;

import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.basic_config.BasicConfig;

/*
 * A click only counts when the press is released within the configured duration.
 */
public class OnOneClickDelegate {
    public interface OnClickListener {
        public void onClick(View view);
    }
    OnClickListener onClickListener;

    /**
     * Set on ACTION_DOWN and read on the ACTION_UP of the same press.
     */
    long lastPressTime;
    /**
     * Reset on each press and set on a timely release; the click listener reads it.
     */
    boolean isValidClick = false;

    public OnOneClickDelegate(View oneclick) {
        if (oneclick == null) return;

        if (OnOneClickDelegate.isEnableOneClick()) {
            setOneClick(oneclick);
        } else {
            oneclick.setOnClickListener((View view) -> onClick(view));
        }
    }

    public void onClick(View oneclick) {
        if (onClickListener != null) onClickListener.onClick(oneclick);
    }

    void setOneClick(View oneclick) {
        if (oneclick == null) return;

        // A touch listener runs before the view's own touch handling, which fires the click after
        // ACTION_UP, so isValidClick is already set when the click arrives.
        oneclick.setOnTouchListener((view,event) -> {
            if (event == null) return false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isValidClick = false;
                    lastPressTime = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP){
                int interval = getInterval();
                // For example, with a 500 ms duration a press held 300 ms counts and one held 700
                // ms does not; a duration read as zero or below accepts any release.
                if ((interval > 0 && (System.currentTimeMillis() - lastPressTime <= interval))
                || interval <= 0) {
                    isValidClick = true;
                }
            }
            // Returning false lets the view handle the touch itself, and that handling is what
            // delivers the click.
            return false;
        });
        oneclick.setOnClickListener((view) -> {
            if (!isValidClick) return;
            onClick(oneclick);
        });
    }

    private int getInterval() {
        BasicConfig basicConfig = BasicConfigIns.getConfig();
        if (basicConfig != null && basicConfig.getNewsConfig() != null) {
            return basicConfig.getNewsConfig().getOneClickDurationMs();
        } else {
            return 0;
        }
    }

    public static boolean isEnableOneClick() {
        BasicConfig basicConfig = BasicConfigIns.getConfig();
        return (basicConfig != null && basicConfig.getNewsConfig() != null
        && basicConfig.getNewsConfig().getOneClickDurationMs() > 0);
    }

    public OnOneClickDelegate setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
        return this;
    }
}
