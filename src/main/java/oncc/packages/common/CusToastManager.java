/*
 * Shows a picture-based toast on one ImageView. toast picks a drawable for a bookmark or
 * traffic-selection state and the current language, then fades the view in; when the fade-in ends,
 * it schedules a fade-out two seconds later. The view and a single reusable hide Runnable are
 * shared across calls, so a new toast cancels any pending hide and restarts the cycle from
 * transparent.
 */
package oncc.packages.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.storage.OnccLanguage;

public class CusToastManager {
    /**
     * State codes for toast; each selects a zh-HK or other-language drawable in getResId.
     */
    public static final int STATE_IS_COLLECTED = 0;
    public static final int STATE_NOT_COLLECTED = 1;
    public static final int STATE_ALL_SELECTED = 2;
    public static final int STATE_ALL_NOT_SELECT = 3;
    public static final int STATE_DEFAULT_SETTING = 4;

    private ImageView _imageView;
    private Runnable _hideCallback;
    private static final int DURATION_SHOWING = 2000;

    /**
     * Starts the view transparent and GONE. The size is set only if layout params already exist;
     * otherwise the view keeps whatever size the layout gives it.
     */
    public CusToastManager(ImageView activity) {
        _imageView = activity;
        _imageView.setAlpha(0.0f);
        ViewGroup.LayoutParams lp = _imageView.getLayoutParams();
        if (null != lp) {
            lp.width=App.getInstance().calcPx(1080, 429);
            lp.height=App.getInstance().calcPx(1080, 145);
        }
        _imageView.setVisibility(View.GONE);
        // Built once so that removeCallbacks in toast can cancel the exact instance that was
        // posted.
        _hideCallback = new Runnable() {
            @Override
            public void run() {
                if (_imageView != null) {
                    ViewCompat.animate(_imageView)
                            .alpha(0.0f)
                            .setListener(new ViewPropertyAnimatorListener() {
                                @Override
                                public void onAnimationStart(View view) {
                                    _imageView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(View view) {
                                    _imageView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(View view) {
                                    _imageView.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }
        };
    }

    /**
     * An unknown state falls back to R.drawable.empty.
     */
    private int getResId(int state) {
        int res = R.drawable.empty;
        if(state == STATE_IS_COLLECTED) {
            res = OnccLanguage.isZhHk() ? R.drawable.bookmark_bt_on : R.drawable.bookmark_bt_on_cn;
        }

        if (state == STATE_NOT_COLLECTED) {
            res = OnccLanguage.isZhHk() ? R.drawable.bookmark_bt_off : R.drawable.bookmark_bt_off_cn;
        }

        if (state == STATE_ALL_SELECTED) {
            res = OnccLanguage.isZhHk() ? R.drawable.traffic_all_select_tc : R.drawable.traffic_all_select_sc;
        }

        if (state == STATE_ALL_NOT_SELECT) {
            res = OnccLanguage.isZhHk() ? R.drawable.traffic_all_unselect_tc : R.drawable.traffic_all_unselect_sc;
        }

        if (state == STATE_DEFAULT_SETTING) {
            res = OnccLanguage.isZhHk() ? R.drawable.traffic_default_bt_tc : R.drawable.traffic_default_bt_sc;
        }

        return res;
    }

    public void toast(int state)
    {
        if(_imageView != null){
            GlideLoader.load565Bitmap(_imageView, getResId(state));

            // Order matters here. The pending hide is removed before the fade-in so an earlier
            // toast cannot hide this one early, and alpha is reset to 0 so each toast fades in
            // from fully transparent.
            _imageView.removeCallbacks(_hideCallback);
            _imageView.setAlpha(0.0f);
            _imageView.setVisibility(View.VISIBLE);
            ViewCompat.animate(_imageView)
                    .alpha(1.0f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // The 2000 ms showing time is counted from the end of the fade-in, not
                            // from the call.
                            _imageView.postDelayed(_hideCallback, DURATION_SHOWING);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            _imageView.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }
}
