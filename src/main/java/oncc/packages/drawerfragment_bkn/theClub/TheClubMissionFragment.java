/*
 * Drives a rewards-mission screen with three panels: a daily check-in button, a list of task
 * articles, and a promotion button. After the view is created, init binds the views, picks artwork
 * for the current language, wires the adapter and click handlers, then starts two independent
 * requests. One fetches the server time to decide whether today's check-in is already done. The
 * other loads the task list and then runs loadTaskNews, startLoadingVideoList, loadVideoList,
 * load360VideoList and onDataComplete in that order, all sharing the one `subscription` field. A
 * failure or an empty step jumps straight to onDataComplete. Check-in dates persist in preferences
 * as a comma-joined yyyyMMdd list.
 */
package oncc.packages.drawerfragment_bkn.theClub;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.EncUtil;
import oncc.packages.common.ItemTypeManager;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.DailyListData;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.viewholder.TheClubMissionNewsItemProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TheClubMissionFragment extends Fragment {
    // TITLE BAR
    private ImageView titleBarImg;

    // DAILY SIGN
    private ImageView dailySignBgImg;
    private ImageView dailySignBgShape;
    private TextView dailySignBtn;

    // TASK NEWS
    private ConstraintLayout taskNewsContainer;
    private ImageView taskNewsSectionTitle;
    private RecyclerView taskNewsListView;

    // PROMOTION
    private ImageView promotionBgImg;
    private ImageView promotionBgShape;
    private TextView promotionBtn;

    // MULTI TYPE ADAPTER
    private Items taskNewsItmes;
    /**
     * Rows built from the last parsed response. onDataComplete shows the task panel only when this
     * is non-null and non-empty.
     */
    private List<NewsListData> taskNewsListData;
    private MultiTypeAdapter taskNewsAdapter;

    /**
     * A yyyyMMdd date taken from the server's serverTime, or from the device clock if that is
     * unavailable. It is both matched against the stored check-in list and appended to it after a
     * successful check-in.
     */
    private String serverDateString = "";
    /**
     * While true, a tap on the check-in button does nothing. It is set by checkDailySignCallback
     * and by a successful check-in.
     */
    private boolean dailySigned = false;
    /**
     * Article videos keyed by yyyyMMdd folder name. It is created lazily, and
     * startLoadingVideoList does not request folders already present here again.
     */
    private Map<String, ArticleVideo[]> mapVideoList;
    /**
     * 360-video lists keyed by the same yyyyMMdd folder names. It is filled by load360VideoList.
     */
    private Map<String, Video360List[]> map360VideoList;
    /**
     * Its entries' pub dates add folders in startLoadingVideoList, just like the task rows. It is
     * replaced with an empty map on every non-empty list response.
     */
    private Map<String, NewsListData> onTopMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_the_club_mission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run here, after the view exists, because it looks up child views and starts
        // requests whose callbacks write into them.
        init(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels a pending task-list or video request, so its callbacks no longer run against a
        // view hierarchy that has been torn down.
        if(this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }

        // Cancels the server-time request for the same reason.
        if(this.serverTimeSubscription != null) {
            this.serverTimeSubscription.unsubscribe();
            this.serverTimeSubscription = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds every row each time the fragment resumes, for example after returning from an
        // opened article.
        if(this.taskNewsAdapter != null) {
            this.taskNewsAdapter.notifyDataSetChanged();
        }

        // This screen-view analytics event fires on every resume, not only on the first load.
        GaHandler.gaLogWithScreenName(getActivity(), "Reward Campaign", "/reward/campaign/main", "賞您睇_賺分任務_主頁"
                , "主頁" ,"Finish loading", "主頁", null);
    }

    private void init(View view) {
        // TITLE BAR
        titleBarImg = view.findViewById(R.id.titleBarImg);

        // DAILY SIGN
        dailySignBgImg = view.findViewById(R.id.dailySignBgImg);
        dailySignBgShape = view.findViewById(R.id.dailySignBgShape);
        dailySignBtn = view.findViewById(R.id.dailySignBtn);

        // TASK NEWS
        taskNewsContainer = view.findViewById(R.id.taskNewsContainer);
        taskNewsSectionTitle = view.findViewById(R.id.taskNewsSectionTitle);
        taskNewsListView = view.findViewById(R.id.taskNewsListView);

        // PROMOTION
        promotionBgImg = view.findViewById(R.id.promotionBgImg);
        promotionBgShape = view.findViewById(R.id.promotionBgShape);
        promotionBtn = view.findViewById(R.id.promotionBtn);

        // SET UI IMAGES BY LANGUAGE
        if(OnccLanguage.isZhHk()) {
            titleBarImg.setImageResource(R.drawable.mission_titlebar_tc);

            dailySignBgImg.setImageResource(R.drawable.mission_daily_sign_tc);

            taskNewsSectionTitle.setImageResource(R.drawable.mission_task_news_tc);

            promotionBgImg.setImageResource(R.drawable.mission_promotion_tc);
        } else {
            titleBarImg.setImageResource(R.drawable.mission_titlebar_sc);

            dailySignBgImg.setImageResource(R.drawable.mission_daily_sign_sc);

            taskNewsSectionTitle.setImageResource(R.drawable.mission_task_news_sc);

            promotionBgImg.setImageResource(R.drawable.mission_promotion_sc);
        }

        // Task News
        taskNewsAdapter = new MultiTypeAdapter();
        // NewsListData is the only registered item type. A row tap opens ContentPageActivity with
        // the article path prefixed by "/hk/bkn", so a link "/x.html" is sent as "/hk/bkn/x.html",
        // along with the item's campaign id and section.
        taskNewsAdapter.register(NewsListData.class, new TheClubMissionNewsItemProvider(getContext(), new TheClubMissionNewsItemProvider.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData item) {
                Intent intent = new Intent(getContext(), ContentPageActivity.class);
                intent.putExtra("selectedPosition", 0);
                intent.putExtra("the-club-article", String.format("/hk/bkn%s", item.getLink()));
                intent.putExtra("the-club-campaign-id", item.getCampaignId());
                intent.putExtra("sectioncode", item.getSection());
                intent.putExtra("sectionID", "onbkn_news");
                intent.putExtra("pageId", "0");
                intent.putExtra("menuKey", OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS");
                // With CLEAR_TOP, if ContentPageActivity is already in the task, the activities
                // above it are finished instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }));

        CusLinearLayoutManager layoutManager = new CusLinearLayoutManager(getActivity());
        taskNewsListView.setLayoutManager(layoutManager);
        taskNewsListView.clearFocus();
        taskNewsListView.setAdapter(taskNewsAdapter);

        // Daily Sign
        dailySignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dailySigned check happens before the login query, so no network call is made
                // once today's check-in is recorded.
                if(!dailySigned) {
                    ClubHelper.loggedIn(new ClubHelper.LoginStatusCallback() {
                        @Override
                        public void loggedIn(boolean login) {
                            if(login) {
                                dailySign();
                            } else {
                                // When the user is not logged in, a remote-config flag is copied
                                // into a static ClubHelper field before the membership screen
                                // opens.
                                ClubHelper.showReferrerInRegister = BasicConfigIns.getConfig().getNewsConfig().isTheClubRefferEmail_v2();

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), MemberShipActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        });

        promotionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The promotion button has no completion logic. It only navigates to the
                // "onbkn_news" front-page section.
                App.getInstance().toFrontPage(getActivity(), "onbkn_news", App.getInstance().getFrontPageAction(null));
            }
        });

        // The check-in status request and the task-list request run independently, and either may
        // finish first.
        checkDailySign();

        loadTaskNews();

        // The promotion panel is always given the incomplete tint and a translated label, because
        // no completed state exists for it here.
        ImageViewCompat.setImageTintList(promotionBgShape, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.theClubMissionIncompleteTextColor)));
        promotionBtn.setText(App.getInstance().translate("即玩即賺"));
    }

    // region DAILY SIGN
    private void checkDailySign() {
        String newsList_baseURL = IpConfigIns.getConfig().getNewsServerTimeDomain();

        Retrofit retrofit = RetrofitManager.getRetrofit(newsList_baseURL);

        // Runs the request on the io scheduler and delivers results on the main thread, so the
        // subscriber below can update the views directly.
        Observable observable = retrofit.create(API_NewsList_DateFolder.class).getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Kept in a field so onDestroyView can cancel it.
        serverTimeSubscription = observable.subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                CLog.d("the_club", "TheClubWebViewFragment checkDailySign() onCompleted()");
            }

            @Override
            public void onError(Throwable e) {
                CLog.d("the_club", "TheClubWebViewFragment checkDailySign() onError(.)");
                // On a network error the state is still resolved, using the existing
                // serverDateString or, if that is empty, the device date.
                checkDailySignCallback();
            }

            @Override
            public void onNext(String s) {
                CLog.d("the_club", "TheClubWebViewFragment checkDailySign() onNext(.) s > " + s);

                if(s != null && !s.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if(jsonObject.has("serverTime")) {
                            String serverTime = jsonObject.getString("serverTime");
                            // Takes the first 8 characters, assuming serverTime begins with
                            // yyyyMMdd. A value shorter than 8 characters throws, the catch block
                            // absorbs it, and the previous serverDateString is kept.
                            serverDateString = serverTime.substring(0, 8);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Runs whether or not parsing succeeded, so the button state is always set.
                checkDailySignCallback();
            }
        });
    }

    private void checkDailySignCallback() {
        CLog.d("the_club", "TheClubWebViewFragment checkDailySignCallback() serverDateString > " + serverDateString);
        if(serverDateString == null || serverDateString.isEmpty()) {
            // The US locale guarantees ASCII digits, so the fallback date has the same yyyyMMdd
            // form as the server value.
            serverDateString = ClubHelper.currentDateStr("yyyyMMdd", Locale.US);
        }

        String currentDateString = PrefManager_commit.getString(KEY_THE_CLUB_DAILY_SIGN_KEY, "");
        // The stored value lists every date ever checked in, such as "D1,D2". contains() therefore
        // detects today's date anywhere in the history.
        if(!currentDateString.isEmpty() && currentDateString.contains(serverDateString)) {
            dailySigned = true;
            // Completed tint and label. The else branch restores the incomplete tint and label, so
            // a stale state is overwritten.
            ImageViewCompat.setImageTintList(dailySignBgShape, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.theClubMissionCompletedTextColor)));
            dailySignBtn.setText(App.getInstance().translate("已完成"));
        } else {
            dailySigned = false;
            ImageViewCompat.setImageTintList(dailySignBgShape, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.theClubMissionIncompleteTextColor)));
            dailySignBtn.setText(App.getInstance().translate("去完成"));
        }
    }

    private void dailySign() {
        GaHandler.gaLogWithScreenName(getActivity(), "Reward Campaign Daily Check In", "/reward/campaign/dailycheckin"
                , "賞您睇_賺分任務_每日簽到", "每日簽到" ,"Finish loading", "主頁", null);

        // The campaign id in remote config is encrypted and must be decrypted with the key from a
        // string resource before v2_earnCoin can use it.
        String campaign_id = BasicConfigIns.getConfig().getNewsConfig().getTheClubDailySignCampaignId_v2();
        campaign_id = EncUtil.decryptDesUrl(campaign_id, getString(R.string.lkenc));
        ClubHelper.v2_earnCoin(campaign_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        CLog.d("the_club", "TheClubWebViewFragment earnSpecialCoins() onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        CLog.d("the_club", "TheClubWebViewFragment earnSpecialCoins() onError(.)");
                        // Tries to extract a server code item from the error. Without one,
                        // dailySignCallback falls back to the default alert text.
                        MSCodeItem codeItem = MEM_Helper.getMsCodeItem(e);

                        if(codeItem != null) {
                            CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() codeItem.getCode() > " + codeItem.getCode());
                            CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() codeItem.getMessage() > " + codeItem.getMessage());

                            dailySignCallback(false, codeItem, 0);
                        } else {
                            dailySignCallback(false, null, 0);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        CLog.d("the_club", "TheClubWebViewFragment earnSpecialCoins() onNext(.)");

                        if(s != null) {
                            JSONObject jsonObject = null;

                            try {
                                jsonObject = new JSONObject(s);
                            } catch (JSONException e) {
                                e.printStackTrace();

                                jsonObject = null;
                            }

                            // Success is recognised only by the presence of campaign_earned_coin.
                            // optInt yields 0 if the value is not numeric. Any other body is
                            // checked as a server code response.
                            if(jsonObject != null && jsonObject.has("campaign_earned_coin")) {
                                int coinEarned = jsonObject.optInt("campaign_earned_coin");
                                dailySignCallback(true, null, coinEarned);
                            } else {
                                MSCodeItem codeItem = MEM_Helper.getMsCodeItem(s);
                                if(codeItem != null) {
                                    dailySignCallback(false, codeItem, 0);
                                } else {
                                    dailySignCallback(false, null, 0);
                                }
                            }
                        } else {
                            dailySignCallback(false, null, 0);
                        }
                    }
                });

    }

    /**
     * Returns silently when the fragment is detached. Otherwise it posts to the UI thread because
     * it touches views and shows alerts.
     */
    private void dailySignCallback(boolean success, MSCodeItem codeItem, int coinEarned) {
        if(getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(success) {
                    String currentDateString = PrefManager_commit.getString(KEY_THE_CLUB_DAILY_SIGN_KEY, "");
                    // The first check-in stores just the date. Later ones append, so "D1" becomes
                    // "D1,D2".
                    if(currentDateString.isEmpty()) {
                        PrefManager_commit.putString(KEY_THE_CLUB_DAILY_SIGN_KEY, serverDateString);
                    } else {
                        PrefManager_commit.putString(KEY_THE_CLUB_DAILY_SIGN_KEY, currentDateString + "," + serverDateString);
                    }

                    dailySigned = true;

                    // The two messages differ only by a trailing period, which is added when more
                    // than one coin was earned.
                    if(coinEarned > 1) {
                        ClubHelper.alert(getActivity(), "", String.format("恭喜你已獲取 %d Coins.", coinEarned));
                    } else {
                        ClubHelper.alert(getActivity(), "", String.format("恭喜你已獲取 %d Coins", coinEarned));
                    }

                    // Re-evaluating now finds today's date in the stored list and switches the
                    // button to its completed look.
                    checkDailySignCallback();
                } else {
                    // On failure dailySigned is left unchanged, so the user can tap again. The
                    // server title and message are shown when available, otherwise default
                    // resource strings.
                    if(codeItem != null) {
                        ClubHelper.alert(getActivity(), codeItem.getTitle(), codeItem.getMessage());
                    } else {
                        ClubHelper.alert(getActivity(), getContext().getString(R.string.alert_def_code_response_title), getContext().getString(R.string.alert_def_code_response_message));
                    }
                }
            }
        });
    }
    // endregion

    // region TASK NEWS
    private void loadTaskNews() {
        CLog.d("the_club", "TheClubMissionFragment loadTaskNews()");
        // Cancels any earlier request on the shared handle, so only one task-news chain is active
        // at a time.
        if(this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }

        // The list endpoint gets an empty suffix for zh-HK and "_cn" for other languages.
        String langCode = OnccLanguage.isZhHk() ? "" : "_cn";
        String domain = IpConfigIns.getConfig().getClubTaskNewsListDomain();

        Retrofit retrofit = RetrofitManager.getRetrofit(domain);

        Observable observable = retrofit.create(ClubApi.class).getTaskNewsList(langCode, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread());

        // A request error reaches tryOnError, which goes to onDataComplete. That hides the panel
        // unless earlier list data exists.
        this.subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
                CLog.d("the_club", "TheClubMissionFragment loadTaskNews() onCompleted()");
            }

            @Override
            public void tryOnError(Throwable e) {
                CLog.d("the_club", "TheClubMissionFragment loadTaskNews() tryOnError(.)");
                onDataComplete();
            }

            @Override
            public void onNext(String s) {
                CLog.d("the_club", "TheClubMissionFragment loadTaskNews() onNext(.) s > " + s);

                // A null or empty body does nothing at all: neither the video chain nor
                // onDataComplete runs.
                if(s != null && !s.isEmpty()) {
                    taskNewsItmes = new Items();
                    onTopMap = new HashMap<>();

                    JSONArray array;
                    try {
                        // The body is expected to be a JSON array whose first object holds an
                        // "article" array. Gson maps that array to DailyListData.
                        JSONObject jsonObject = new JSONArray(s).getJSONObject(0);
                        array = jsonObject.getJSONArray("article");
                        DailyListData[] listDataArray = new Gson().fromJson(array.toString(), DailyListData[].class);
                        if(listDataArray != null) {
                            taskNewsListData = new ArrayList<>();
                            NewsListData newsListData;
                            for(DailyListData item : listDataArray) {
                                // Each item is converted with region "hk" and the fixed values
                                // 9999999. The link and campaign id are then copied across,
                                // because the row click handler reads them.
                                newsListData = NewsListData.createNewsListData(item, "hk", 9999999, "9999999");
                                newsListData.setLink(item.getLink());
                                newsListData.setCampaignId(item.getCampaignId());
                                newsListData.setShowDistrict(false);
                                // An unparsable thumbnail count becomes 999. The layout type is
                                // derived from section code "822", the item's list_layout and that
                                // count.
                                int thumbCount = StringManager.optInt(item.getThumbnailCount(), 999);
                                newsListData.setType(ItemTypeManager.getLayoutTypeInt(ItemTypeManager.sectionCodeToType("822"), item.getList_layout(), thumbCount, false));

                                taskNewsListData.add(newsListData);
                            }
                        }
                    } catch (Exception ex) {
                        // If parsing fails midway, taskNewsListData keeps the items converted so
                        // far. If it fails before the list was created, the previous list is kept.
                        ex.printStackTrace();
                    }

                    // Only a non-empty list goes on to the video lookups. Otherwise the panel is
                    // resolved right away.
                    if(taskNewsListData != null && taskNewsListData.size() > 0) {
                        startLoadingVideoList();
                    } else {
                        onDataComplete();
                    }
                }
            }
        });
    }

    private void startLoadingVideoList() {
        Set<String> folderSet = new HashSet<>();
        // A pubDate in the form "YYYY-MM-DD hh:mm:ss" becomes the folder name "YYYYMMDD" through
        // these two formats.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        int i;
        for(i = 0; i < taskNewsListData.size(); i++) {
            try {
                String folderName = format2.format(format.parse(taskNewsListData.get(i).getPubDate()));

                if(mapVideoList == null) {
                    mapVideoList = new HashMap<>();
                }

                // Folders already cached are skipped. The set merges articles from the same day,
                // so each folder is requested once.
                if(!mapVideoList.containsKey(folderName)) {
                    folderSet.add(folderName);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        // Pinned entries in onTopMap add their folders the same way as the list rows.
        Iterator iterator = onTopMap.keySet().iterator();
        String key;

        while(iterator.hasNext()) {
            key = (String) iterator.next();
            NewsListData value = onTopMap.get(key);
            try {
                String folderName = format2.format(format.parse(value.getPubDate()));

                if(mapVideoList == null) {
                    mapVideoList = new HashMap<>();
                }

                if(!mapVideoList.containsKey(folderName)) {
                    folderSet.add(folderName);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        // When every folder is already cached, the video requests are skipped and the list is
        // shown directly.
        if(folderSet.size() > 0) {
            loadVideoList(folderSet);
        } else {
            onDataComplete();
        }
    }

    private void load360VideoList(Set<String> folderSet) {
        // Releases the handle of the finished video request before reusing the shared field.
        if(subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        // The i-th response is stored under folderNameArr[i]. This pairing relies on the String[]
        // result arriving in the order of the request list.
        final String[] folderNameArr = folderSet.toArray(new String[folderSet.size()]);
        String url = IpConfigIns.getConfig().getHkArticle360Domain();

        List<Observable<String>> list = new ArrayList();
        int i;
        for(i = 0; i < folderSet.size(); i++) {
            Retrofit retrofit = RetrofitManager.getRetrofit(url);

            // One request per folder, with language "hk" or "cn" and section "822".
            Observable observable = retrofit.create(API_NewsList_DateFolder.class).get360VideoList(OnccLanguage.isZhHk() ? "hk" : "cn", folderNameArr[i], "822")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            list.add(observable);
        }

        subscription = new RxSubHandler().subscribe(list, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                // On error, whatever has already loaded is shown without the 360 data.
                onDataComplete();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String[] s) {
                for(int i = 0; i < s.length; i++) {
                    try {
                        Gson gson = new Gson();
                        // A folder whose body fails to parse is skipped. The other folders are
                        // still stored.
                        Video360List[] array = gson.fromJson(s[i], Video360List[].class);
                        if(map360VideoList == null) {
                            map360VideoList = new HashMap<>();
                        }
                        map360VideoList.put(folderNameArr[i], array);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // The 360 step is the last lookup, so the list is shown once it is done.
                onDataComplete();
            }
        });
    }

    private void loadVideoList(final Set<String> folderSet) {
        if(this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }

        // The array order fixes the folder for each index of the combined result in onNext.
        final String[] folderNameArr = folderSet.toArray(new String[folderSet.size()]);
        String url = IpConfigIns.getConfig().getHkArticleVideoDomain();

        List<Observable<String>> list = new ArrayList();

        for(int i = 0; i < folderSet.size(); i++) {
            Retrofit retrofit = RetrofitManager.getRetrofit(url);

            // Same per-folder pattern as the 360 lookup, plus a timestamp argument.
            Observable observable = retrofit.create(API_NewsList_DateFolder.class).getArticleAllVideo(OnccLanguage.isZhHk() ? "hk" : "cn"
                    , folderNameArr[i], "822", App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            list.add(observable);
        }

        this.subscription = new RxSubHandler().subscribe(list, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                // On error the 360 step is skipped and the list is shown with whatever video data
                // exists.
                onDataComplete();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String s[]) {
                for(int i = 0; i < s.length; i++) {
                    try {
                        Gson gson = new Gson();
                        ArticleVideo[] array = gson.fromJson(s[i], ArticleVideo[].class);
                        if(mapVideoList == null) {
                            mapVideoList = new HashMap<>();
                        }
                        mapVideoList.put(folderNameArr[i], array);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // The 360 lookup starts only after the article-video responses arrive, and it uses
                // the same folder set.
                load360VideoList(folderSet);
            }
        });
    }

    /**
     * The final step of every task-news path. It posts to the UI thread, then shows and fills the
     * panel or hides it.
     */
    private void onDataComplete() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(taskNewsListData != null && taskNewsListData.size() > 0) {
                    taskNewsContainer.setVisibility(View.VISIBLE);

                    // taskNewsItmes is created fresh for each list response, so this append fills
                    // an empty Items list with the current rows.
                    taskNewsItmes.addAll(taskNewsListData);
                    taskNewsAdapter.setItems(taskNewsItmes);
                    taskNewsAdapter.notifyDataSetChanged();
                } else {
                    taskNewsContainer.setVisibility(View.GONE);
                }
            }
        });
    }
    // endregion

    private Subscription subscription;
    /**
     * Handle for the server-time request only. onDestroyView cancels it.
     */
    private Subscription serverTimeSubscription;
    /**
     * Preference key under which the comma-joined yyyyMMdd check-in dates are stored.
     */
    private static final String KEY_THE_CLUB_DAILY_SIGN_KEY = "the-club-daily-sign-key";
}
