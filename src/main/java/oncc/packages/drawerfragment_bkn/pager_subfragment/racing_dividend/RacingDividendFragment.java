/*
 * Shows horse-racing dividends for one pager page. It downloads the local and overseas race header
 * lists and turns them into a race-date spinner. For the chosen date it fills a race-number strip,
 * and when a race is tapped it shows that race's time, class, distance and venue and downloads its
 * dividend rows. Control flows from init to onRefresh, downloadHeads, setSpinner, a spinner
 * selection, createLocalData or createOverseaData, a row tap, setInfo and then downloadDetails.
 * Both downloads share the single sub field and cancel it before starting, so only the latest
 * request delivers results. Analytics logging and banner and transpage ads run only while this
 * page is the ViewPager's current item.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.custom_view.horse.FloatingMenu;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.RaceCardRaceNumAdapter;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.SpinnerReselect;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.PoolData;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.PoolLabel;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.RankingData;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.RankingLabel;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.gson.Detail;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.gson.RaceDividend;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.gson.RaceDividendManager;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.gson.RaceDividendOversea;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.provider.PoolDataProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.provider.PoolLabelProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.provider.RankingDataProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.provider.RankingLabelProvider;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.houseracingracecard.Details;
import oncc.packages.jsondata.houseracingracecard.RaceCardOverseaRace;
import oncc.packages.jsondata.houseracingracecard.RaceCardRace;
import oncc.packages.log.CLog;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RacingDividendFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Race-date selector. Its positions match the listIsLocal and listSpinnerId entries, which
     * setSpinner rebuilds at the same time as the adapter.
     */
    private SpinnerReselect spinner;

    private TextView info1_time;
    private TextView info1_class;
    private TextView info1_meter;
    private TextView info1_type;

    private TextView info2_time;
    private TextView info2_meterType;
    private TextView info2_name;

    /**
     * setInfo shows infoContainer1 for local races and infoContainer2 for overseas races, and
     * hides the other one.
     */
    private View infoContainer1;
    private View infoContainer2;
    private RecyclerView rListRaceNum;

    private RecyclerView rListDetails;
    /**
     * Filled on an io thread by processDividendHead and processOsHead, and read on the main thread
     * by setSpinner once both requests have completed. Each stays null until its download
     * succeeds.
     */
    private ArrayList<RaceCardRace> listLocal;
    private ArrayList<RaceCardOverseaRace> listOversea;
    /**
     * The one download in flight, either the header chain or the details chain. clearSub
     * unsubscribes it before any new chain is stored here.
     */
    private Subscription sub;

    /**
     * Parallel to the spinner entries. Index i says whether entry i is a local meeting, and
     * listSpinnerId holds its id: "date,L1" for local or "date,groupNum" for overseas.
     */
    private ArrayList<Boolean> listIsLocal;
    private ArrayList<String> listSpinnerId;
    private FloatingMenu horseFloatMenu;

    /**
     * Created on the first loadBottomBanner call and reused afterwards; mTranspageController is
     * handled the same way by loadTranspage.
     */
    protected BannerController mBannerController;
    private TranspageController mTranspageController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_racing_dividend, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes any pending download so its main-thread callbacks cannot reach views that
        // no longer exist.
        clearSub();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses the extended floating menu whenever the page resumes, pauses or stops, so it
        // is never left open across these transitions.
        if (horseFloatMenu != null)
            horseFloatMenu.dismissExtendMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (horseFloatMenu != null)
            horseFloatMenu.dismissExtendMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (horseFloatMenu != null)
            horseFloatMenu.dismissExtendMenu();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible registers the details list as the activity's current scroll view and
        // runs refreshCallBack for analytics and ads. Becoming hidden calls onRefresh, which
        // re-downloads the headers and rebuilds the spinner.
        if (isVisibleToUser) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setCurrentEnabledScollView(rListDetails);
                refreshCallBack();
            }
        } else {
            onRefresh();
        }
    }

    private void init(View view) {
        // Must run after the view exists, because every later method reads these fields without
        // re-finding them.
        spinner = view.findViewById(R.id.spinner_racedate);
        rListRaceNum = view.findViewById(R.id.rListRaceNum);
        rListDetails = view.findViewById(R.id.rListDetails);

        infoContainer1 = view.findViewById(R.id.infoContainer1);
        infoContainer2 = view.findViewById(R.id.infoContainer2);

        info1_time = view.findViewById(R.id.info1_time);
        info1_class = view.findViewById(R.id.info1_class);
        info1_meter = view.findViewById(R.id.info1_meter);
        info1_type = view.findViewById(R.id.info1_type);

        info2_time = view.findViewById(R.id.info2_time);
        info2_meterType = view.findViewById(R.id.info2_meterType);
        info2_name = view.findViewById(R.id.info2_name);

        // The floating menu is tied to the activity's TopMenu through its observer, so an activity
        // without a topMenu view would fail here.
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        horseFloatMenu = view.findViewById(R.id.floatingMenu);
        horseFloatMenu.display(0, -1);
        horseFloatMenu.setFloatMenuObserver(topMenu.getFloatMenuObserver());
        // Both touch listeners return false, so the spinner and the list still receive the touch;
        // the listeners only collapse the extended floating menu.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (horseFloatMenu != null)
                    horseFloatMenu.dismissExtendMenu();
                return false;
            }
        });
        rListDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (horseFloatMenu != null)
                    horseFloatMenu.dismissExtendMenu();
                return false;
            }
        });
        // isMidFrag is inherited. A page that starts as the middle page registers its scroll view
        // here, because setUserVisibleHint may not fire for it.
        if (isMidFrag) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setCurrentEnabledScollView(rListDetails);
            }
        }
        // First load of the race headers.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Cancels the current download, logs and loads ads when this is the current page, then
        // starts a fresh header download.
        clearSub();
        refreshCallBack();
        downloadHeads();
    }

    private void clearSub() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
    }

    private void downloadHeads() {
        // Runs the dividend header request first. The overseas header request is made inside the
        // second flatMap, so it starts only after the first one has emitted.
        clearSub();
        sub = Observable.just("")
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return processDividendHead();
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return processOsHead();
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // Each error notification is delayed by one second before it is emitted.
                        // That emission resubscribes the whole chain from Observable.just, so both
                        // header files are fetched again, and this repeats for every error.
                        return observable.delay(1, TimeUnit.SECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is built only on completion, once both listLocal and
                        // listOversea have been assigned. onNext ignores the body because doOnNext
                        // has already stored the parsed lists.
                        setSpinner();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    private Observable<String> processDividendHead() {
        // The t query value is the current second from App, which makes each request URL different
        // from the one before.
        return RetrofitManager.getString(
                "{domain}data/racing/calcdata/apps_data/dividend_head.js?t={timeStamp}"
                        .replace("{domain}", IpConfigIns.getConfig().getHorseWinDomain())
                        .replace("{timeStamp}", "" + App.getInstance().getTimeStampSecond())
        )
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String body) {
                        // Parses on the io thread. Malformed JSON throws inside doOnNext, and that
                        // error goes to retryWhen instead of leaving a partial list.
                        listLocal = new Gson().fromJson(body, new TypeToken<ArrayList<RaceCardRace>>() {
                        }.getType());
                    }
                });
    }

    private Observable<String> processOsHead() {
        return RetrofitManager.getString(
                "{domain}data/racing/calcdata/apps_data/os_head.js?t={timeStamp}"
                        .replace("{domain}", IpConfigIns.getConfig().getHorseWinDomain())
                        .replace("{timeStamp}", "" + App.getInstance().getTimeStampSecond())
        )
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String body) {
                        // Same parse as processDividendHead, but into listOversea, where each
                        // element groups races under getDetails.
                        listOversea = new Gson().fromJson(body, new TypeToken<ArrayList<RaceCardOverseaRace>>() {
                        }.getType());
                    }
                });
    }

    private void setSpinner() {
        FragmentActivity mContext = getActivity();
        // A detached fragment has no activity to build the adapter with, so the spinner keeps its
        // previous entries.
        if (mContext != null) {
            listIsLocal = new ArrayList<>();
            listSpinnerId = new ArrayList<>();

            ArrayList<String> resultList = new ArrayList<>();

            // 本地賽馬
            if (listLocal != null && listLocal.size() > 0) {
                listIsLocal.add(true);
                // For a local date D the id is "D,L1". createLocalData rebuilds the same string to
                // filter records, so both sides must keep this format in step.
                listSpinnerId.add(listLocal.get(0).getRaceDate() + "," + "L1");
                resultList.add(getAppDateTimeFormat(listLocal.get(0).getRaceDate()) + " 本地賽");
            }

            // 海外賽馬
            if (listOversea != null) {
                // Each overseas meeting with at least one detail adds one entry. Its id uses the
                // group number of the first detail, and meetings with null or empty details are
                // skipped.
                for (int i = 0; i < listOversea.size(); i++) {
                    RaceCardOverseaRace oversea = listOversea.get(i);
                    Details[] details = listOversea.get(i).getDetails();
                    if (details != null && details.length > 0) {
                        listIsLocal.add(false);

                        String groupNum = details[0].getGroupNum();
                        // An empty or null group number gives no suffix. A group number of 3 gives
                        // the label suffix "(3)".
                        String venue = TextUtils.isEmpty(groupNum) ? "" : "(" + groupNum + ")";

                        listSpinnerId.add(oversea.getRaceDate() + "," + details[0].getGroupNum());
                        resultList.add(getAppDateTimeFormat(oversea.getRaceDate()) + " 海外賽" + venue);
                    }
                }
            }

            // resultList, listIsLocal and listSpinnerId are appended to in the same branches, so
            // position i in the adapter matches index i in both lists.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.spinner_race_card, resultList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (listIsLocal != null && listSpinnerId != null) {
                        // The selected position indexes straight into the parallel lists built
                        // above, and the entry's kind picks which builder runs.
                        if (listIsLocal.get(position))
                            createLocalData(listSpinnerId.get(position));
                        else
                            createOverseaData(listSpinnerId.get(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    private void createLocalData(String spinnerId) {
        // Does nothing while listLocal is null, which leaves the race-number strip with its
        // previous adapter.
        if (listLocal != null) {
            ArrayList<RaceCardRace> listResult = new ArrayList<>();
            for (RaceCardRace item : listLocal) {
                // Keeps every local record whose date, joined with ",L1", equals the selected id,
                // compared ignoring case.
                if (spinnerId.equalsIgnoreCase(item.getRaceDate() + "," + "L1"))
                    listResult.add(item);
            }

            // Declared final so the click listener can read its item count when it resets the row
            // colours.
            final RaceCardRaceNumAdapter adapter = new RaceCardRaceNumAdapter(listResult);
            adapter.setOnItemClickListener(new RaceCardRaceNumAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, RaceCardRace raceCardRace) {

                    // Collapses the extended floating menu before handling the tap.
                    if (horseFloatMenu != null)
                        horseFloatMenu.dismissExtendMenu();

                    if (rListRaceNum != null && adapter != null) {
                        RecyclerView.LayoutManager manager = rListRaceNum.getLayoutManager();
                        // Resets every row to the unselected colours. findViewByPosition returns
                        // null for rows that are not laid out, and the exception this causes is
                        // caught, so those rows are skipped.
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            try {
                                View v = manager.findViewByPosition(i);
                                TextView tv = v.findViewById(R.id.recycler_view_item_race_num);
                                tv.setBackgroundColor(getColor(R.color.race_card_race_num_item));
                                tv.setTextColor(getColor(R.color.dim_text_color));
                            } catch (Exception e) {

                            }
                        }

                        // set selected
                        try {
                            // Highlights the tapped row with the theme colour and white text after
                            // the reset, so only one row appears selected.
                            TextView textView = view.findViewById(R.id.recycler_view_item_race_num);
                            textView.setBackgroundColor(getColor(R.color.comTheme));
                            textView.setTextColor(Color.WHITE);
                        } catch (Exception e) {

                        }

                        try {
                            // Any exception from setInfo, such as a null race time, is caught. In
                            // that case downloadDetails is never reached for this tap.
                            setInfo(raceCardRace);
                        } catch (Exception e) {

                        }
                    }
                }
            });
            // Replacing the adapter drops the previous date's rows and any highlight.
            rListRaceNum.setAdapter(adapter);
        }
    }

    private void createOverseaData(String spinnerId) {
        // Overseas races are flattened into RaceCardRace objects so they can use the same adapter
        // and setInfo path as local races.
        if (listOversea != null) {
            ArrayList<RaceCardRace> listResult = new ArrayList<>();
            for (RaceCardOverseaRace item : listOversea) {
                if (item.getDetails() == null)
                    continue;
                for (Details oversea : item.getDetails()) {
                    // Each Details is wrapped together with its meeting's date. The wrapper's date
                    // and group number are then joined into the id format that setSpinner built.
                    RaceCardRace race = new RaceCardRace(item.getRaceDate(), oversea);
                    if (spinnerId.equalsIgnoreCase(race.getRaceDate() + "," + race.getGroupNum()))
                        listResult.add(race);
                }
            }

            final RaceCardRaceNumAdapter adapter = new RaceCardRaceNumAdapter(listResult);
            adapter.setOnItemClickListener(new RaceCardRaceNumAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, RaceCardRace raceCardRace) {
                    // Uses the same reset-then-highlight sequence as the local click handler,
                    // followed by setInfo.
                    if (rListRaceNum != null && adapter != null) {
                        RecyclerView.LayoutManager manager = rListRaceNum.getLayoutManager();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            try {
                                View v = manager.findViewByPosition(i);
                                TextView tv = v.findViewById(R.id.recycler_view_item_race_num);
                                tv.setBackgroundColor(getColor(R.color.race_card_race_num_item));
                                tv.setTextColor(getColor(R.color.dim_text_color));
                            } catch (Exception e) {

                            }
                        }

                        // set selected
                        try {
                            TextView textView = view.findViewById(R.id.recycler_view_item_race_num);
                            textView.setBackgroundColor(getColor(R.color.comTheme));
                            textView.setTextColor(Color.WHITE);
                        } catch (Exception e) {

                        }

                        try {
                            setInfo(raceCardRace);
                        } catch (Exception e) {

                        }
                    }
                }
            });
            rListRaceNum.setAdapter(adapter);
        }
    }

    private void setInfo(RaceCardRace item) {
        // A null group number marks a local race. downloadDetails and processDividendDetails use
        // the same test to choose the layout, the URL and the parser.
        if (item.getGroupNum() == null) {
            // 本地賽馬
            infoContainer1.setVisibility(View.VISIBLE);
            infoContainer2.setVisibility(View.GONE);

            // Replaces each ASCII colon in the race time with a full-width colon, so a time such
            // as 1:30 is shown as 1：30.
            info1_time.setText(item.getRaceTime().replace(":", "："));
            info1_class.setText(item.getRaceClass());
            // Distance followed by the localized distance unit string.
            info1_meter.setText(String.format("%s%s", item.getDistance(), getResources().getString(R.string.race_card_distance)));
            info1_type.setText(item.getVenue());
        } else {
            // 海外賽事
            infoContainer1.setVisibility(View.GONE);
            infoContainer2.setVisibility(View.VISIBLE);

            info2_time.setText(item.getRaceTime().replace(":", "："));
            // The overseas layout puts distance and unit on one line and the venue on the next.
            info2_meterType.setText(String.format("%s%s\n%s", item.getDistance(), getResources().getString(R.string.race_card_distance), item.getVenue()));

            // The class is added in parentheses only when it is non-empty. A title T with class G
            // becomes "T (G)", and with no class it stays just "T".
            String raceClass = !TextUtils.isEmpty(item.getRaceClass()) ? " (" + item.getRaceClass() + ")" : "";
            String info2_Text = item.getRaceTitle() + raceClass;
            info2_name.setText(info2_Text);
        }

        // Starts the dividend download for this race, which cancels any download still running.
        downloadDetails(item);
    }

    private void setDetails(Items items) {
        if (rListDetails != null) {
            // A fresh adapter is built on each call and registers a provider for each of the four
            // row bean types that the items may contain.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(RankingLabel.class, new RankingLabelProvider());
            adapter.register(RankingData.class, new RankingDataProvider());
            adapter.register(PoolLabel.class, new PoolLabelProvider());
            adapter.register(PoolData.class, new PoolDataProvider());

            adapter.setItems(items);
            rListDetails.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void downloadDetails(final RaceCardRace data) {
        // Captured once so that both the parser choice and the later branch use the same
        // local-or-overseas decision.
        final boolean isLocalRace = data.getGroupNum() == null;
        clearSub();
        // Right away shows the rows generated from null data, so the previous race's dividends
        // disappear while the new ones load.
        setDetails(new RaceDividendManager(null, null).generateItems(isLocalRace));
        sub = Observable.just("")
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // Downloads the race's dividend file. The URL pattern depends on whether
                        // the race is local.
                        return processDividendDetails(data);
                    }
                })
                .flatMap(new Func1<String, Observable<Items>>() {
                    @Override
                    public Observable<Items> call(String s) {
                        // A local body is a JSON array of RaceDividend. An overseas body is one
                        // RaceDividendOversea object whose details are wrapped one by one. If
                        // parsing throws, listRd stays null or partly filled and is passed on as
                        // it is.
                        ArrayList<RaceDividend> listRd = null;
                        try {
                            if (isLocalRace) {
                                listRd = new Gson().fromJson(s, new TypeToken<ArrayList<RaceDividend>>() {
                                }.getType());
                            } else {
                                listRd = new ArrayList<>();
                                RaceDividendOversea rdos = new Gson().fromJson(s, RaceDividendOversea.class);
                                // The loop condition checks getDetails for null on every pass, so
                                // a missing details list gives an empty result.
                                for (int i = 0; rdos.getDetails() != null && i < rdos.getDetails().size(); i++) {
                                    // Each element is cast to Detail before it is wrapped; an
                                    // element of another type would throw, and that exception is
                                    // caught by the surrounding try.
                                    listRd.add(new RaceDividend((Detail) rdos.getDetails().get(i)));
                                }
                            }
                        } catch (Exception e) {

                        }
                        // Combines the dividends with starter data, which exists only for local
                        // races, and emits the final item list.
                        return processHrnoOddsMap(listRd, data);
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // Errors from either request restart the chain after one second, beginning
                        // again with the dividend file.
                        return observable.delay(1, TimeUnit.SECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Items>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Items items) {
                        // Replaces the placeholder rows with the downloaded ones.
                        setDetails(items);
                    }
                });
    }

    private Observable<String> processDividendDetails(RaceCardRace data) {
        // A local race fetches dividend_{date}_{raceNo}. An overseas race fetches
        // os_dividend_{date}_{groupNo}_{raceNo}. Both sit under a folder named after the race date
        // and carry the same second-based t value.
        String url = data.getGroupNum() == null ?
                "{domain}data/racing/calcdata/apps_data/{raceDate}/dividend_{raceDate}_{raceNo}.js?t={timeStamp}"
                        .replace("{domain}", IpConfigIns.getConfig().getHorseWinDomain())
                        .replace("{raceDate}", "" + data.getRaceDate())
                        .replace("{raceNo}", "" + data.getRaceNum())
                        .replace("{timeStamp}", "" + App.getInstance().getTimeStampSecond())
                :
                "{domain}data/racing/calcdata/apps_data/{raceDate}/os_dividend_{raceDate}_{groupNo}_{raceNo}.js?t={timeStamp}"
                        .replace("{domain}", IpConfigIns.getConfig().getHorseWinDomain())
                        .replace("{raceDate}", "" + data.getRaceDate())
                        .replace("{groupNo}", "" + data.getGroupNum())
                        .replace("{raceNo}", "" + data.getRaceNum())
                        .replace("{timeStamp}", "" + App.getInstance().getTimeStampSecond());
        return RetrofitManager.getString(url)
                .subscribeOn(Schedulers.io());
    }

    private Observable<Items> processHrnoOddsMap(ArrayList<RaceDividend> listRd, RaceCardRace race) {
        // For a local race, the starter file of the same date and race number is downloaded and
        // parsed into RaceStarter entries. If that parse fails, the starters are null and the
        // manager receives only the dividends.
        if (race.getGroupNum() == null) {
            // 本地賽馬派彩
            return RetrofitManager.getString(
                    "{domain}data/racing/calcdata/apps_data/{raceDate}/starter_{raceDate}_{raceNo}.js?t={timeStamp}"
                            .replace("{domain}", IpConfigIns.getConfig().getHorseWinDomain())
                            .replace("{raceDate}", "" + race.getRaceDate())
                            .replace("{raceNo}", "" + race.getRaceNum())
                            .replace("{timeStamp}", "" + App.getInstance().getTimeStampSecond()))
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<String, Observable<Items>>() {
                        @Override
                        public Observable<Items> call(String body) {
                            ArrayList<RaceStarter> raceStarters = null;
                            try {
                                raceStarters = new Gson().fromJson(body, new TypeToken<ArrayList<RaceStarter>>() {
                                }.getType());
                            } catch (Exception e) {

                            }

                            // Builds the local-layout items from both the dividends and the
                            // starters.
                            return Observable.just(new RaceDividendManager(listRd, raceStarters).generateItems(true));
                        }
                    });
        } else {
            // 海外賽馬派彩
            return Observable.just("")
                    .flatMap(new Func1<String, Observable<Items>>() {
                        @Override
                        public Observable<Items> call(String s) {
                            return Observable.just(new RaceDividendManager(listRd, null).generateItems(false));
                        }
                    });
        }
    }

    private String getAppDateTimeFormat(String text) {
        // Converts a compact yyyyMMdd date into yyyy/MM/dd for the spinner label. Text that fails
        // to parse is returned unchanged. New formatters are made on each call, so no formatter
        // state is shared.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
            SimpleDateFormat layout = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            return layout.format(sdf.parse(text));
        } catch (ParseException e) {
            e.printStackTrace();
            return text;
        }
    }

    private int getColor(int id) {
        // Returns 0, a fully transparent colour value, when the fragment is detached, so the row
        // colouring code still runs without an activity.
        if (getActivity() != null)
            return getActivity().getResources().getColor(id);
        else
            return 0;
    }

    @Override
    protected void backCallBack() {
        // On returning to this page, logs the main screen and, when ga_needRefresh is "true" in
        // any letter case, the first extension event. It then reloads the bottom banner and
        // selects this page's section in the toolbar. Nothing happens unless this page is current.
        TopMenu.MenuItemData mData = getMenuData();
        if (getActivity() == null)
            return;
        if (mData == null)
            return;
        if (isMid()) {
            GaHandler.gaLogWithScreenName(getActivity(),
                    mData.ga_screenName,
                    mData.urchin_tag + "/main",
                    mData.urchin_content + "_主頁",
                    "主頁",
                    "Finish loading",
                    null, null);
            if (mData.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), mData.ga_screenName,
                        mData.urchin_tag + "/main/load_more1",
                        mData.urchin_content + "_主頁延伸1",
                        "主頁延伸1",
                        "Finish loading", null, null);
            }
            loadBottomBanner();
            CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
            toolbar.select(mData.titlebar_section, false);
        }
    }

    @Override
    protected void refreshCallBack() {
        // Logs the same screen and extension events as backCallBack, but then starts both the
        // banner and the transpage ad instead of changing the toolbar.
        TopMenu.MenuItemData mData = getMenuData();
        if (mData == null)
            return;
        if (isMid()) {
            GaHandler.gaLogWithScreenName(getActivity(),
                    mData.ga_screenName,
                    mData.urchin_tag + "/main",
                    mData.urchin_content + "_主頁",
                    "主頁",
                    "Finish loading",
                    null, null);
            if (mData.ga_needRefresh.equalsIgnoreCase("true")) {

                GaHandler.gaLogEventOnly(getActivity(), mData.ga_screenName,
                        mData.urchin_tag + "/main/load_more1",
                        mData.urchin_content + "_主頁延伸1",
                        "主頁延伸1",
                        "Finish loading", null, null);
            }
            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        // Logs the load-more event whether or not this page is the current one.
        TopMenu.MenuItemData mData = getMenuData();
        if (mData == null)
            return;
        GaHandler.gaLogEventOnly(getActivity(), mData.ga_screenName,
                mData.urchin_tag + "/main/load_more",
                mData.urchin_content + "_主頁延伸",
                "主頁延伸",
                "Finish loading", null, null);
    }

    public void startPageLoadAds() {
        // Ads load only for the current pager page.
        if (isMid()) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    public void loadBottomBanner() {
        TopMenu.MenuItemData mData = getMenuData();
        if (mData == null || getActivity() == null)
            return;
        // The controller is created once, bound to the activity's bannerLayer. Later calls clean
        // its web view without destroying it, then load the zone again.
        if (mBannerController == null) {
            LinearLayout mWebViewLayout = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), mWebViewLayout, mData.frag_adPosKey);
        } else
            mBannerController.cleanWebViewWithoutDestroy();
        CLog.d("chris", "bottom " + mData.frag_bannerzone);
        mBannerController.startLoadOpx("list", mData.frag_bannerzone, "");
    }

    public void loadTranspage() {
        TopMenu.MenuItemData mData = getMenuData();
        if (mData == null)
            return;
        if (mTranspageController == null) {
            // The controller is created on the first call. The zone is passed through
            // getTranspageZoneIfIsOpened before each load.
            mTranspageController = new TranspageController(getActivity(), mData.frag_adPosKey);
        }
        CLog.d("chris", "transpage " + App.getInstance().getTranspageZoneIfIsOpened(mData.frag_transpagezone));
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(mData.frag_transpagezone), "");
    }

    private boolean isMid() {
        // Compares the ViewPager's current item with this fragment's pagerPosition argument.
        // Without an activity or arguments, the page counts as not current.
        if (getActivity() == null || getArguments() == null)
            return false;
        ViewPager mViewPager = getActivity().findViewById(R.id.vpager);
        int pagePosition = getArguments().getInt("pagerPosition");
        return (mViewPager.getCurrentItem() == pagePosition);
    }

    private TopMenu.MenuItemData getMenuData() {
        // Looks up this page's menu entry by pager position and topMenuType. Any exception during
        // the lookup gives null, and every caller then returns early.
        try {
            if (getActivity() == null || getArguments() == null)
                return null;
            int pagerPosition = getArguments().getInt("pagerPosition");
            TopMenu mTopMenu = getActivity().findViewById(R.id.topMenu);
            String menu = getArguments().getString("topMenuType", "");
            return mTopMenu.getMenuItemData(pagerPosition, menu);
        } catch (Exception e) {
            return null;
        }
    }
}
