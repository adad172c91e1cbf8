/*
 * Builds a configurable top bar that inflates a layout with five slot containers, fills slots 1,
 * 2, 4 and 5 with buttons chosen from per-section config, and uses slot 2 for a scrolling
 * live-feed or push-title marquee. select looks up the section config by id and rebuilds the
 * buttons on a later message. setLiveTitle shows live titles or falls back to loadPushTitle, which
 * fetches push titles over the network and caches them in a shared singleton that
 * createPushTitleBtn reads. Button taps go to a single OnButtonClickListener. Two hidden tap-count
 * gestures, one on the title and one on the toolbar container, call sendPostData, which uploads
 * device info with a log file or collection DB files; hosts forward onResume and onPause so the
 * marquee follows the lifecycle.
 */
package oncc.packages.custom_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import oncc.packages.R;
import oncc.packages.amazon.AWSLocalStorage;
import oncc.packages.amazon.ApiLog;
import oncc.packages.common.ContextHelper;
import oncc.packages.common.DeviceUuidFactory;
import oncc.packages.common.PushTitleArr;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.core.NightMode;
import oncc.packages.drawerfragment_bkn.ontvRevamp.LiveChannelSelectorActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.NormalLivePlayerActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OtherLivePlayerActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_collection.CollectionDbRecovery;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TitleBarConfigIns;
import oncc.packages.jsondata.config.TitleBarConfig;
import oncc.packages.jsondata.push_list.PushTitle;
import oncc.packages.jsondata.push_list.PushTitleData;
import oncc.packages.retrofit_api.API_PushList;
import oncc.packages.retrofit_api.API_Report;
import oncc.packages.storage.OnccChannel;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CusToolbar extends FrameLayout {
    private Context _context;
    private LayoutInflater _inflater;
    private OnButtonClickListener _listener;
    /**
     * Slots 1, 2, 4 and 5 receive buttons in resetView. Slot 3 holds the title and swaps
     * visibility with slot 2 in setTitleVisible.
     */
    private FrameLayout _rootview, _view1container, _view2container, _view3container, _view4container, _view5container;

    /**
     * Config of the selected section, set by select. It becomes null when no section id matches.
     */
    private TitleBarConfig _data;
    /**
     * _title is stored untranslated so the title gesture can compare the raw string. _pushTitleStr
     * caches the translated raw push response so an identical response skips the rebuild;
     * setLiveTitle clears it so a later fallback rebuilds.
     */
    private String _title = "",  _pushTitleStr = "";
    private String _liveTitleStr = "";
    private View _toolBarContainer;
    /**
     * The live titles currently shown. List equals compares element by element, which lets
     * setLiveTitle keep the running marquee when the titles are unchanged; null means no live view
     * is cached.
     */
    private List<String> liveTitleList = null;
    private View _bottomBorder;
    protected Subscription _subscriptionLiveStatus;
    /**
     * Pending push-title request. It is cancelled before each new request and whenever live titles
     * take over, so a late response cannot replace the live marquee.
     */
    protected Subscription _subscriptionPushList;
    /**
     * The attached live-title view, reused when setLiveTitle gets the same titles again.
     */
    private View _liveTitleView;
    /**
     * The button resetView put in slot 2, tracked so it can be removed without clearing the
     * marquee that shares the slot.
     */
    private View _view2Btn;

    public CusToolbar(Context context) {
        super(context);
        init();
    }

    public CusToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Returns early in edit mode, so the layout preview never reaches the config singletons or
     * App. The layout is inflated unattached and then added, which makes its root the only child.
     */
    private void init() {
        if (isInEditMode()) return;
        _context = getContext();
        _inflater = LayoutInflater.from(_context);
        _rootview = (FrameLayout) _inflater.inflate(R.layout.custoolbar, this, false);
        // setOnClickListener makes the view clickable even when the listener is null, so the root
        // consumes taps and they do not fall through to views under the toolbar.
        _rootview.setOnClickListener(null);
        addView(_rootview);

        _toolBarContainer = _rootview.findViewById(R.id.toolBarContainer);
        _view1container = _rootview.findViewById(R.id.view1container);
        _view2container = _rootview.findViewById(R.id.view2container);
        _view3container = _rootview.findViewById(R.id.view3container);
        _view4container = _rootview.findViewById(R.id.view4container);
        _view5container = _rootview.findViewById(R.id.view5container);
        _bottomBorder = _rootview.findViewById(R.id.bottomBorder);

        // Tapping the title often enough within the configured time sends the diagnostic log
        TextView title = _rootview.findViewById(R.id.title);
        // The first ACTION_DOWN opens a window of duration milliseconds, and each ACTION_UP counts
        // one tap. For example, with a click count of 5 and a send time of 3, five taps within
        // 3000 ms send once. Later taps in the same window do nothing until the reset clears all
        // three flags.
        title.setOnTouchListener(new OnTouchListener() {
            private int clickedNum = 0;
            // Both limits are read once, when init creates the listener, so config changes made
            // afterwards do not apply to this gesture.
            private int maxClickNum = BasicConfigIns.getConfig().getAwsConfig().getVersionClickNum();
            // The configured time is in seconds and is multiplied by 1000 because postDelayed
            // takes milliseconds.
            private long duration = BasicConfigIns.getConfig().getAwsConfig().getVersionSendTime() * 1000;
            // A no-argument Handler binds to the looper of the thread running init, so the reset
            // runs on that same thread.
            private Handler clickHandler = new Handler();
            private boolean timerStarted = false;
            private boolean dataIsSent = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!this.timerStarted) {
                            this.timerStarted = true;
                            clickHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickedNum = 0;
                                    timerStarted = false;
                                    dataIsSent = false;
                                }
                            }, this.duration);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        this.clickedNum++;
                        // dataIsSent stops repeated uploads within one window. The counter keeps
                        // growing until the reset.
                        if (!dataIsSent && this.clickedNum >= this.maxClickNum) {
                            dataIsSent = true;

                            Activity _activity = ContextHelper.getActivityFromView(CusToolbar.this);
                            if (_activity != null && !_activity.isFinishing()) {
                                // The upload only happens when the stored untranslated title
                                // equals one fixed string, so the gesture does nothing on other
                                // screens. Option 0 attaches the log file.
                                if (_title.equalsIgnoreCase("廣告查詢"))
                                    sendPostData(0);
                            }
                        }
                        break;
                }
                // Returning true consumes every touch, so the title never receives an ordinary
                // click.
                return true;
            }
        });
    }

    /**
     * Each feed whose first camera has a non-empty title list adds the line "name : first title".
     * When no feed qualifies, push titles are loaded instead.
     */
    public void setLiveTitle(final Activity _activity, List<LiveFeedData> liveFeedList) {
        if (liveFeedList == null || liveFeedList.size() == 0) {
            loadPushTitle();
            return;
        }

        List<String> liveTitleList = new ArrayList<>();
        for (int i = 0; i < liveFeedList.size(); i++) {
            if (liveFeedList.get(i).getCamera() != null && liveFeedList.get(i).getCamera().size() > 0
                    && liveFeedList.get(i).getCamera().get(0).getTitle() != null && !liveFeedList.get(i).getCamera().get(0).getTitle().isEmpty()) {
                String text = liveFeedList.get(i).getName() + " : " + liveFeedList.get(i).getCamera().get(0).getTitle().get(0);
                // The lazy regex removes every shortest stretch that ends in "var…=", together
                // with any text before it. For example, "Ch1 : Hello" contains no "var" and is
                // only translated.
                liveTitleList.add(App.getInstance().translate(text.replaceAll("(.*?)var(.*?)=", "")));
            }
        }
        if (liveTitleList.size() <= 0) {
            loadPushTitle();
            return;
        }

        // Live titles now own slot 2, so the pending push request is cancelled and its onNext
        // cannot swap the live view out.
        if (_subscriptionPushList != null) {
            _subscriptionPushList.unsubscribe();
            _subscriptionPushList = null;
        }

        // A view is inflated on every call but is attached only when the titles changed. Otherwise
        // it is replaced by the stored _liveTitleView.
        View view = _inflater.inflate(R.layout.titlebar_live, this, false);

        if (!liveTitleList.equals(this.liveTitleList)) {
            this.liveTitleList = liveTitleList;
            _view2container.removeAllViews();
            // Clearing the push cache makes a later fallback to push titles rebuild its view, even
            // when the push response is unchanged.
            _pushTitleStr = "";

            GifImageView aImg = view.findViewById(R.id.aImg);
            MarqueeTextView marquee = view.findViewById(R.id.marqueeTextView);
            marquee.setTextArray(liveTitleList.toArray(new String[0]));
            marquee.startScroll();
            aImg.setImageRes(R.drawable.gif_live_btn_hk, R.drawable.live_btn_hk);

            _view2container.addView(view);
            _liveTitleView = view;
        } else {
            // The same titles keep the running marquee. The listener set below replaces the old
            // one, so the captured feed list and activity are always the latest.
            view = _liveTitleView;
        }

        // Only the first feed drives the single-title branch.
        final LiveFeedData liveFeedData = liveFeedList.get(0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the front page, added child fragments are removed before any navigation.
                if (_activity != null) {
                    if (_activity instanceof FrontPageActivity) {
                        ((FrontPageActivity)_activity).removeAllAddedChildFragment();
                    }
                }

                // This counts titles, not feeds. Feeds without a camera title are dropped from the
                // titles but still sent in full to the selector.
                if (liveTitleList.size() == 1) {
                    // A feed that is not paid and is m3u8-only plays in the app, routed by channel
                    // type. Any other feed opens its share link with ACTION_VIEW.
                    if (!"true".equalsIgnoreCase(liveFeedData.getPayItem()) && liveFeedData.isM3u8Only()) {
                        OntvMiniPlayerHelper.clearListMiniPlayer(_activity);
                        if ("sport".equalsIgnoreCase(liveFeedData.getChannelType())) {
                            // The sport route sets the static OntvHelper selection before opening
                            // the front page's sport section, where the selection is read.
                            OntvHelper.selectorClicked = true;
                            OntvHelper.selectedEventId = liveFeedData.getEventId();
                            if (_activity != null) {
                                App.getInstance().toFrontPageFromLiveMarquee(
                                        _activity,
                                        "onbkn_news",
                                        App.getInstance().getFrontPageAction("ub_section", "sport-all"));
                            }
                        } else if ("other".equalsIgnoreCase(liveFeedData.getChannelType())) {
                            if (_activity != null) {
                                Intent intent = new Intent(_activity, OtherLivePlayerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                _activity.startActivity(intent);
                            }
                        } else if ("entertainment".equalsIgnoreCase(liveFeedData.getChannelType())) {
                            App.getInstance().toFrontPageFromLiveMarquee(
                                    _activity,
                                    "onbkn_news",
                                    App.getInstance().getFrontPageAction("862"));
                        } else {
                            OntvHelper.selectorClicked = true;
                            OntvHelper.selectedEventId = liveFeedData.getEventId();
                            if (_activity != null) {
                                Intent intent = new Intent(_activity, NormalLivePlayerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                _activity.startActivity(intent);
                            }
                        }
                    } else {
                        // Exceptions from parsing the link or starting the activity are swallowed,
                        // so the tap then does nothing.
                        try {
                            if (_activity != null) {
                                Uri uri = Uri.parse(liveFeedData.getShareLink());
                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                _activity.startActivity(i);
                            }
                        } catch (Exception ex) {
                        }
                    }
                } else {
                    if (_activity != null) {
                        Intent intent = new Intent(_activity, LiveChannelSelectorActivity.class);
                        // Gson serializes the whole feed array under "live_feed_data" for the
                        // selector to read.
                        intent.putExtra("live_feed_data", new Gson().toJson(liveFeedList.toArray()));
                        _activity.startActivity(intent);
                        _activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }
        });
    }

    /**
     * The work is posted to a Handler on the calling thread, so the lookup and rebuild run after
     * the current message. When no section matches, _data becomes null and the buttons already
     * shown stay in place.
     */
    public void select(final String sectionId, final boolean isContent) {
        new Handler().post(new Runnable() {
            public void run() {
                _data = getSectionData(sectionId);
                if (_data != null) resetView(isContent);
                invalidate();
            }
        });
    }

    public void set_WebViewbottomBorder() {
        // Sets a fixed theme color and overwrites any color a ThemeManager applied earlier.
        _bottomBorder.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.hkTheme));
    }

    public void setTitle(String title) {
        this._title = title;
        TextView titleTV = _rootview.findViewById(R.id.title);
        // Only the displayed text is translated. _title keeps the raw string.
        titleTV.setText(App.getInstance().translate(_title));
    }

    /**
     * Same as setTitle, but also colors the title text and the bottom border with the theme color.
     */
    public void setTitle(String title, ThemeManager themeManager) {
        this._title = title;
        TextView titleTV = _rootview.findViewById(R.id.title);
        titleTV.setTextColor(themeManager.getThemeColor());
        _bottomBorder.setBackgroundColor(themeManager.getThemeColor());
        titleTV.setText(App.getInstance().translate(_title));
    }

    /**
     * A case-insensitive linear search over the title-bar config. The first match wins, and null
     * is returned when there is no match.
     */
    private TitleBarConfig getSectionData(String sectionId) {
        for (TitleBarConfig titlebar : TitleBarConfigIns.getConfig()) {
            if (titlebar.getSectionId().equalsIgnoreCase(sectionId)) {
                return titlebar;
            }
        }
        return null;
    }

    private void resetView(boolean isContent) {
        if (_data == null) return;
        // isContent chooses between the content and list type arrays. Entries 0 to 3 map to slots
        // 1, 2, 4 and 5, and slot 3 never gets a button.
        String[] viewsType = isContent ? _data.getViewsTypeContent() : _data.getViewsTypeList();
        _view1container.removeAllViews();
        // String.matches must match the whole id, so "search" shows the title and "searches" does
        // not. Showing the title hides slot 2 and its marquee.
        if (_data.getSectionId().matches("setting|adv|report|search"))
            setTitleVisible(true);
        else
            setTitleVisible(false);

        _view4container.removeAllViews();
        _view5container.removeAllViews();

        // Container 2 is not cleared here because it holds the live or push marquee. A button
        // placed in that slot is appended beside it, replacing the one added before.
        if (_view2Btn != null) {
            _view2container.removeView(_view2Btn);
            _view2Btn = null;
        }
        ViewGroup[] viewarr = new ViewGroup[]{_view1container, _view2container, _view4container, _view5container};
        View btn = null;
        // Index to slot: 0 to slot 1, 1 to slot 2, 2 to slot 4, 3 to slot 5. A type with no match
        // leaves its slot empty.
        for (int i = 0; i < 4; i++) {
            btn = null;

            if (viewsType[i].equalsIgnoreCase("menu")) btn = createMenuBtn();

            if (viewsType[i].equalsIgnoreCase("back")) btn = createBackBtn();

            if (viewsType[i].equalsIgnoreCase("ontv")) btn = createOntvBtn();

            if (viewsType[i].equalsIgnoreCase("report")) btn = createReportBtn();

            if (viewsType[i].equalsIgnoreCase("setting")) btn = createSettingBtn();

            if (viewsType[i].equalsIgnoreCase("home")) btn = createHomeBtn();

            if (viewsType[i].equalsIgnoreCase("superstar")) btn = createSuperstarBtn();

            if (viewsType[i].equalsIgnoreCase("lightmode")) btn = createNightModeBtn();

            if (viewsType[i].equalsIgnoreCase("m18")) btn = createM18Btn();

            if (viewsType[i].equalsIgnoreCase("onepp")) btn = createOnEppBtn();

            if (viewsType[i].equalsIgnoreCase("back")) btn = createBackBtn();

            if (viewsType[i].equalsIgnoreCase("live")) {
            }

            if (btn != null) {
                viewarr[i].addView(btn);
                // The slot-2 button is remembered so the next resetView can remove it alone.
                if (i == 1) _view2Btn = btn;
            }
        }
    }

    public String getToolbarSubscriptionDomain() {
        return IpConfigIns.getConfig().getHkToolbarSubscriptionDomain();
    }

    /**
     * Cancels any earlier request and drops the cached live titles, then requests push titles for
     * the country and timestamp. The request runs on the io scheduler and results arrive on the
     * main thread.
     */
    private void loadPushTitle() {
        if (_subscriptionPushList != null) {
            _subscriptionPushList.unsubscribe();
            _subscriptionPushList = null;
        }
        // Dropping the cached live titles forces the next setLiveTitle call to rebuild its view,
        // even with the same titles.
        if (this.liveTitleList != null) {
            this.liveTitleList = null;
        }

        Observable<String> pushTitle = RetrofitManager.getRetrofit(getToolbarSubscriptionDomain())
                .create(API_PushList.class)
                .getpushTilte(OnccChannel.getCountry(), App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscriptionPushList = new RxSubHandler().subscribe(pushTitle,
                new CusSubscriber<String>() {
                    @Override
                    public void onNext(String pushlist) {
                        try {
                            // An identical translated response skips parsing and keeps the current
                            // marquee running. If parsing throws, the cache is not updated, so the
                            // next identical response tries again.
                            if (!_pushTitleStr.equalsIgnoreCase(App.getInstance().translate(pushlist))) {
                                Gson gson = new Gson();
                                PushTitleData tempJson = gson.fromJson(pushlist, PushTitleData.class);
                                PushTitle[] pushTitles = tempJson.getPushTitle();
                                String[] titleArr = new String[pushTitles.length];

                                for (int i = 0; i < pushTitles.length; i++) {
                                    titleArr[i] = pushTitles[i].getTitle();
                                }

                                // The singleton must be filled before createPushTitleBtn runs,
                                // because the new marquee reads its titles from there.
                                PushTitleArr.getInstance().setPushTitles(pushTitles);
                                PushTitleArr.getInstance().setTitleArr(titleArr);

                                _view2container.removeAllViews();
                                _view2container.addView(createPushTitleBtn());
                                viewIsAdded();
                            }

                            _pushTitleStr = App.getInstance().translate(pushlist);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void tryOnError(Throwable e) {
                        // On a failed request the push view is rebuilt from whatever PushTitleArr
                        // already holds, which may be titles from an earlier load.
                        _view2container.removeAllViews();
                        _view2container.addView(createPushTitleBtn());
                        viewIsAdded();
                    }

                    // Posted to the container's queue so scrolling starts after the new view is
                    // attached. A missing marquee throws and the exception is swallowed.
                    void viewIsAdded() {
                        _view2container.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MarqueeTextView m = _view2container.findViewById(R.id.marqueeTextView);
                                    m.startScroll();
                                } catch (Exception ex) {

                                }
                            }
                        });
                    }
                });
    }

    /**
     * Titles come from the PushTitleArr singleton, not from a parameter. A tap is forwarded to
     * pushTitleClick when a listener is set.
     */
    public View createPushTitleBtn() {
        _liveTitleStr = "";
        View view = _inflater.inflate(R.layout.titlebar_push, this, false);

        GifImageView aImg = view.findViewById(R.id.aImg);

        MarqueeTextView marquee = view.findViewById(R.id.marqueeTextView);
        marquee.setMarqueeTitles(PushTitleArr.getInstance().getPushTitles());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listener != null) _listener.pushTitleClick();
            }
        });

        aImg.setImageRes(R.drawable.gif_push_icon_hk, R.drawable.push_icon_hk);

        return view;
    }

    /**
     * Only one listener is kept, and setting a new one replaces the old. With none set, the button
     * factories' clicks do nothing; the superstar button does not use the listener.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this._listener = listener;
    }

    private View createMenuBtn() {
        // Each factory inflates its layout unattached, because resetView does the attaching, and
        // forwards the click to the listener.
        View view = _inflater.inflate(R.layout.titlebar_menu, this, false);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listener != null) _listener.menuClick();
            }
        });
        return view;
    }

    private View createBackBtn() {
        View view = _inflater.inflate(R.layout.titlebar_back, this, false);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listener != null) _listener.backClick();
            }
        });
        return view;
    }

    private View createOntvBtn() {
        View view = _inflater.inflate(R.layout.titlebar_ontv, this, false);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listener != null) _listener.ontvClick();
            }
        });
        return view;
    }

    private View createReportBtn() {
        View view = _inflater.inflate(R.layout.titlebar_report, this, false);

        GifImageView aImg = view.findViewById(R.id.image);
        aImg.setImageRes(R.drawable.gif_report_btn, R.drawable.report_btn);

        // The listener is on the inner image, not the outer view, so only the image area responds
        // to taps.
        aImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listener != null) _listener.reportClick();
            }
        });
        return view;
    }

    private View createSettingBtn() {
        View view = _inflater.inflate(R.layout.titlebar_setting, this, false);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listener != null) _listener.settingClick();
            }
        });
        return view;
    }

    private View createHomeBtn() {
        View view = _inflater.inflate(R.layout.titlebar_home, this, false);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listener != null) _listener.homeClick();
            }
        });
        return view;
    }

    private View createNightModeBtn() {
        View view = _inflater.inflate(R.layout.titlebar_nightmode, this, false);
        final ImageView nightBtn = view.findViewById(R.id.nightBtn);

        // The initial icon follows the stored preference. getNightModeValue also syncs the
        // NightMode singleton with it.
        if (getNightModeValue()) {
            nightBtn.setImageResource(R.drawable.button_w);
        } else {
            nightBtn.setImageResource(R.drawable.button_b);
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null) {
                    // The icon is re-read from NightMode after nightClick returns, so it matches
                    // only if the listener updates NightMode before returning.
                    _listener.nightClick();
                    if (NightMode.get_ins().getNightMode()) {
                        nightBtn.setImageResource(R.drawable.button_w);
                    } else {
                        nightBtn.setImageResource(R.drawable.button_b);
                    }
                }
            }
        });
        return view;
    }

    private View createM18Btn() {
        View view = _inflater.inflate(R.layout.titlebar_m18btn, this, false);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listener != null) _listener.m18Click();
            }
        });
        return view;
    }

    private View createOnEppBtn() {
        View view = _inflater.inflate(R.layout.titlebar_oneppbtn, this, false);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listener != null) _listener.oneppClick();
            }
        });
        return view;
    }

    /**
     * Reads "nightMode" from "myPrefs". Only "isNight" gives true; a missing key, "notNight" or
     * any other value gives false, and the result is written to NightMode.
     */
    private boolean getNightModeValue() {
        SharedPreferences sharedPref = App.getInstance().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        String nightMode = sharedPref.getString("nightMode", "notNight");
        boolean ans = false;

        if (nightMode.equalsIgnoreCase("notNight")) {
            ans = false;
        } else if (nightMode.equalsIgnoreCase("isNight")) {
            ans = true;
        }
        NightMode.get_ins().setNightMode(ans);

        return ans;
    }

    private View createSuperstarBtn() {
        View view = _inflater.inflate(R.layout.titlebar_entapp, this, false);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens another app by its package id through App, bypassing the listener.
                App.getInstance().openApp("cc.on.ent");
            }
        });
        return view;
    }

    /**
     * Slots 2 and 3 alternate. INVISIBLE keeps their space, so the other slots do not shift.
     */
    public void setTitleVisible(boolean vis) {
        if (vis) {
            _view2container.setVisibility(View.INVISIBLE);
            _view3container.setVisibility(View.VISIBLE);
        } else {
            _view2container.setVisibility(View.VISIBLE);
            _view3container.setVisibility(View.INVISIBLE);
        }
    }

    public void onResume() {
        // Forwards to the first marquee in the toolbar tree, which means a live or push marquee
        // must already be attached.
        MarqueeTextView m = findViewById(R.id.marqueeTextView);
        m.onResume();
    }

    public void onPause() {
        MarqueeTextView m = findViewById(R.id.marqueeTextView);
        m.onPause();
    }

    public void setEnableDbRestore(boolean enable) {
        // When enabled, this installs the same windowed tap counter on the toolbar container, with
        // limits from the news config. When disabled, it removes the listener.
        if (enable) {
            // Tapping the toolbar often enough within the configured time restores the collection DB and reports it
            _toolBarContainer.setOnTouchListener(new OnTouchListener() {
                private int clickedNum = 0;
                private int maxClickNum = BasicConfigIns.getConfig().getNewsConfig().getCollectionDbRetoreClick();
                private long duration = BasicConfigIns.getConfig().getNewsConfig().getCollectionDbRetoreDuration() * 1000;
                private Handler clickHandler = new Handler();
                private boolean timerStarted = false;
                private boolean dataIsSent = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (!this.timerStarted) {
                                this.timerStarted = true;
                                clickHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        clickedNum = 0;
                                        timerStarted = false;
                                        dataIsSent = false;
                                    }
                                }, this.duration);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            this.clickedNum++;
                            if (!dataIsSent && this.clickedNum >= this.maxClickNum) {
                                dataIsSent = true;

                                // The view's context itself must be an Activity that is not
                                // finishing. The DB is restored first, then option 1 uploads both
                                // DB files.
                                if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                                    CollectionDbRecovery.restore();
                                    sendPostData(1);
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
        } else {
            _toolBarContainer.setOnTouchListener(null);
        }
    }

    /**
     * Option 0 attaches the log file as media1. Option 1 tags the case string and attaches the
     * primary and backup DB files as media1 and media2. Any other value sends only the text parts.
     */
    public void sendPostData(int option) {
        String appsCase = "android" + " oncc " + getResources().getString(R.string.appcase);

        if (option == 1) {
            appsCase += " (DB backup)";
        }

        String appVer = getResources().getString(R.string.app_version);
        String model = Build.MODEL;
        String manufacturer = android.os.Build.MANUFACTURER;

        // The check is case-sensitive. Manufacturer "Acme" with model "X1" becomes "Acme X1";
        // model "Acme X1" stays unchanged.
        if (!model.startsWith(manufacturer)) {
            model = manufacturer + " " + model;
        }

        // The OS version is followed by the SDK level in braces, for example "…{33}".
        String osVersion = App.getInstance().getOsVersion() + "{" + android.os.Build.VERSION.SDK_INT + "}";
        DeviceUuidFactory duf = new DeviceUuidFactory(getContext());
        UUID deviceUuid = duf.getDeviceUuid();
        String infoStr = "(" +
                "AppsVer : " + appVer + ", " +
                "Device : " + model + ", " +
                "OSVer : " + osVersion + ", " +
                "Uuid: " + ((deviceUuid != null) ? deviceUuid.toString() : "") + ", " +
                "GCMToken: " + new AWSLocalStorage(getContext()).getString("gcmToken", "") + ", " +
                "tokenCreateTime: " + App.getInstance().getTokenCreateTime()+ ")";

        RequestBody log = null;
        try {
            // infoStr is encoded as UTF-8, then Base64 (DEFAULT inserts line breaks), then
            // URL-encoded, which percent-escapes '+', '/', '=' and newlines.
            log = RequestBody.create(MediaType.parse("multipart/form-data"),
                    URLEncoder.encode(Base64.encodeToString(infoStr.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Empty contact and phone parts are still sent, so the form always has the same fields.
        okhttp3.RequestBody viaContactServer = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        okhttp3.RequestBody contactE = RequestBody.create(MediaType.parse("multipart/form-data"), appsCase);

        RequestBody phoneNo = RequestBody.create(MediaType.parse("multipart/form-data"), "");

        List<MultipartBody.Part> fileList = new ArrayList<>();

        // Log option
        if (option == 0) {
            RequestBody awsLogRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new ApiLog(getContext()).getLogFile());
            fileList.add(MultipartBody.Part.createFormData("media1", "awslog.txt", awsLogRequestBody));
        }

        if (option == 1) {
            RequestBody dbPrimary = RequestBody.create(MediaType.parse("multipart/form-data"), CollectionDbRecovery.getDbPrimaryFile());
            fileList.add(MultipartBody.Part.createFormData("media1", "dbprimary.txt", dbPrimary));

            RequestBody dbBackup = RequestBody.create(MediaType.parse("multipart/form-data"), CollectionDbRecovery.getDbBackupFile());
            fileList.add(MultipartBody.Part.createFormData("media2", "dbbackup.txt", dbBackup));
        }

        // The full endpoint is the configured report domain plus a fixed CGI path, passed with
        // each call. The request runs on io and results arrive on the main thread.
        Observable<String> reportLog = RetrofitManager.getRetrofit(AppConstant.CommonDomain.DOMAIN_DUMMY)
                .create(API_Report.class)
                .reportLog(
                        IpConfigIns.getConfig().getReportDomain() + "cgi-bin/mobile/reportActionPush.cgi",
                        log,
                        viaContactServer,
                        contactE,
                        phoneNo,
                        fileList
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // The subscription is not stored and every callback is empty, so the upload cannot be
        // cancelled and its result is ignored.
        new RxSubHandler().subscribe(reportLog,
                new CusSubscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void tryOnError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {

                    }

                });
    }

    /**
     * One callback per listener-driven button type, plus the push marquee tap. The live marquee
     * and the superstar button navigate by themselves.
     */
    public interface OnButtonClickListener {
        void homeClick();

        void settingClick();

        void backClick();

        void reportClick();

        void menuClick();

        void ontvClick();

        void nightClick();

        void m18Click();

        void oneppClick();

        void pushTitleClick();
    }
}
