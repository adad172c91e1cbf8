/*
 * Shows horse race cards in a pager page: a date spinner, a row of race numbers, and a horse table
 * filled by RaceCardHorseTableManager. Loading is a chain. The local race list is fetched first,
 * and only when it completes is the overseas list fetched; both add entries to three parallel
 * lists that back the spinner. Picking a spinner entry builds the race-number row, and tapping a
 * number shows that race's details and asks the table manager to load its horses. A single
 * subscription field holds whichever request is in flight, so each new load cancels the previous
 * one. Analytics screens are logged and ads are loaded only while this page is the pager's current
 * item.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.custom_view.horse.FloatingMenu;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.houseracingracecard.Details;
import oncc.packages.jsondata.houseracingracecard.RaceCardOverseaRace;
import oncc.packages.jsondata.houseracingracecard.RaceCardRace;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_RaceCard;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Swipe-to-refresh requests arrive through onRefresh, which restarts the whole local-then-overseas
 * chain.
 */
public class RaceCardFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Menu entry for this pager position, looked up in onViewCreated. Its fields supply GA names
     * and ad zones, so the GA and ad methods depend on onViewCreated having set it.
     */
    private TopMenu.MenuItemData _menuItem;
    private String topMenuType;

    /**
     * The one in-flight request, local or overseas. Each loader cancels it before starting, and
     * the retry callbacks compare against it to tell whether a newer load has replaced them.
     */
    private Subscription _subscription;

    public static RaceCardInfoDialog dialog;
    /**
     * Created in onViewCreated; it receives removeData and load calls each time a race number is
     * tapped.
     */
    private RaceCardHorseTableManager tableManager;

    private RecyclerView recyclerViewRaceNum;
    private RaceCardRaceNumAdapter adapterRaceNum;

    /**
     * Last parsed local and overseas race arrays; the row builders search them by spinner id.
     */
    private RaceCardRace[] raceCardLocalRace;
    private RaceCardOverseaRace[] raceCardOverseaRace;

    /**
     * These three lists are parallel and indexed by spinner position: the id that selects races,
     * the label shown, and whether the entry is local. The local onNext rebuilds them and the
     * overseas onNext appends to them.
     */
    private List<String> listSpinnerId;
    private List<String> listRaceDate;
    private List<Boolean> listIsLocal;
    private Spinner spinnerRacedate;

    private HorizontalScrollView scrollView;
    private FloatingMenu horseFloatMenu;

    /**
     * Deep-link target read from the arguments; it is compared with overseas group numbers to
     * choose the first spinner entry.
     */
    private String fragmentAction;
    /**
     * Spinner position for the deep link. Zero means none, because position zero is the default
     * selection anyway.
     */
    private int deepLinkSpinnerIndex;

    protected BannerController mBannerController;    // 廣告
    private TranspageController mTranspageController;


    /**
     * Cancels the pending request. Clearing the field also lets any scheduled retry see that it
     * has been superseded. Both ad controllers are then released.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(_subscription != null)
        {
            _subscription.unsubscribe();
            _subscription = null;
        }
        if(mTranspageController!=null)
            mTranspageController.release();
        if(mBannerController!=null)
            mBannerController.release();
    }

    /**
     * When the page becomes visible and a view exists, the layout reference is updated, and GA and
     * ads run again. When the page is hidden, the data chain is restarted through onRefresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
        {
            if(getActivity() != null && getView() != null)
            {
                updateLayoutReference();
                refreshCallBack();
            }
            return;
        }
        onRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_race_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Without an activity or arguments, the menu item, deep link and pager position can't be
        // read, so nothing is set up.
        if(getActivity()==null || getArguments()==null)
            return;

        // DeepLink
        fragmentAction = getArguments().getString("INTENT_FRAGMENT_ACTION", "");

        // GA
        int pagerPosition = getArguments().getInt("pagerPosition");
        // Menu data comes from the activity's TopMenu, looked up by this page's position and menu
        // type.
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType", "");
        _menuItem = topMenu.getMenuItemData(pagerPosition, topMenuType);

        /* init floatingMenu */
        horseFloatMenu = view.findViewById(R.id.floatingMenu);
        horseFloatMenu.display(0, -1);
        horseFloatMenu.setFloatMenuObserver(topMenu.getFloatMenuObserver());

        NestedScrollView nestedScrollView = view.findViewById(R.id.scroll_view);
        // These touch listeners only close the floating menu's extended panel. Returning false
        // leaves the touch to the scroll view, so scrolling still works.
        nestedScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if(horseFloatMenu!=null)
                    horseFloatMenu.dismissExtendMenu();
                return false;
            }
        });

        // The table manager is created before loading starts, because spinner selection and race
        // taps both use it.
        tableManager = new RaceCardHorseTableManager(getActivity());

        // Starts the local-then-overseas chain; the spinner is filled only after both requests
        // complete.
        loadLocalRace();

        scrollView = getView().findViewById(R.id.scrollable_table_scrollview);
        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(horseFloatMenu!=null)
                    horseFloatMenu.dismissExtendMenu();
                return false;
            }
        });

        if(isMidFrag)
            updateLayoutReference();
        // refreshCallBack logs GA and loads ads only when this page is the pager's current item.
        refreshCallBack();
    }

    /**
     * Each of these lifecycle steps closes the extended floating menu so that it isn't left open
     * across pause, stop or resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(horseFloatMenu!=null)
            horseFloatMenu.dismissExtendMenu();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(horseFloatMenu!=null)
            horseFloatMenu.dismissExtendMenu();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if(horseFloatMenu!=null)
            horseFloatMenu.dismissExtendMenu();
    }

    /**
     * Fetches the local race list, passing App's timestamp in seconds. On completion it hands off
     * to loadOverseaRace, so within one chain the overseas entries follow the local ones in the
     * spinner.
     */
    private void loadLocalRace()
    {
        if(_subscription != null)
        {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // The request runs on the IO scheduler and delivers on the main thread, so the callbacks
        // below can touch views directly.
        Observable _observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHorseWinDomain()).create(API_RaceCard.class).getResultHeadList(App.getInstance().getTimeStampSecond()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(_observable, new CusSubscriber<String>()
        {
            @Override
            public void tryOnError(Throwable e)
            {
                // Retries after one second. The failing subscription is captured so that the retry
                // runs only if the view still exists and no newer load has replaced _subscription;
                // a refresh or destroy in between stops it.
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(getView()!=null && _subscription == failed)
                            loadLocalRace();
                    }
                }, 1000);
            }

            @Override
            public void onCompleted()
            {
                loadOverseaRace();
            }

            @Override
            public void onNext(String json)
            {
                try
                {
                    if(getActivity()==null)
                        return;
                    // Rebuilding the lists here discards entries from any earlier load, so a
                    // refresh starts from empty lists. The overseas loader then appends to these
                    // same lists.
                    raceCardLocalRace = new Gson().fromJson(json, RaceCardRace[].class);
                    listSpinnerId = new ArrayList<>();
                    listRaceDate = new ArrayList<>();
                    listIsLocal = new ArrayList<>();
                    int length;
                    if((length = raceCardLocalRace.length) > 0)
                    {
                        listSpinnerId.add(raceCardLocalRace[0].getRaceDate() + ",L1");
                        listRaceDate.add(getAppDateTimeFormat(raceCardLocalRace[0].getRaceDate()) + " " + getActivity().getResources().getString(R.string.race_card_local));
                        listIsLocal.add(true);
                        // Adds one entry per run of equal consecutive race dates: dates A, A, B
                        // give ids A,L1 and B,L1. Only adjacent repeats collapse, so A, B, A would
                        // give three entries.
                        for(int i = 1; i < length; i++)
                        {
                            if(!raceCardLocalRace[i].getRaceDate().equals(raceCardLocalRace[i - 1].getRaceDate()))
                            {
                                listSpinnerId.add(raceCardLocalRace[i].getRaceDate() + ",L1");
                                listRaceDate.add(getAppDateTimeFormat(raceCardLocalRace[i].getRaceDate()) + " " + getActivity().getResources().getString(R.string.race_card_local));
                                listIsLocal.add(true);
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    // Parse failures go through the same delayed-retry path as network errors.
                    tryOnError(new Throwable("loadLocalRace onNext error >> " + e.toString()));
                }
            }
        });
    }

    /**
     * Fetches the overseas race list with the same cancel-then-subscribe and one-second retry
     * pattern as the local loader.
     */
    private void loadOverseaRace()
    {
        if(_subscription != null)
        {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable _observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHorseWinDomain()).create(API_RaceCard.class).getOSHeadList(App.getInstance().getTimeStampSecond()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(_observable, new CusSubscriber<String>()
        {
            @Override
            public void tryOnError(Throwable e)
            {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(getView()!=null && _subscription == failed)
                            loadOverseaRace();
                    }
                }, 1000);
            }

            @Override
            public void onCompleted()
            {
                // The spinner is built only here, once both lists have been loaded; if no list
                // exists yet, nothing is shown.
                if(getContext() != null && getActivity() != null && listRaceDate != null)
                {
                    ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_race_card, listRaceDate);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerRacedate = (SpinnerReselect) getView().findViewById(R.id.spinner_racedate);
                    spinnerRacedate.setAdapter(adapter);
                    // Deep Link
                    setSpinnerSelectionFromDeepLink();
                    // Because the lists are parallel, the same position gives both the id and
                    // whether to build a local or an overseas race row.
                    spinnerRacedate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            if(listIsLocal != null && listSpinnerId != null)
                            {
                                if(listIsLocal.get(position))
                                    createLocalRaceView(listSpinnerId.get(position));
                                else
                                    createOverseaRaceView(listSpinnerId.get(position));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {
                        }
                    });
                    // Same menu-closing touch handling as the scroll views.
                    spinnerRacedate.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent)
                        {
                            if(horseFloatMenu!=null)
                                horseFloatMenu.dismissExtendMenu();
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onNext(String json)
            {
                try
                {
                    // The overseas array replaces the previous one, while its entries are appended
                    // after the local entries that the local load just rebuilt.
                    raceCardOverseaRace = new Gson().fromJson(json, RaceCardOverseaRace[].class);
                    if(raceCardOverseaRace.length > 0)
                    {
                        // 海外的spinner id 以「raceDate,groupNum」格式塞入
                        for(int ii = 0; ii < raceCardOverseaRace.length; ii++)
                        {
                            // Entries without details are skipped. Each kept entry's id is its
                            // race date plus the group number of its first detail, and the label
                            // adds that group number in brackets only when it is non-empty. The
                            // deep-link check runs right after the append, so listRaceDate.size()
                            // - 1 is this entry's position.
                            if(raceCardOverseaRace[ii].getDetails() != null && raceCardOverseaRace[ii].getDetails().length > 0)
                            {
                                String groupNum = raceCardOverseaRace[ii].getDetails()[0].getGroupNum();
                                String _display = TextUtils.isEmpty(groupNum) ? "" : "(" + groupNum + ")";
                                listSpinnerId.add(raceCardOverseaRace[ii].getRaceDate() + "," + raceCardOverseaRace[ii].getDetails()[0].getGroupNum());
                                listRaceDate.add(getAppDateTimeFormat(raceCardOverseaRace[ii].getRaceDate()) + " " + getActivity().getResources().getString(R.string.race_card_oversea) + _display);
                                listIsLocal.add(false);

                                // Deep Link
                                setSpinnerIndexFromDeepLink(groupNum);
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    tryOnError(new Throwable("loadOverseaRace onNext error >> " + e.toString()));
                }
            }
        });
    }

    /**
     * Builds the race-number row for a local date from the races whose date plus ,L1 matches the
     * spinner id, ignoring case. Each call replaces the adapter and its click listener.
     */
    private void createLocalRaceView(String intentString)
    {
        if(getActivity() == null)
            return;
        ArrayList<RaceCardRace> raceNums = new ArrayList<>();
        for(int i = 0; i < raceCardLocalRace.length; i++)
            if(intentString.equalsIgnoreCase(raceCardLocalRace[i].getRaceDate() + ",L1"))
                raceNums.add(raceCardLocalRace[i]);

        adapterRaceNum = new RaceCardRaceNumAdapter(raceNums);
        LinearLayoutManager layoutManager = new CusLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewRaceNum = getView().findViewById(R.id.recycler_view_race_card_race_num);
        recyclerViewRaceNum.setLayoutManager(layoutManager);
        recyclerViewRaceNum.setAdapter(adapterRaceNum);

        adapterRaceNum.setOnItemClickListener(new RaceCardRaceNumAdapter.OnRecyclerViewItemClickListener()
        {
            @Override
            public void onItemClick(View view, RaceCardRace data)
            {
                if(getActivity() == null)
                    return;
                if(horseFloatMenu!=null)
                    horseFloatMenu.dismissExtendMenu();
                // Resets every row's colours before the tapped row is highlighted.
                // findViewByPosition returns null for rows that are not laid out; the resulting
                // exception is swallowed, so those rows are skipped.
                for(int i = 0; i < adapterRaceNum.getItemCount(); i++)
                {
                    try
                    {
                        TextView tv = recyclerViewRaceNum.getLayoutManager().findViewByPosition(i).findViewById(R.id.recycler_view_item_race_num);
                        tv.setBackgroundColor(getActivity().getResources().getColor(R.color.race_card_race_num_item));
                        tv.setTextColor(getActivity().getResources().getColor(R.color.dim_text_color));
                    }
                    catch(Exception ignored)
                    { }
                }
                TextView tv = view.findViewById(R.id.recycler_view_item_race_num);
                tv.setBackgroundColor(getActivity().getResources().getColor(R.color.comTheme));
                tv.setTextColor(Color.WHITE);

                // Old rows are cleared before the table manager loads the tapped race.
                tableManager.removeData();
                setLocalRaceInfo(data);
            }
        });
    }

    /**
     * Every detail of every overseas race becomes a RaceCardRace that carries its parent's race
     * date, and it is kept when the date and group number match the spinner id. So all details
     * that share the group number are listed, not only the first detail used to build the id.
     */
    private void createOverseaRaceView(String intentString)
    {
        if(getActivity() == null)
            return;
        ArrayList<RaceCardRace> raceNums = new ArrayList<>();
        for(int i = 0; i < raceCardOverseaRace.length; i++)
        {
            Details[] detailsArray = raceCardOverseaRace[i].getDetails();
            if(detailsArray == null)
                continue;
            for(int ii = 0; ii < detailsArray.length; ii++)
            {
                RaceCardRace overseaItemRace = new RaceCardRace(raceCardOverseaRace[i].getRaceDate(), detailsArray[ii]);
                if(intentString.equalsIgnoreCase(overseaItemRace.getRaceDate() + "," + overseaItemRace.getGroupNum()))
                    raceNums.add(overseaItemRace);
            }
        }

        adapterRaceNum = new RaceCardRaceNumAdapter(raceNums);
        LinearLayoutManager layoutManager = new CusLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewRaceNum = getView().findViewById(R.id.recycler_view_race_card_race_num);
        recyclerViewRaceNum.setLayoutManager(layoutManager);
        recyclerViewRaceNum.setAdapter(adapterRaceNum);

        adapterRaceNum.setOnItemClickListener(new RaceCardRaceNumAdapter.OnRecyclerViewItemClickListener()
        {
            @Override
            public void onItemClick(View view, RaceCardRace data)
            {
                // Same highlight handling as the local row; after it, the overseas details are
                // shown.
                if(horseFloatMenu!=null)
                    horseFloatMenu.dismissExtendMenu();
                for(int i = 0; i < adapterRaceNum.getItemCount(); i++)
                {
                    try
                    {
                        TextView tv = recyclerViewRaceNum.getLayoutManager().findViewByPosition(i).findViewById(R.id.recycler_view_item_race_num);
                        tv.setBackgroundColor(getActivity().getResources().getColor(R.color.race_card_race_num_item));
                        tv.setTextColor(getActivity().getResources().getColor(R.color.dim_text_color));
                    }
                    catch(Exception ignored)
                    { }
                }
                TextView tv = view.findViewById(R.id.recycler_view_item_race_num);
                tv.setBackgroundColor(getActivity().getResources().getColor(R.color.comTheme));
                tv.setTextColor(Color.WHITE);

                tableManager.removeData();
                setOverseaRaceInfo(data);
            }
        });
    }

    /**
     * Shows the local info grid and hides the overseas one, fills in time, class, distance and
     * venue, then asks the table manager for this race's horses by date and race number.
     */
    private void setLocalRaceInfo(RaceCardRace uData)
    {
        if(getView() == null)
            return;
        GridLayout gridLayoutLocalRace = getView().findViewById(R.id.grid_layout_race_info_local);
        GridLayout gridLayoutOverseaRace = getView().findViewById(R.id.grid_layout_race_info_oversea);
        TextView textViewRaceTime = getView().findViewById(R.id.txt_race_card_info_local_time);
        TextView textViewRaceClass = getView().findViewById(R.id.txt_race_card_info_local_class);
        TextView textViewRaceDistance = getView().findViewById(R.id.txt_race_card_info_local_distance);
        TextView textViewRaceVenue = getView().findViewById(R.id.txt_race_card_info_local_venue);
        TextView textViewCUPTranslate = getView().findViewById(R.id.txt_race_crad_cup);

        gridLayoutLocalRace.setVisibility(View.VISIBLE);
        gridLayoutOverseaRace.setVisibility(View.GONE);
        // ASCII colons in the race time are replaced with full-width colons.
        textViewRaceTime.setText(uData.getRaceTime().replace(":", "："));
        textViewRaceClass.setText(uData.getRaceClass());
        textViewRaceDistance.setText(uData.getDistance() + getActivity().getResources().getString(R.string.race_card_distance));
        textViewRaceVenue.setText(uData.getVenue());
        textViewCUPTranslate.setVisibility(View.GONE);

        tableManager.loadLocalRaceHorse(this, uData.getRaceDate(), uData.getRaceNum(),false);
    }

    /**
     * Overseas counterpart of setLocalRaceInfo. Distance and venue share one text view on two
     * lines, the cup name is followed by the class in full-width brackets only when a class is
     * present, and horses are requested by date, group number and race number.
     */
    private void setOverseaRaceInfo(RaceCardRace uData)
    {
        if(getActivity() == null)
            return;
        GridLayout gridLayoutOverseaRace = getView().findViewById(R.id.grid_layout_race_info_oversea);
        GridLayout gridLayoutLocalRace = getView().findViewById(R.id.grid_layout_race_info_local);
        TextView textViewRaceTime = getView().findViewById(R.id.txt_race_card_info_oversea_time);
        TextView textViewRaceDistance = getView().findViewById(R.id.txt_race_card_info_oversea_distance);
        TextView textViewCUP = getView().findViewById(R.id.txt_race_card_info_oversea_title);
        TextView textViewCUPTranslate = getView().findViewById(R.id.txt_race_crad_cup);

        gridLayoutOverseaRace.setVisibility(View.VISIBLE);
        gridLayoutLocalRace.setVisibility(View.GONE);

        textViewRaceTime.setText(uData.getRaceTime().replace(":", "："));
        textViewRaceDistance.setText(uData.getDistance() + getActivity().getResources().getString(R.string.race_card_distance) + "\n" + uData.getVenue());
        String raceClassStr = TextUtils.isEmpty(uData.getRaceClass()) ? "" : "（" + uData.getRaceClass() + "）";
        textViewCUP.setText((uData.getCup() + raceClassStr));
        textViewCUPTranslate.setVisibility(View.GONE);

        tableManager.loadOverseaRaceHorse(this, uData.getRaceDate(), uData.getGroupNum(), uData.getRaceNum(),false);
    }

    /**
     * Turns a compact year-month-day server date into the slash-separated form shown in the
     * spinner. On a ParseException the input is returned unchanged.
     */
    private String getAppDateTimeFormat(String _date)
    {
        try
        {
            SimpleDateFormat serverDf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            SimpleDateFormat appDf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE);
            return appDf.format(serverDf.parse(_date));
        }
        catch(ParseException e)
        {
            e.printStackTrace();
            return _date;
        }
    }

    /**
     * Inverse of getAppDateTimeFormat: it turns the slash form back into the compact server form
     * and returns the input unchanged when it can't be parsed.
     */
    private String getServerDateTimeFormat(String _date)
    {
        try
        {
            SimpleDateFormat appDf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE);
            SimpleDateFormat serverDf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            return serverDf.format(appDf.parse(_date));
        }
        catch(ParseException e)
        {
            e.printStackTrace();
            return _date;
        }
    }

    /**
     * Maps a number string to its Chinese numeral for 1 to 12. Parsing first drops leading zeros,
     * so 07 gives the numeral for seven. Numbers outside 1 to 12, such as 13 or 0, give an empty
     * string. A non-numeric string fails the parse before s is reassigned, so it is returned as
     * is.
     */
    private String getCH(String s)
    {
        try
        {
            s = Integer.parseInt(s) + "";
            switch(s)
            {
                case "1":
                    return "一";
                case "2":
                    return "二";
                case "3":
                    return "三";
                case "4":
                    return "四";
                case "5":
                    return "五";
                case "6":
                    return "六";
                case "7":
                    return "七";
                case "8":
                    return "八";
                case "9":
                    return "九";
                case "10":
                    return "十";
                case "11":
                    return "十一";
                case "12":
                    return "十二";
                default:
                    return "";
            }
        }
        catch(Exception e)
        { }
        return s;
    }

    /**
     * Swipe-to-refresh and the hidden-page path both land here. The current request is cancelled
     * and the chain restarts from the local list, which rebuilds the spinner lists.
     */
    @Override
    public void onRefresh()
    {
        if(_subscription != null)
        {
            _subscription.unsubscribe();
            _subscription = null;
        }
        loadLocalRace();
    }

    /**
     * Besides the superclass scroll, the horse table is returned to its starting position.
     */
    @Override
    public void scroll2Top()
    {
        super.scroll2Top();
        if(tableManager != null)
        {
            tableManager.scrollToOriginPosition();
        }
    }

    /**
     * Called once per appended overseas entry. If the entry's group number equals the deep-link
     * action, ignoring case, its position is stored. Later matches overwrite earlier ones, so the
     * last matching entry wins.
     */
    void setSpinnerIndexFromDeepLink(String _title)
    {
        if(listRaceDate == null || TextUtils.isEmpty(fragmentAction) || TextUtils.isEmpty(_title))
            return;
        if(_title.equalsIgnoreCase(fragmentAction))
            deepLinkSpinnerIndex = listRaceDate.size() - 1;
    }

    /**
     * Only positions above zero are applied, because zero is the spinner's default. The upper
     * bound keeps an index from an earlier, longer list from being used.
     */
    void setSpinnerSelectionFromDeepLink()
    {
        if(spinnerRacedate == null || listRaceDate == null)
            return;
        if(deepLinkSpinnerIndex > 0 && deepLinkSpinnerIndex < listRaceDate.size())
            spinnerRacedate.setSelection(deepLinkSpinnerIndex);
    }

    /*---------------------Banner---------------------*/
    public void startPageLoadAds()
    {
        // Ads load only when this fragment is the pager's current page, found by comparing the
        // pager's current item with the stored pagerPosition.
        if(getActivity() == null || getArguments() == null)
            return;
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if(vPager.getCurrentItem() == position)
        {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * The banner controller is created once with the menu item's ad position key. Later calls
     * clear its web view and reuse it before loading the menu item's banner zone.
     */
    public void loadBottomBanner()
    {
        if(getActivity()==null)
            return;

        if(mBannerController == null)
        {
            LinearLayout banner = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), banner, _menuItem.frag_adPosKey);
        }
        else
            mBannerController.cleanWebViewWithoutDestroy();

        CLog.d("dev", "bottom "+_menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    public void loadTranspage()
    {
        // The transpage controller is also created once. The zone it loads is whatever
        // App.getTranspageZoneIfIsOpened returns for the menu item's transpage zone.
        if(mTranspageController == null)
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        CLog.d("dev", "transpage "+_menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    /*---------------------GA---------------------*/
    @Override
    protected void backCallBack()
    {
        // When the page is current, this logs the main screen, logs the extra event when
        // ga_needRefresh equals true in any case, and reloads only the bottom banner. The toolbar
        // section is selected whether or not the page is current.
        if(getActivity()==null||getArguments()==null)
            return;
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if(vPager.getCurrentItem() == position)
        {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if(_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            loadBottomBanner();
        }

        CusToolbar titleBar = getActivity().findViewById(R.id.custoolbar);
        titleBar.select(_menuItem.titlebar_section, false);
    }

    @Override
    protected void refreshCallBack()
    {
        // Same GA logging as backCallBack, but both the banner and the transpage are loaded,
        // through startPageLoadAds, which repeats the current-page check.
        if(getActivity()==null||getArguments()==null)
            return;
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if(vPager.getCurrentItem() == position)
        {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if(_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack()
    {
        // Logs the load-more event without checking for an activity or for the current page.
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }
}
