/*
 * Shows the odds detail for one match inside a popup container and refreshes it periodically while
 * the fragment is resumed and marked visible. Each tick of the TimerHandler built in init calls
 * updateContent, which chains three requests on an IO thread: server time (kept in
 * serverDateTime), the HAD list (the entry with this match id is kept in matchItem), and then the
 * match's own odds file. That last response is parsed on the main thread into an OddsContentData
 * and passed to dataComplete, which compares the match start with server time to set the live icon
 * and the adapter's live flag. The match id, previous screen and force-show flag come from
 * fragment arguments, and sub holds the running chain so that a new refresh or view teardown
 * cancels the old one.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import oncc.packages.common.OnOneClickListener;
import oncc.packages.core.App;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.OddsContentData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.chl.CHL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.crs.CRS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ets.ETS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fcs.FCS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fgs.FGS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fha.FHA;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fhl.FHL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fts.FTS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.had.HAD;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hdc.HDC;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hft.HFT;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hha.HHA;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.HIL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.nts.NTS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ooe.OOE;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.spc.SPC;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.tql.TQL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ttg.TTG;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.HADdata;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccLanguage;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OddsContentFragment extends Fragment {
    private View backBtn = null;
    private View closeBtn = null;
    private ImageView oddsTitleLabel = null;
    private ImageView oddsLiveIcon = null;
    private View emptyListLabel = null;
    private CTextView bottomLabel = null;
    private RecyclerView rList = null;
    private OddsContentAdapter adapter = null;
    /**
     * Built in init, started in onResume and stopped in onPause; the null checks cover callbacks
     * that run before the view exists.
     */
    private TimerHandler tHandler = null;
    /**
     * The single in-flight refresh chain; replaced on every tick and cleared in onDestroyView.
     */
    private Subscription sub = null;
    /**
     * Assigned only when the HAD list contains this match id, so a refresh that does not find it
     * keeps the value from an earlier refresh (null at first).
     */
    private MatchesItem matchItem = null;
    /**
     * Server time as a yyyyMMddHHmmss string; updated only when the response parses, otherwise the
     * previous value stays.
     */
    private String serverDateTime = null;

    /**
     * Timer ticks skip the network refresh while this is false, but the timer itself keeps
     * running.
     */
    public boolean isUserVisible = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as true so that ticks fetch data until a caller turns this off through
        // setUserVisible.
        isUserVisible = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(oncc.packages.R.layout.fragment_odds_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setOnClickListener marks the view clickable even with a null listener, so taps on empty
        // areas are consumed and do not reach the views underneath.
        view.setOnClickListener(null);
        init(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tHandler != null) {
            // Stops polling so that no refreshes run while the fragment is paused.
            tHandler.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tHandler != null) {
            tHandler.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late response from reaching onNext and touching views that are
        // being destroyed.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns "" when there are no arguments or the key is absent, so callers can use
     * equalsIgnoreCase without a null check.
     */
    private String getStringArg(String key) {
        String s = "";
        if (getArguments() != null) {
            s = getArguments().getString(key, "");
        }
        return s;
    }

    /**
     * Returns false when there are no arguments or the key is absent.
     */
    private boolean getBooleanArg(String key) {
        boolean b = false;
        if (getArguments() != null) {
            b = getArguments().getBoolean(key, false);
        }
        return b;
    }

    private void init(View view) {
        //titleBar
        backBtn = view.findViewById(oncc.packages.R.id.backBtn);
        backBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Navigation only happens when the root view sits directly inside a
                // PopupFragmentContainer; otherwise the tap does nothing.
                if (getView() != null &&
                        getView().getParent() != null &&
                        getView().getParent() instanceof PopupFragmentContainer) {

                    // The case-insensitive "previousFragment" argument picks the target: the odds
                    // main list, the timetable, or, for any other value including a missing one
                    // (""), a plain close.
                    if (getStringArg("previousFragment").equalsIgnoreCase("OddsMainFragment")) {
                        ((PopupFragmentContainer) getView().getParent()).openOddsMainFragment(true);
                    } else if (getStringArg("previousFragment").equalsIgnoreCase("TimeTableFragment")) {
                        ((PopupFragmentContainer) getView().getParent()).openTimeTableFragment(true);
                    } else {
                        ((PopupFragmentContainer) getView().getParent()).closeFragment();
                    }

                }
            }
        });

        oddsTitleLabel = view.findViewById(oncc.packages.R.id.oddsTitleLabel);
        oddsTitleLabel.setImageResource(OnccLanguage.isZhHk() ? oncc.packages.R.drawable.title_odds_tc : oncc.packages.R.drawable.title_odds_sc);

        //subTitleBar
        oddsLiveIcon = view.findViewById(oncc.packages.R.id.oddsLiveIcon);

        //Other
        emptyListLabel = view.findViewById(oncc.packages.R.id.emptyListLabel);
        bottomLabel = view.findViewById(oncc.packages.R.id.bottomLabel);
        // The interval is an int in milliseconds, so the division truncates: 20000 gives "20", and
        // 1500 would give "1".
        bottomLabel.setText(String.format("* 賠率由香港賽馬會提供，每%s秒自動更新，如閣下使用本頁面賠率資料，即受示例公司免責聲明所約束。", "" + OddsHelper.getMsOddsReloadContent() / 1000 + ""));

        //ButtonBar
        closeBtn = view.findViewById(oncc.packages.R.id.closeBtn);
        // Unlike the back button, this always closes the popup and ignores previousFragment.
        closeBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (getView() != null &&
                        getView().getParent() != null &&
                        getView().getParent() instanceof PopupFragmentContainer) {
                    ((PopupFragmentContainer) getView().getParent()).closeFragment();
                }
            }
        });

        //rList
        rList = view.findViewById(oncc.packages.R.id.rList);
        adapter = new OddsContentAdapter();
        rList.setAdapter(adapter);
        // The force-show flag is set on the adapter before any data arrives.
        adapter.setForceShow(getBooleanArg("forceShow"));

        // Each tick refreshes only while isUserVisible is true; the period is the same content
        // reload interval shown in the bottom label.
        tHandler = new TimerHandler(new Runnable() {
            @Override
            public void run() {
                if (isUserVisible) updateContent();
            }
        }, OddsHelper.getMsOddsReloadContent());
    }

    private void updateContent() {
        // The URLs are built once per refresh, and each one carries the current timestamp in
        // seconds as its t parameter.
        final String matchId = getStringArg("matchId");
        final String hadPath = OddsHelper.pathHAD();
        final String matchIdPath = OddsHelper.pathMatchId(matchId);

        // Cancels any earlier chain so that a slow older response cannot land after a newer one.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        // The seed value only starts the chain; each flatMap ignores its input and issues its own
        // request.
        sub = Observable.just("")
                .subscribeOn(Schedulers.io()) //Thread(1)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // Server-time step; a response that fails to parse is swallowed and leaves
                        // serverDateTime unchanged.
                        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                                .create(API_NewsList_DateFolder.class)
                                .getServerTime(App.getInstance().getTimeStampSecond())
                                .doOnNext(new Action1<String>() {
                                    @Override
                                    public void call(String jsonString) {
                                        try {
                                            serverDateTime = new Gson().fromJson(jsonString, ServerTime.class).getServerTime();
                                        } catch (Exception e) {
                                            //Silent
                                        }
                                    }
                                });
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return RetrofitManager.getString(hadPath)
                                .doOnNext(new Action1<String>() {
                                    @Override
                                    public void call(String jsonString) {
                                        try {
                                            // Uses the first HADdata element's match list; an
                                            // empty array or a missing field throws, is logged,
                                            // and leaves matchItem as it was.
                                            for (MatchesItem item : new Gson().fromJson(jsonString, HADdata[].class)[0].getMatches()) {
                                                if (item.getMatchID().equalsIgnoreCase(matchId)) {
                                                    matchItem = item;
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // Only this match file's text reaches the subscriber. If an earlier
                        // request emits an error, the chain ends in onError and this request is
                        // never made.
                        return RetrofitManager.getString(matchIdPath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()) //Thread(2)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String jsonString) {
                        try {
                            // The match file is a JSON array of objects, each holding one or more
                            // market keys; when a key repeats, the later element's value replaces
                            // the earlier one through the setter.
                            JSONArray jsonArray = new JSONArray(jsonString);

                            OddsContentData data = new OddsContentData();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);

                                // getString returns nested objects as JSON text, which Gson then
                                // parses into the market bean.
                                Gson gson = new Gson();
                                if (jsonObj.has("HAD")) data.setHAD(gson.fromJson(jsonObj.getString("HAD"), HAD.class));
                                if (jsonObj.has("TQL")) data.setTQL(gson.fromJson(jsonObj.getString("TQL"), TQL.class));
                                if (jsonObj.has("NTS")) data.setNTS(gson.fromJson(jsonObj.getString("NTS"), NTS.class));
                                if (jsonObj.has("ETS")) data.setETS(gson.fromJson(jsonObj.getString("ETS"), ETS.class));
                                if (jsonObj.has("FHA")) data.setFHA(gson.fromJson(jsonObj.getString("FHA"), FHA.class));
                                if (jsonObj.has("HHA")) data.setHHA(gson.fromJson(jsonObj.getString("HHA"), HHA.class));
                                if (jsonObj.has("HDC")) data.setHDC(gson.fromJson(jsonObj.getString("HDC"), HDC.class));
                                if (jsonObj.has("HIL")) data.setHIL(gson.fromJson(jsonObj.getString("HIL"), HIL.class));
                                if (jsonObj.has("FHL")) data.setFHL(gson.fromJson(jsonObj.getString("FHL"), FHL.class));
                                if (jsonObj.has("CHL")) data.setCHL(gson.fromJson(jsonObj.getString("CHL"), CHL.class));
                                if (jsonObj.has("CRS")) data.setCRS(gson.fromJson(jsonObj.getString("CRS"), CRS.class));
                                if (jsonObj.has("FCS")) data.setFCS(gson.fromJson(jsonObj.getString("FCS"), FCS.class));
                                if (jsonObj.has("FTS")) data.setFTS(gson.fromJson(jsonObj.getString("FTS"), FTS.class));
                                if (jsonObj.has("TTG")) data.setTTG(gson.fromJson(jsonObj.getString("TTG"), TTG.class));
                                if (jsonObj.has("OOE")) data.setOOE(gson.fromJson(jsonObj.getString("OOE"), OOE.class));
                                if (jsonObj.has("HFT")) data.setHFT(gson.fromJson(jsonObj.getString("HFT"), HFT.class));
                                if (jsonObj.has("FGS")) data.setFGS(gson.fromJson(jsonObj.getString("FGS"), FGS.class));
                                // SPC is a JSON array, so it is parsed as an array and wrapped in
                                // a list.
                                if (jsonObj.has("SPC")) data.setSPC(Arrays.asList(new Gson().fromJson(jsonObj.getString("SPC"), SPC[].class)));
                            }

                            // Reached only if the whole array parsed; any exception skips the UI
                            // update and leaves the previous display in place.
                            dataComplete(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void dataComplete(OddsContentData data) {
        boolean lModeOn = false;
        boolean lMatchLive = false;
        // If matchItem or serverDateTime is null, or a date fails to parse, both flags stay false:
        // the live icon is hidden and the adapter is not set to live.
        try {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            // Start date and start time are concatenated into the same 14-digit yyyyMMddHHmmss
            // form as the server time.
            Date matchDate = dateFormat.parse(matchItem.getStartDate() + matchItem.getStartTime());
            Date serverDate = dateFormat.parse(serverDateTime);

            // The live icon needs the first allOdds entry to be in-play "true" and a start that is
            // strictly earlier than server time.
            lModeOn = matchItem.getAllOdds().get(0).getInplay().equalsIgnoreCase("true") && matchDate.before(serverDate);
            // True when the start is not after server time. A start equal to server time therefore
            // gives lMatchLive true but lModeOn false, because before() is strict.
            lMatchLive = matchDate.after(serverDate) ? false : true;
        } catch (Exception e) {
            //Silent
        }

        //subTitleBar
        oddsLiveIcon.setVisibility(lModeOn ? View.VISIBLE : View.GONE);

        //rList
        adapter.setMatchItems(matchItem);
        adapter.setIsLive(lMatchLive);
        adapter.setData(data);
        // Checked after setData so that the empty label reflects the data just set.
        emptyListLabel.setVisibility(adapter.isDataExist() ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by the host to pause or resume fetching without stopping the timer.
     */
    public void setUserVisible(boolean isUserVisible) {
        this.isUserVisible = isUserVisible;
    }
}
