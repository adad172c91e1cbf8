/*
 * A small floating video player that inflates its own layout and sends button presses to the
 * player fragment stored in OntvMiniPlayerHelper's static fields, doing nothing while that field
 * is null. showVideoViewIfNeeded runs only when the helper's start flag is set. It links this view
 * to the fragment through attach, which lets the fragment push play, mute, title and ad state back
 * through the update methods, and it moves the player's video view into playerFrame. clear hides
 * the view, empties the frame and resets the helper's shared fields. The full screen button
 * restores the video view, reopens the detail screen and then clears. Touches go to an optional
 * gesture detector before normal handling.
 */
package oncc.packages.custom_view.cus_video;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.AppTracker;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.frontpage.FrontPageActivity;

public class MiniPlayerView extends FrameLayout {
    private static final String TAG = "MiniPlayerView";

    private FrameLayout playerFrame;
    private TextView videoTitleText;
    private TextView adLabel;
    private ImageView muteBtn;
    private ImageView closeBtn;
    private ImageView fullScreenBtn;
    private ViewGroup playBtnContainer;
    private ImageView playBtn;
    private ImageView pauseBtn;

    /**
     * The fragment currently linked to this view; attach keeps the fragment's back-reference in
     * step with this field.
     */
    private OntvPlayerFragment2 playerFragment;

    /**
     * Stays null until set from outside; while null, touches are handled only by FrameLayout.
     */
    private GestureDetectorCompat gestureDetectorCompat;

    public MiniPlayerView(Context context) {
        super(context);
        init();
    }

    public MiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiniPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating into this view makes the layout's children ours, so the findViewById calls
        // below find them.
        inflate(getContext(), R.layout.layout_list_mini_player_view, this);

        playerFrame = findViewById(R.id.list_video_frame_layout);
        videoTitleText = findViewById(R.id.list_video_title);
        adLabel = findViewById(R.id.list_video_ad_label);
        muteBtn = findViewById(R.id.list_video_mute_button);
        closeBtn = findViewById(R.id.list_video_close_button);
        fullScreenBtn = findViewById(R.id.list_video_full_screen_button);
        playBtnContainer = findViewById(R.id.list_video_play_button_container);
        playBtn = findViewById(R.id.list_video_play_button);
        pauseBtn = findViewById(R.id.list_video_pause_button);

        muteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the helper's static fragment rather than the playerFragment field, so
                // after clear nulls it this button does nothing.
                if (OntvMiniPlayerHelper.ontvPlayerFragment != null){
                    OntvMiniPlayerHelper.ontvPlayerFragment.toggleMute();
                }
            }
        });

        fullScreenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMiniPlayerDetailsActivity(getContext());
            }
        });

        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OntvMiniPlayerHelper.ontvPlayerFragment != null){
                    OntvMiniPlayerHelper.ontvPlayerFragment.pressPlayBtn();
                }
            }
        });

        pauseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OntvMiniPlayerHelper.ontvPlayerFragment != null){
                    OntvMiniPlayerHelper.ontvPlayerFragment.pressPauseBtn();
                }
            }
        });

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Helper state is reset before the activities are finished, so whatever runs
                // during finish already sees no mini player.
                clear();
                try {
                    // keep the first front page activity, finish all others
                    boolean isFrontPageAlive = false;
                    for (Activity activity: App.getInstance().getActivitiesByApplication()){
                        if (activity == null)
                            continue;

                        // The first non-null FrontPageActivity in the returned order survives;
                        // each later FrontPageActivity and every other activity is finished. Any
                        // exception is swallowed, so closing always hides the view even if
                        // finishing fails.
                        if (activity instanceof FrontPageActivity && !isFrontPageAlive){
                            isFrontPageAlive = true;
                        } else {
                            activity.finish();
                        }
                    }
                } catch (Exception ignored){}
            }
        });
    }

    public void attach(OntvPlayerFragment2 playerFragment) {
        // The old fragment is unlinked first so it stops pushing updates here. Passing null only
        // unlinks, and passing the same fragment again unlinks and then relinks it.
        if (this.playerFragment != null) {
            this.playerFragment.setMiniPlayerView(null);
        }

        if (playerFragment != null) {
            playerFragment.setMiniPlayerView(this);
        }

        this.playerFragment = playerFragment;
    }

    public void showVideoViewIfNeeded() {
        // if should start mini-player, set visibility VISIBLE and move player view to local layout
        if (OntvMiniPlayerHelper.shouldStartListMiniPlayer) {
            // AppTracker is reset before the view is shown.
            AppTracker.getInstance().reset();
            setVisibility(VISIBLE);
            // attach runs before the video view moves, so the fragment can already update these
            // controls.
            attach(OntvMiniPlayerHelper.ontvPlayerFragment);
            OntvMiniPlayerHelper.moveVideoViewTo(playerFrame);
            // The flag is consumed and the delay zeroed, so later calls do nothing until the
            // helper sets the flag again.
            OntvMiniPlayerHelper.shouldStartListMiniPlayer = false;
            OntvMiniPlayerHelper.startListMiniPlayerDelayMs = 0;
        }
    }

    public void clear() {
        setVisibility(GONE);

        if (playerFrame != null) {
            // Removes the video view that showVideoViewIfNeeded moved into this frame.
            playerFrame.removeAllViews();
        }

        OntvMiniPlayerHelper.startListMiniPlayerDelayMs = 0;
        OntvMiniPlayerHelper.shouldStartListMiniPlayer = false;
        OntvMiniPlayerHelper.ontvPlayerFragment = null;
        OntvMiniPlayerHelper.ontvPlayerView = null;
        OntvMiniPlayerHelper.previousPlayerViewParent = null;
        OntvMiniPlayerHelper.ontvPlayerDetailActivity = null;
        OntvMiniPlayerHelper.screenCapBitmap = null;
        // Every other helper field goes back to false, zero or null, but this one is set to true.
        OntvMiniPlayerHelper.isFrontPagePlayingMiniPlayerAnimation = true;

        AppTracker.getInstance().reset();
    }

    public void restoreViews(){
        OntvMiniPlayerHelper.restoreVideoView();
    }

    public void miniPlayerFrameScale(boolean isTransformToLarger){
        // A pivot at the left edge makes the frame grow rightward. For example, true animates
        // scaleX from 1 to 3 over 200 ms, and false animates from 3 to 1. Height is not scaled.
        playerFrame.setPivotX(0f);
        ObjectAnimator oa = ObjectAnimator.ofFloat(playerFrame, View.SCALE_X,
                isTransformToLarger? 1f:3f, isTransformToLarger? 3f:1f);
        oa.setDuration(200);
        oa.start();
    }

    public void backToMiniPlayerDetailsActivity(Context context){
        // The video view is returned to its earlier parent before leaving, and clear at the end
        // then empties this frame.
        restoreViews();
        // back to OntvPlayerDetailsActivity when play the playlist in a list mini-player
        AppTracker.getInstance().reset();
        try {
            Intent intent = new Intent(context, OntvMiniPlayerHelper.ontvPlayerDetailActivity.getClass());
            // REORDER_TO_FRONT brings an already running instance of that activity class forward
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // If the stored detail activity or fragment is null, the exception is printed here and
            // clear below still runs.
            OntvMiniPlayerHelper.ontvPlayerFragment.setMovingPlayerView(true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clear();
    }

    public void updatePlayBtnStatus(boolean shouldPlay){
        // shouldPlay true means playback is on, so only the pause button is offered.
        if (shouldPlay){
            playBtn.setVisibility(GONE);
            pauseBtn.setVisibility(VISIBLE);
        }else {
            playBtn.setVisibility(VISIBLE);
            pauseBtn.setVisibility(GONE);
        }
    }

    public void updateMuteBtnStatus(boolean isMuted){
        if (isMuted){
            muteBtn.setImageResource(R.drawable.player_bt_mute_on);
        }else {
            muteBtn.setImageResource(R.drawable.player_bt_mute_off);
        }
    }

    public void updateVideoTitle(String displayTitle) {
        // The title is passed through App's translate before it is shown.
        videoTitleText.setText(App.getInstance().translate(displayTitle));
    }

    public void updateAdLayoutVisibility(boolean shouldShowAdLayout){
        // In ad mode only the ad label shows, and mute, full screen and play/pause are hidden. The
        // close button and the title are not touched.
        adLabel.setVisibility(shouldShowAdLayout? VISIBLE:GONE);
        muteBtn.setVisibility(shouldShowAdLayout? GONE:VISIBLE);
        fullScreenBtn.setVisibility(shouldShowAdLayout? GONE:VISIBLE);
        playBtnContainer.setVisibility(shouldShowAdLayout? GONE:VISIBLE);
    }

    public void setGestureDetectorCompat(GestureDetectorCompat gestureDetectorCompat) {
        this.gestureDetectorCompat = gestureDetectorCompat;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here takes the touch away from the child buttons whenever the detector
        // consumes it.
        if (gestureDetectorCompat != null && gestureDetectorCompat.onTouchEvent(ev)) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles events that reach this view itself, with the same detector-first rule.
        if (gestureDetectorCompat != null && gestureDetectorCompat.onTouchEvent(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }
}
