/*
 * Steps through an array of drawable ids on the main thread by having a Handler repost one
 * Runnable. Each frame is shown for mImageSwitchInterva ms; after the last frame the view shows
 * frame 0, then either waits mFullLoopInterval ms and loops, or stops in once mode. isAnimating
 * keeps a second start from posting a duplicate chain. releaseAnimationHandler drops the Handler
 * and Runnable, and the start methods rebuild them through init. The view also holds a small
 * key-to-string map.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.HashMap;

public class AnimationImageView extends AppCompatImageView {
    private Handler mHandler;
    private Runnable mRunnable;
    private int[] mAnimationImages;

    private int mFullLoopInterval = 1000;
    private int mImageSwitchInterva = 100;

    private boolean mIsSelected = false;
    private int mImagesSum = 0;
    private int mAnimationIdx = 0;
    private boolean isAnimateOnlyOnce = false;
    private boolean isAnimating = false;
    /**
     * The Runnable is an anonymous class, so it reaches the view through this field rather than
     * this.
     */
    private ImageView mSelf = this;
    private HashMap<String, Object> mExtraStringValue;

    private static final String TAG = "AnimationImageView";


    private Context mContext;
    public AnimationImageView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        // new Handler() binds to the calling thread's Looper, so construction must happen on a
        // thread with a Looper, normally the UI thread.
        this.mHandler = new Handler();
            this.mRunnable = new Runnable() {
            @Override
            public void run() {
                if (null != mAnimationImages && mAnimationImages.length > 0) {
                    // Trace with 3 images: frames 0, 1 and 2 each show for 100 ms. At index 3 the
                    // view shows frame 0 and pauses 1000 ms; the next run shows frame 0 again and
                    // then moves on to frame 1.
                    if (mAnimationIdx <= mImagesSum -1) {
                        mSelf.setImageResource(mAnimationImages[mAnimationIdx]);
                        mAnimationIdx++;
                        mHandler.postDelayed(this, mImageSwitchInterva);
                    } else {
                        mAnimationIdx = 0;
                        mSelf.setImageResource(mAnimationImages[mAnimationIdx]);
                        if (isAnimateOnlyOnce) {
                            mHandler.removeCallbacks(this);
                            isAnimateOnlyOnce = false;
                            isAnimating = false;
                        } else {
                            mHandler.postDelayed(this, mFullLoopInterval);
                        }
                    }
                } else {
                    // With no images, the chain ends and the flags clear, so a later start call
                    // can post again.
                    isAnimating = false;
                    isAnimateOnlyOnce = false;
                }
            }
        };

    }

    public void setFullLoopInterval(int interval) {
        this.mFullLoopInterval = interval;
    }

    public void setImageSwitchInterval(int interval) {
        this.mImageSwitchInterva = interval;
    }

    public void setAnimationImages(int[] animationImages) {
        // An empty array is ignored and the previous frames stay. The argument must not be null,
        // because its length is read.
        if (animationImages.length > 0) {
            this.mAnimationImages = animationImages;
            this.mImagesSum = animationImages.length;
        }
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    public boolean getIsSelected() {
        return this.mIsSelected;
    }

    public void startAnimation() {
        if (mHandler == null || mRunnable == null) {
            init();
        }

        if (!isAnimating) {
            isAnimating = true;
            isAnimateOnlyOnce = false;
            mHandler.post(mRunnable);
        }
    }

    public void stopAnimation() {
        // Only pulls the pending callback. mAnimationIdx is kept, so the next start resumes from
        // the same frame.
        if (isAnimating) {
            isAnimating = false;
            if (mRunnable != null && mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }

    public void startAnimationOnce() {
        if (mHandler == null || mRunnable == null) {
            init();
        }

        if (!isAnimating) {
            isAnimateOnlyOnce = true;
            isAnimating = true;
            mHandler.post(mRunnable);
        }
    }

    public void releaseAnimationHandler() {
        if(mRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            mHandler = null;
        }
        // reset also restores the default 1000 and 100 ms intervals, so any custom intervals have
        // to be set again after a release.
        reset();
    }

    public void setExtraKeyValue(String key, String value) {
        if (null == mExtraStringValue) {
            mExtraStringValue = new HashMap<>();
        }

        mExtraStringValue.put(key, value);
    }

    public String getExtraValue(String key) {
        // Values are stored as strings, and toString gives them back unchanged. A missing key
        // gives null.
        if (null != mExtraStringValue && mExtraStringValue.containsKey(key)){
            return mExtraStringValue.get(key).toString();
        }

        return null;
    }

    private void reset() {
        mFullLoopInterval = 1000;
        mImageSwitchInterva = 100;
        mImagesSum = mAnimationImages == null ? 0 : mAnimationImages.length;
        mAnimationIdx = 0;
        isAnimateOnlyOnce = false;
        isAnimating = false;
        if (mAnimationImages != null && mAnimationImages.length > 0) {
            mSelf.setImageResource(mAnimationImages[0]);
        }
    }
}
