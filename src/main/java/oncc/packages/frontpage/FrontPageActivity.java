/*
 * Runs the app's main screen: a launch from a push notification is first sent on to a content,
 * survey or ontv player activity, and any other launch inflates the layout and switches to a
 * section taken from the extras or the default news section. The section switching records the
 * current section and action so that a repeat request can be skipped. Full-screen video moves a
 * content frame between its parent and a full-screen frame. Two runnables carry that toggle across
 * a back press and the later configuration change. Flings on the mini player and reorder-to-front
 * intents drive screenshot animations, and EventBus events open push popups or mark the drawer as
 * logged out.
 */
package oncc.packages.frontpage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.Set;

import oncc.packages.R;
import oncc.packages.amazon.AWSManager;
import oncc.packages.amazon.activity.PushContentActivity;
import oncc.packages.amazon.activity.PushOntvPlayerListActivityV2;
import oncc.packages.amazon.popup.PushPopupActivity;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.core.AppTracker;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.custom_view.SettingLocationFragment;
import oncc.packages.custom_view.adController.flip_ad.FlipAdInventory;
import oncc.packages.custom_view.adController.transpage.TPInventory;
import oncc.packages.custom_view.cus_video.MiniPlayerView;
import oncc.packages.drawerfragment_bkn.memberShip.model.RefreshTokenInvalid;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.OntvChannelMapIns;
import oncc.packages.jsondata.push.PushPopUpEvent;
import oncc.packages.retrofit_api.API_config;
import oncc.packages.survey.SurveyActivity;
import oncc.packages.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FrontPageActivity extends BaseActivity implements FragmentActionListener, FullScreenToggleListener, GestureDetector.OnGestureListener {

    /**
     * Fed to the mini player view with this activity as listener, so flings on the mini player
     * arrive in onFling.
     */
    private GestureDetectorCompat mDetector;
    /**
     * Holds the pending ontv section map request; getSectionConfig cancels it before starting a
     * new one.
     */
    private Subscription subscription;

    /**
     * 當前版塊
     */
    private String currentSection = "";

    /**
     * 當前動作
     */
    private String currentAction = "";

    /**
     * 是否全屏
     */
    private boolean fragmentIsFullScreen = false;

    /**
     * 是否重新加載
     */
    private boolean reloadBknOnResume = false;

    /**
     * 后退键执行的动作
     */
    protected Runnable _backClickAction;

    /**
     * 屏幕方向变化执行的方法
     */
    protected Runnable _configChangeOnFullScreen;

    private FrameLayout playerFrame;
    /**
     * The parent the content frame is taken from when entering full screen; the exit runnable adds
     * the frame back to it. It is only set on entering and is not cleared afterwards.
     */
    private ViewGroup playerFrameOriginalParent;
    private View playerFrameContainer;
    /**
     * Created with the activity and used only for the 500 ms retries of doWhenViewNotNull, which
     * toggleFullScreen cancels.
     */
    private Handler handler = new Handler();

    /**
     * Stays null when onCreate returns early for a push redirect, which is why later uses check it
     * first.
     */
    private MiniPlayerView miniPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration runs before push routing, so an instance that returns without a layout is
        // still subscribed until onDestroy.
        registerEventBus();

        App.getInstance().consumePurchaseWhenAppStarts();

        Intent i = getIntent();
        Bundle extra = i.getExtras();

        // content_news, survey and ontv_video start another activity and return before
        // setContentView, so this instance never gets a layout. live_video only records its id and
        // continues into the normal front page, and an unknown type falls through the same way.
        if (extra != null && extra.containsKey("pushType")) {
            if (App.getInstance() != null && App.getInstance().isInBackground()) {
                AppConstant.AdValues.isOpenPushFromBackground = true;
            }
            int nid = extra.getInt("nid");
            // Pushes without an nid are not tracked as read, since Bundle.getInt returns 0 for them.
            // A push whose id was already seen goes to the launcher and never builds this screen.
            if (!extra.containsKey("nid")) {
                // Not tracked.
            } else if (!App.idSet_isRead.contains(nid)) {
                App.idSet_isRead.add(nid);
            } else {
                App.getInstance().toLauncher(this);
                finish();
                return;
            }
            String pushType = extra.getString("pushType");
            if(pushType.equalsIgnoreCase("content_news")) {
                toPushContentNews(extra);
                return;
            } else if(pushType.equalsIgnoreCase("survey")) {
                toPushSurvey(extra);
                return;
            } else if(pushType.equalsIgnoreCase("live_video")) {
                isPushLiveVideo = true;
                liveVideoPushId = extra.getString("pid");
            } else if(pushType.equalsIgnoreCase("ontv_video")) {
                // The redirect waits for the section map request and happens in its completion or
                // error callback.
                getSectionConfig(extra);
                return;
            }
        }

        // Reached only by launches that were not redirected above.
        setContentView(R.layout.activity_front_page);

        mDetector = new GestureDetectorCompat(this,this);

        playerFrame = findViewById(R.id.list_video_frame_layout);
        miniPlayerView = findViewById(R.id.mini_player_view);
        // Without this, touches on the mini player would never reach this activity's gesture
        // callbacks.
        miniPlayerView.setGestureDetectorCompat(mDetector);
        TPInventory.getInstance(this);
        FlipAdInventory.getInstance(this);
        updateTokenToServer();

        // Priority is the one-shot flag, then extras that carry both sectionId and action, then
        // the default news section. For example, extras sectionId "ontvhk" and action
        // "OntvPagerFragment::0" call switchSection("ontvhk", "OntvPagerFragment::0").
        if (App.getInstance().isAppStartFromMSiteEpaperHuaweiFlow()) {
            // Cleared at once, so only the first front page after that start opens the e-paper
            // section.
            App.getInstance().setAppStartFromMSiteEpaperHuaweiFlow(false);
            switchSection("onepp", "EPaperMainFragment::0");
        } else if (extra != null && !extra.isEmpty() && extra.containsKey("sectionId") && extra.containsKey("action")) {
            switchSection(extra.getString("sectionId"), extra.getString("action"));
        } else {
            switchSection("onbkn_news", App.getInstance().getFrontPageAction(null));
        }
    }

    /**
     * Fetches the section map on the io thread and handles the result on the main thread. In
     * RxJava 1 a subscriber gets either onCompleted or onError, never both, so the player list
     * opens exactly once whether or not the map arrived.
     */
    private void getSectionConfig (Bundle actIntent) {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        subscription = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
                .create(API_config.class)
                .getOntvSectionMap(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        toPushOntvVideo(actIntent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        toPushOntvVideo(actIntent);
                    }

                    @Override
                    public void onNext(String iptvMap) {
                        // An empty response leaves the stored channel config as it was.
                        if (!TextUtils.isEmpty(iptvMap)) {
                            OntvChannelMapIns.saveConfig(iptvMap);
                        }
                    }
                });
    }

    @Override
    public void switchSection(String section, String action) {
        //判斷action有沒有改變,若沒有就不執行
        Set<String> polishAction = new HashSet<>();
        polishAction.add("app");
        polishAction.add("ExternalBrowser");

        if (currentSection.equalsIgnoreCase(section)
                && currentAction.equalsIgnoreCase(action)
                && !action.split("::")[0].matches("(?i)(app|MemberShipActivity|TheClubMainFragment|FullSearchMainFragment)"))
            return;

        // Actions whose prefix is "app" or "ExternalBrowser" still reach super but leave the
        // recorded section unchanged. For example, "ExternalBrowser::<uri>" opens a page while the
        // previous section stays current, so a later request for that section is still skipped.
        if (!polishAction.contains(action.split("::")[0])) {
            currentSection = section;
            currentAction = action;
        }

        super.switchSection(section, action);
    }

    @Override
    public void setBackClickAction(Runnable action) {
        // While set, onBackPressed runs this instead of its own handling; toggleFullScreen sets it
        // on entering full screen and clears it on exit.
        _backClickAction = action;
    }

    @Override
    public void setConfigChangeOnFullScreen(Runnable action) {
        // Treated as one-shot: onConfigurationChanged runs it once and then drops it.
        _configChangeOnFullScreen = action;
    }

    @Override
    public void onBackPressed() {
        //如果drawerlayout是 開啟狀態, 就關閉
        //如果回復按鈕動作為null, 才顯示離開對話框
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        // Back press order: close an open drawer, else run the registered back action, else hide a
        // visible gallery, else pop the date picker, else show the quit dialog. The activity is
        // never left without that dialog.
        if (mDrawerLayout != null) {
            //NPE handler
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return;
            }
        }

        if (_backClickAction != null) {
            _backClickAction.run();
        } else {
            FrameLayout fl_gallery = findViewById(R.id.galleryContainer);
            if (fl_gallery != null && fl_gallery.getVisibility() == View.VISIBLE) {
                hideGallery();
            } else {
                if (isShowingDatePickerFragment) {
                    // Lets super pop the date picker fragment; the flag is reset afterwards so the
                    // next back press reaches the quit dialog.
                    super.onBackPressed();
                    isShowingDatePickerFragment = false;
                } else {
                    App.getInstance().showQuitAppAlertDialog(this);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Both steps share one try, so if removing the layout listener throws, the EventBus
            // unregister is skipped.
            _bannerLayer.getViewTreeObserver().removeOnGlobalLayoutListener(_globalListener);
            unRegisterEventBus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tabItemClick(String section, String action) {
        // An ExternalBrowser action opens the text after "::" and does not switch section. An
        // action with no "::" throws on the index, which is caught and ignored.
        if (AppUtils.nullToEmpty(action).contains("ExternalBrowser")) {
            try {
                String strUri = action.split("::")[1];
                openExternalBrowser(strUri);
            } catch (Exception e) {

            }
            return;
        }

        // Added child fragments are removed first so they do not stay over the new section.
        removeAllAddedChildFragment();
        switchSection(section, action);
    }

    @Override
    public void menuClick() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void ontvClick() {
        removeAllAddedChildFragment();
        switchSection("ontvhk", "OntvPagerFragment::0");
    }

    @Override
    public void reportClick() {
        removeAllAddedChildFragment();
        switchSection("report", "ReportSettingFragment::0");
    }

    @Override
    public void settingClick() {
        SettingLocationFragment dialog = new SettingLocationFragment();
        dialog.show(getFragmentManager(), "show dialog");
    }

    @Override
    public void homeClick() {
        switchSection("onbkn_news", App.getInstance().getFrontPageAction(null));
    }

    @Override
    public void backClick() {
        switchSection("onbkn_news", App.getInstance().getFrontPageAction(null));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs after super, so the new orientation is in place before the stored full-screen exit
        // moves the player frame back.
        if (_configChangeOnFullScreen != null) {
            _configChangeOnFullScreen.run();
            _configChangeOnFullScreen = null;
        }
    }

    private void toPushContentNews(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, PushContentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String pid = bundle.getString("pid");
        // The override is the first two characters of pid, e.g. pid "ab123" gives "ab"; it is
        // written into the same bundle that is forwarded.
        bundle.putString("overrideNation", pid.substring(0,2));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void toPushSurvey(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, SurveyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void toPushOntvVideo(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, PushOntvPlayerListActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Written into the push bundle itself, which is then copied into the intent extras.
        bundle.putBoolean("isFromPush", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {

        // Runs before super.onResume and on every resume while the launching intent still carries
        // pushType, not just the first.
        if (getIntent() != null && getIntent().getExtras() != null)
            if (getIntent().getExtras().containsKey("pushType")) {
                AppTracker.getInstance().reset();
            }

        super.onResume();

        // The flag is captured in onPause from ClubHelper. Both flags are cleared before the front
        // page is rebuilt through App.toFrontPage, so the reload happens once.
        if (reloadBknOnResume) {
            reloadBknOnResume = false;

            ClubHelper.needRefreshFrontPage = false;
            App.getInstance().toFrontPage(this, "onbkn_news", App.getInstance().getFrontPageAction(null));
        }

        // Without the custom animation, the mini player video is shown after the helper's delay.
        // With it, the video is shown at once, but only if the mini player is already visible.
        if (!OntvMiniPlayerHelper.isVersionUseCustomAnimation()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showVideoOnListMiniPlayer();
                }
            }, OntvMiniPlayerHelper.startListMiniPlayerDelayMs);
        } else {
            if (miniPlayerView != null && miniPlayerView.getVisibility() == View.VISIBLE) {
                showVideoOnListMiniPlayer();
            }
        }

        // Both flags are cleared as they are read so that a later resume does not open full search
        // again.
        if (getBooleanIntent("INTENT_EXTRA_GO_TO_FULL_SEARCH")) {
            clearBooleanIntent("INTENT_EXTRA_GO_TO_FULL_SEARCH");
            if (getBooleanIntent("INTENT_EXTRA_FROM_FINISH_ACTIVITY_ODN_BTN")) {
                isFromFinishActivityOdnBtn = true;
                clearBooleanIntent("INTENT_EXTRA_FROM_FINISH_ACTIVITY_ODN_BTN");
            }

            switchSection("search", "FullSearchMainFragment::0");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Snapshots the club refresh request here so that onResume can act on it.
        reloadBknOnResume = ClubHelper.needRefreshFrontPage;

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void pushTitleClick() {
        // Skipped when the push list is already current. The fields are set by hand because
        // navigation goes through App.toFrontPage instead of switchSection.
        if (!currentSection.equalsIgnoreCase("push_list")
                || !currentAction.equalsIgnoreCase("PushListPagerFragment::0")) {
            removeAllAddedChildFragment();

            currentSection = "push_list";
            currentAction = "PushListPagerFragment::0";

            App.getInstance().toFrontPage(this, "push_list", "PushListPagerFragment::0");
        }
    }

    @Override
    public boolean isFullScreen() {
        return fragmentIsFullScreen;
    }


    private Runnable tryRunnable = null;

    /**
     * Runs the action at once if the view exists, otherwise retries every 500 ms until it appears.
     * Each retry replaces the previous pending one, so at most one is queued.
     */
    private void doWhenViewNotNull(final int viewId, final Runnable doItRunnable) {
        if (findViewById(viewId) != null) {
            doItRunnable.run();
        } else {
            if (tryRunnable != null) {
                handler.removeCallbacks(tryRunnable);
            }
            handler.postDelayed(tryRunnable = new Runnable() {

                @Override
                public void run() {
                    doWhenViewNotNull(viewId, doItRunnable);
                }

            }, 500);
        }
    }

    @Override
    public void toggleFullScreen(int parentContainerId, View contentFrame, Fragment playerFragment) {

        // Locks on the App instance so that concurrent toggles cannot interleave their view moves.
        synchronized (App.getInstance()) {

            // Drops any queued view-wait retry so it cannot run against the layout being
            // rearranged.
            if (tryRunnable != null) {
                handler.removeCallbacks(tryRunnable);
            }

            // The player fragment is paused before its frame is detached and resumed after the
            // move.
            if (playerFragment != null && playerFragment.isAdded()) {
                playerFragment.onPause();
            }

            View fullScreenFrame = findViewById(R.id.fullScreenFrame);
            if (fullScreenFrame != null && fullScreenFrame instanceof FrameLayout) {
                ((FrameLayout) fullScreenFrame).removeAllViews();
            }
            // Clearing both the full-screen frame and the content frame's current parent detaches
            // the content frame (and any siblings) before either branch runs.
            ViewGroup parentLayout = (ViewGroup) contentFrame.getParent();
            if (parentLayout != null && parentLayout instanceof FrameLayout) {
                ((FrameLayout) parentLayout).removeAllViews();
            }
            // Exiting does not move the view now. It stores the move as the config-change runnable
            // and requests portrait, so the move happens in onConfigurationChanged. With no
            // recorded parent, nothing is scheduled and the full-screen flag stays true.
            if (fragmentIsFullScreen) {//轉縮小

                if (playerFrameOriginalParent != null) {

                    _configChangeOnFullScreen = new Runnable() {

                        @Override
                        public void run() {
                            fragmentIsFullScreen = false;

                            if (fullScreenFrame instanceof FrameLayout) {
                                ((FrameLayout) fullScreenFrame).removeAllViews();
                            }

                            if (contentFrame != null && playerFrameOriginalParent != null && fullScreenFrame != null) {
                                fullScreenFrame.setVisibility(View.GONE);
                                if (contentFrame.getParent() != null && contentFrame.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) contentFrame.getParent()).removeAllViews();
                                }
                                // Re-added to the recorded original parent with MATCH_PARENT
                                // params, undoing the full-screen placement.
                                playerFrameOriginalParent.addView(contentFrame);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                contentFrame.setLayoutParams(params);

                            }

                            // Clearing the back action returns onBackPressed to its normal order.
                            setBackClickAction(null);
                        }
                    };

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            } else {//轉全屏
                // Entering requests user landscape, records the original parent and shows the
                // full-screen frame holding the content frame at MATCH_PARENT.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                fragmentIsFullScreen = true;
                if (contentFrame != null && parentLayout != null && fullScreenFrame instanceof FrameLayout) {
                    playerFrameOriginalParent = parentLayout;
                    fullScreenFrame.setVisibility(View.VISIBLE);
                    if (contentFrame.getParent() != null && contentFrame.getParent() instanceof ViewGroup) {
                        ((ViewGroup) contentFrame.getParent()).removeAllViews();
                    }
                    ((FrameLayout) fullScreenFrame).removeAllViews();
                    ((FrameLayout) fullScreenFrame).addView(contentFrame);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    contentFrame.setLayoutParams(params);
                }

                // Back then toggles again with the same arguments, which takes the exit branch.
                setBackClickAction(new Runnable() {
                    @Override
                    public void run() {
                        toggleFullScreen(parentContainerId, contentFrame, playerFragment);
                    }
                });
            }

            if (playerFragment != null && playerFragment.isAdded()) {
                playerFragment.onResume();
            }
        }
    }

    public MiniPlayerView getMiniPlayerView() {
        return miniPlayerView;
    }

    private void showVideoOnListMiniPlayer() {
        try {
            // Any error while showing the video is swallowed, so a mini player failure does not
            // break resume or animation callbacks.
            if (miniPlayerView != null) {
                miniPlayerView.showVideoViewIfNeeded();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // OR-ing in REORDER_TO_FRONT leaves the flags unchanged only when that flag is already
        // set, so this is a test for it.
        if ((intent.getFlags() | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == intent.getFlags()) {

            // With the custom animation, the fling-down plays if the helper flagged it, the system
            // transition is turned off, and the flag is cleared. Any error hides the screenshot
            // instead.
            if (OntvMiniPlayerHelper.isVersionUseCustomAnimation()) {
                try {
                    if (OntvMiniPlayerHelper.isFrontPagePlayingMiniPlayerAnimation) {
                        setMiniPlayerFlingDownAnimation();
                    }
                    overridePendingTransition(0, 0);
                    OntvMiniPlayerHelper.isFrontPagePlayingMiniPlayerAnimation = false;

                } catch (Exception e) {
                    setMiniPlayerScreenCapOn(false);
                }
            } else {
                // Otherwise only the exit transition is replaced, sliding out toward the bottom.
                overridePendingTransition(0, R.anim.push_bottom_out);
            }
        }
    }

    void setMiniPlayerScreenCapOn(boolean isOn) {
        try {
            ImageView imgScreenCap = findViewById(R.id.imgScreenCap);
            if (imgScreenCap != null) {
                imgScreenCap.setVisibility(isOn ? View.VISIBLE: View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the screenshot image full size, starting 80% of the screen height lower, and slides it
     * up to 0 over 350 ms with acceleration. For example, a 2000 px screen starts it at 1600. It
     * is hidden on end or cancel.
     */
    void setMiniPlayerFlingUpAnimation() {

        ImageView imgScreenCap = findViewById(R.id.imgScreenCap);
        if (imgScreenCap == null) return;

        imgScreenCap.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgScreenCap.setVisibility(View.VISIBLE);

        float startTranY = App.getInstance().getScreenHeight() * 0.8f;
        imgScreenCap.setTranslationY(startTranY);
        imgScreenCap.animate().translationY(0f)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(350).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setMiniPlayerScreenCapOn(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                setMiniPlayerScreenCapOn(false);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }

    /**
     * Needs both the image view and the helper's stored bitmap; otherwise nothing runs. After a
     * 300 ms delay the height animates over 300 ms from the full screen to 20%, e.g. from 2000 to
     * 400.
     */
    public void setMiniPlayerFlingDownAnimation() {
        ImageView imgScreenCap = findViewById(R.id.imgScreenCap);
        if (imgScreenCap != null && OntvMiniPlayerHelper.screenCapBitmap != null) {
            imgScreenCap.setVisibility(View.VISIBLE);
            imgScreenCap.setImageBitmap(OntvMiniPlayerHelper.screenCapBitmap);

            int screenHeight = App.getInstance().getScreenHeight();
            int endHeight = (int) (screenHeight * 0.2f);
            ValueAnimator animator = ValueAnimator.ofInt(screenHeight, endHeight);

            animator.addUpdateListener(valueAnimator -> {
                try {
                    int currValue = (int) valueAnimator.getAnimatedValue();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            currValue);
                    // The top margin grows as the height shrinks, keeping the image's bottom at
                    // the screen bottom. For example, height 1200 on a 2000 screen gives a margin
                    // of 800.
                    int margin = screenHeight - currValue;
                    params.setMargins(0, margin, 0,0);
                    imgScreenCap.setLayoutParams(params);

                    // alpha goes from 30% to 100% as the image shrinks
                    double alphaRaw = (1 - (margin / ((screenHeight - endHeight) * 1.0f))) * 178.5 + 76.5;
                    // Truncating gives 255 on the first frame, where margin is 0, and 76 on the
                    // last, where margin equals screenHeight - endHeight. The clamps keep any
                    // other value inside 0 to 255.
                    int alpha = (int) alphaRaw;
                    if (alpha > 255) alpha = 255;
                    if (alpha < 0) alpha = 0;

                    imgScreenCap.setImageAlpha(alpha);
                    imgScreenCap.requestLayout();
                } catch (Exception e) {
                    setMiniPlayerScreenCapOn(false);
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setMiniPlayerScreenCapOn(false);
                    // Posted so the video is shown after the current animation callback returns,
                    // with the screenshot already hidden.
                    new Handler().post(() -> showVideoOnListMiniPlayer());
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    setMiniPlayerScreenCapOn(false);
                    new Handler().post(() -> showVideoOnListMiniPlayer());
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            animator.setStartDelay(300);
            animator.setDuration(300);
            animator.start();
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only an upward fling, where the start y is greater than the end y, acts; a downward
        // fling does nothing but is still reported as handled.
        if (e1.getY() - e2.getY() > 0) {
            //up
            if (!OntvMiniPlayerHelper.isVersionUseCustomAnimation()) {
                backToMiniPlayerDetailsActivity();

            } else {
                try {
                    setMiniPlayerFlingUpAnimation();
                    // The 200 ms delay lets the slide-up animation play partly before the details
                    // activity opens.
                    new Handler().postDelayed(() -> backToMiniPlayerDetailsActivity(), 200);
                } catch (Exception e) {
                    backToMiniPlayerDetailsActivity();
                }
            }
        }
        return true;
    }

    private void updateTokenToServer() {
        try {
            // Any failure sending the token is ignored, so startup goes on.
            AWSManager.getInstance(this, null).updateTokenToServer();
        } catch (Exception e) {

        }
    }

    void registerEventBus() {
        try {
            // Registers only once. Popup events are filtered by the popup setting in their handler.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
        }
    }

    void unRegisterEventBus() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PushPopUpEvent event) {
        try {
            // A popup is built only when popups are allowed and the event has a bundle with
            // non-empty content.
            if (!AppUtils.isNotAllowPushPopUp() && event != null && event.bundle != null) {
                String content = event.bundle.getString("content", "");
                String pid = event.bundle.getString("pid", "");
                String keywords = event.bundle.getString("keywords");
                String zoneA = event.bundle.getString("zoneA");
                String zoneB = event.bundle.getString("zoneB");
                String zoneC = event.bundle.getString("zoneC");
                String pushKey = event.bundle.getString("pushkey", "");
                String liveId = event.bundle.getString("liveId", "");
                String vid = event.bundle.getString("vid", "");

                if (!TextUtils.isEmpty(content)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("content", content);
                    // Id priority: liveId is sent as pid, else vid as vid, else pid as pid. For
                    // example, an empty liveId and vid "v1" put only "vid".
                    if (!TextUtils.isEmpty(liveId)) {
                        bundle.putString("pid", liveId);
                    } else if (!TextUtils.isEmpty(vid)) {
                        bundle.putString("vid", vid);
                    } else {
                        bundle.putString("pid", pid);
                    }

                    bundle.putString("keywords", keywords);
                    bundle.putString("zoneA", zoneA);
                    bundle.putString("zoneB", zoneB);
                    bundle.putString("zoneC", zoneC);
                    if (!TextUtils.isEmpty(pushKey)) {
                        bundle.putString("pushkey", pushKey);
                    }
                    // Copied only when present, since getInt on a missing key would forward 0.
                    if (event.bundle.containsKey("nid")) {
                        bundle.putInt("nid", event.bundle.getInt("nid"));
                    }

                    Intent intent = new Intent();
                    intent.setClass(this, PushPopupActivity.class);
                    intent.putExtras(bundle);
                    // Launching from the resumed activity stacks the popup over the screen in
                    // view. Otherwise this activity launches it with new-task and clear-task
                    // flags, which replace the task's existing activities.
                    if (App.getInstance().resumeActivity != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        App.getInstance().resumeActivity.startActivity(intent);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    void backToMiniPlayerDetailsActivity() {
        if (miniPlayerView != null) {
            miniPlayerView.backToMiniPlayerDetailsActivity(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshTokenInvalid refreshTokenInvalid) {
        // An invalid refresh token only switches the drawer adapter to its logged-out state.
        drawerListlogout();
    }

    void drawerListlogout() {
        // Both the drawer list and its adapter may be absent, for example on an instance that
        // returned before building its layout.
        if (_drawerList != null && _drawerList.getDrawerAdapter() != null) {
            _drawerList.getDrawerAdapter().setIsLogin(false);
        }
    }
}
