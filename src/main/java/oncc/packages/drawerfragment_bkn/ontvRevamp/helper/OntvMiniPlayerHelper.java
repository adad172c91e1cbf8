/*
 * Keeps one player view and its fragment in static fields and moves that view between containers,
 * such as the list mini player frame and the container it came from. moveVideoViewTo is the entry
 * point: it detaches the view and either attaches it at once or, on API 31 and above, lets
 * addViewOnAPIAbove30 decide whether to wait for a layout pass through addViewOnLayoutChange. Each
 * move records the container the view left in previousPlayerViewParent, which restoreVideoView
 * uses to move it back. The last part of the helper clears the front page's mini player and
 * finishes the other running activities.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.cus_video.MiniPlayerView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.log.CLog;

public class OntvMiniPlayerHelper {

    private static final String TAG = "OntvMiniPlayerHelper";

    // cache the player view
    public static View ontvPlayerView;

    // for keep the player ui state
    public static ViewGroup previousPlayerViewParent;

    /**
     * One-shot flag. When it is true on API 31 or 32, the next move into the list frame attaches
     * at once instead of waiting for a layout pass. addViewOnAPIAbove30 resets it to false after
     * every call.
     */
    public static boolean isMiniPlayerFragmentChange = false;

    public static Bitmap screenCapBitmap;

    public static boolean isFrontPagePlayingMiniPlayerAnimation = true;

    public static OntvPlayerFragment2 ontvPlayerFragment;

    public static Activity frontPageActivity = null;
    public static Activity ontvPlayerDetailActivity = null;

    public static int startListMiniPlayerDelayMs;
    public static boolean shouldStartListMiniPlayer;

    /**
     * True only when both the fragment and its view are cached; the static fields alone decide
     * this, not whether playback is actually running.
     */
    public static boolean isPlayingVideoOnListMiniPlayer() {
        if (ontvPlayerFragment != null && ontvPlayerView != null) {
            return true;
        }

        return false;
    }

    /**
     * Empties both the view's current parent and the target of every child, not just the player
     * view, then attaches the cached view to the target. Any exception is printed and stops the
     * move: a null cached view or a view with no parent leaves it where it was, and a null target
     * leaves it detached.
     */
    public static void moveVideoViewTo(ViewGroup viewGroup) {
        try {
            ViewGroup curViewParent = (ViewGroup) ontvPlayerView.getParent();
            curViewParent.removeAllViews();
            viewGroup.removeAllViews();

            // Up to API 30 the view is attached immediately, and its old parent becomes the
            // restore target.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                viewGroup.addView(ontvPlayerView);
                viewGroup.requestLayout();

                previousPlayerViewParent = curViewParent;
            } else {
                addViewOnAPIAbove30(viewGroup, curViewParent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A move into the list frame waits for the old parent's next layout pass unless the
     * fragment-change flag is set or the API is 33 or higher. For example, API 32 with the flag
     * false waits, while API 33 attaches now. Every other target attaches immediately.
     */
    public static void addViewOnAPIAbove30(ViewGroup viewGroup, ViewGroup curViewParent) {
        if (viewGroup.getId() == R.id.list_video_frame_layout) {
            if (!isMiniPlayerFragmentChange && !isVersionUseCustomAnimation()) {
                addViewOnLayoutChange(curViewParent, curViewParent, viewGroup);
            } else {
                viewGroup.addView(ontvPlayerView);
                viewGroup.requestLayout();

                previousPlayerViewParent = curViewParent;
            }
        } else {
            viewGroup.addView(ontvPlayerView);
            viewGroup.requestLayout();

            previousPlayerViewParent = curViewParent;
        }
        isMiniPlayerFragmentChange = false;
    }

    /**
     * Registers a listener that runs once, because it removes itself first. It then adds the
     * cached view to the target and records curViewParent, and it swallows any failure.
     * moveVideoViewTo passes the old parent as the observer, so the add happens after that
     * container lays out again without its children.
     */
    public static void addViewOnLayoutChange(ViewGroup observer, ViewGroup curViewParent, ViewGroup target)  {
        // check null to prevent crash
        if (observer == null) {
            return;
        }

        // add the player view once the observer has been laid out
        observer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                try {
                    observer.removeOnLayoutChangeListener(this);
                    if (target != null && ontvPlayerView != null) {
                        target.addView(ontvPlayerView);

                        previousPlayerViewParent = curViewParent;
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Empties the recorded parent and moves the view back there. moveVideoViewTo then records the
     * container the view just left, so a second restore moves it back again. With no recorded
     * parent, the exception is printed and nothing moves.
     */
    public static void restoreVideoView() {
        try {
            previousPlayerViewParent.removeAllViews();
            moveVideoViewTo(previousPlayerViewParent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the activity is a FrontPageActivity that has a mini player view. It clears
     * that view, then finishes every other activity the App reports, keeping only the given one.
     * Exceptions are ignored.
     */
    public static void clearListMiniPlayer(Activity activity) {
        CLog.d(TAG, "clearListMiniPlayer: called");
        if (activity != null) {
            try {
                if (activity instanceof FrontPageActivity) {
                    FrontPageActivity frontPageActivity = (FrontPageActivity) activity;
                    MiniPlayerView miniPlayerView = frontPageActivity.getMiniPlayerView();
                    if (miniPlayerView != null) {
                        miniPlayerView.clear();
                        CLog.d(TAG, "clearListMiniPlayer: clear mini player view");

                        // 关闭已经回到了 frontpage，需要关闭所有的activity，只返回frontpage
                        for (Activity runningActivity : App.getInstance().getActivitiesByApplication()) {
                            if (runningActivity == null) {
                                // skip empty entries
                            } else if (runningActivity == activity) {
                                CLog.d(TAG, "clearListMiniPlayer: found current activity");
                            } else {
                                CLog.d(TAG, "clearListMiniPlayer: finish running activity");
                                runningActivity.finish();
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Delegates to the front page's mini player view. Does nothing for other activities or when
     * that view is absent.
     */
    public static void backToMiniPlayerDetailsActivity(Activity activity) {
        if (activity instanceof FrontPageActivity) {
            FrontPageActivity frontPageActivity = (FrontPageActivity) activity;
            MiniPlayerView miniPlayerView = frontPageActivity.getMiniPlayerView();
            if (miniPlayerView != null) {
                miniPlayerView.backToMiniPlayerDetailsActivity(activity);
            }
        }
    }

    /**
     * True on API 33 (TIRAMISU) and above, which makes addViewOnAPIAbove30 skip the deferred add.
     */
    public static boolean isVersionUseCustomAnimation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
