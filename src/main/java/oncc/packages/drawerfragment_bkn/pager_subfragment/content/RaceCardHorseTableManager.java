/*
 * Builds a race card's horse table from server data. Each horse gets a row in a fixed left table
 * (number and name/jockey/stable) and a matching row in a horizontally scrolling right table, and
 * arrows show whether more columns lie to either side. For a local race the class fetches three
 * feeds in order (starters, then history, then study), each started from the previous one's
 * completion, and draws headers and rows only after the last. An overseas race fetches one feed
 * and then draws. All stages share one subscription field, so starting any load cancels the one in
 * flight, and the stored current race date, number and code let late or retried callbacks drop
 * results for a race no longer requested.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.common.ContextHelper;
import oncc.packages.core.App;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.houseracingracecard.RaceCardHistory;
import oncc.packages.jsondata.houseracingracecard.RaceCardOsStarter;
import oncc.packages.jsondata.houseracingracecard.RaceCardStarter;
import oncc.packages.jsondata.houseracingracecard.RaceCardStudy;
import oncc.packages.retrofit_api.API_Horse;
import oncc.packages.util.AppUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds one race's parsed feeds between the fetch stages and the view builders; the callbacks that
 * touch these fields are delivered on the main thread through observeOn.
 */
public class RaceCardHorseTableManager {
    /**
     * Must be an Activity, since every table, scroll view and arrow lookup casts it, and every
     * cell is created with it.
     */
    private Context context;
    /**
     * Row i of the fixed table pairs with row i of the scrollable table, header included, so both
     * must always receive the same number of rows.
     */
    private TableLayout fixedTableNum, scrollableTable;

    /**
     * Assigned by createTableLocal or createTableOversea and shared by every body row, so one of
     * those must run before the matching row builder.
     */
    private TableRow.LayoutParams wrapWrapTableRowParams;
    private TableRow.LayoutParams recyclableParams;
    /**
     * These three fields hold only the view most recently made by a helper; each helper call
     * overwrites them, and callers add the returned view, not the field.
     */
    private TextView recyclableTextView;
    private ImageView recyclableImageView;
    private RecyclerView recyclableRecyclerView;
    /**
     * Single slot for whichever fetch stage is running; every stage unsubscribes it before
     * subscribing its own request.
     */
    private Subscription _subscription;

    /**
     * Each array or object is replaced by the matching onNext; local rows read starter, study and
     * history at the same index i.
     */
    private RaceCardStarter[] raceCardStarter;
    private RaceCardOsStarter raceCardOsStarter;
    private RaceCardStudy[] raceCardStudy;
    private RaceCardHistory[] raceCardHistory;

    /**
     * The race last requested with isRetry false; callbacks and retries compare against these and
     * do nothing for a race the user has since left.
     */
    private String currentRaceDate, currentRaceNum;
    private String currentRaceCode;

    private HorizontalScrollView scrollView;
    private ImageView arrowLeft,arrowRight;

    public RaceCardHorseTableManager(Context context) {
        this.context = context;
    }

    /**
     * Starts the local chain for one race. A first call records the race as current, while a retry
     * leaves the current values alone so that a newer request made meanwhile still wins the guard
     * checks.
     */
    public void loadLocalRaceHorse(Fragment frag, String raceDate, String raceNum, boolean isRetry) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }if (!isRetry) {
            currentRaceDate = raceDate;
            currentRaceNum = raceNum;
        }

        // The request carries App's current second timestamp, runs on the io scheduler and
        // delivers to the main thread, where the later table building must happen.
        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHorseWinDomain())
                .create(API_Horse.class)
                .getHorseList(raceDate, raceNum, App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        RxSubHandler subHandler = new RxSubHandler();
        _subscription = subHandler.subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
                // Moves to history only after the starters have been parsed; that stage
                // unsubscribes this finished subscription before starting.
                loadLocalRaceHorseHistory(frag, raceDate, raceNum);
            }

            @Override
            public void tryOnError(Throwable e) {
                // The Handler is created on the main thread, so the retry runs there one second
                // later and only while the fragment still has a view and the race is current.
                // Example: race 3 fails after the user picked race 4, currentRaceNum is now 4, and
                // no retry fires.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (frag.getView() != null && currentRaceDate.equalsIgnoreCase(raceDate) && currentRaceNum.equalsIgnoreCase(raceNum))
                            loadLocalRaceHorse(frag, raceDate, raceNum,true);
                    }
                }, 1000);
            }

            @Override
            public void onNext(String s) {
                // The whole body is parsed as a JSON array of starters, replacing the previous
                // race's array.
                raceCardStarter = new Gson().fromJson(s, RaceCardStarter[].class);
            }
        });
    }

    /**
     * Same pattern as the local load, but with a single feed and the race code also recorded as
     * current.
     */
    public void loadOverseaRaceHorse(Fragment frag, String raceDate, String raceCode, String raceNum, boolean isRetry) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }if (!isRetry) {
            currentRaceDate = raceDate;
            currentRaceNum = raceNum;
            currentRaceCode = raceCode;
        }

        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHorseWinDomain())
                .create(API_Horse.class)
                .getOverseaHorseList(raceDate, raceCode, raceNum, App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        RxSubHandler subHandler = new RxSubHandler();
        _subscription = subHandler.subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
                // Before drawing, only the date and number are compared here; the race code is
                // checked only in the retry guard below.
                if (currentRaceDate.equalsIgnoreCase(raceDate) && currentRaceNum.equalsIgnoreCase(raceNum)) {
                    createTableOversea();
                    createTableRowOversea();
                }
            }

            @Override
            public void tryOnError(Throwable e) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // TextUtils.equals accepts a null race code on either side, unlike the
                        // equalsIgnoreCase calls beside it.
                        if (frag.getView() != null && currentRaceDate.equalsIgnoreCase(raceDate) && currentRaceNum.equalsIgnoreCase(raceNum) && TextUtils.equals(currentRaceCode, raceCode))
                            loadOverseaRaceHorse(frag, raceDate, raceCode, raceNum,true);
                    }
                }, 1000);
            }

            @Override
            public void onNext(String s) {
                // Parsed as one object whose details array holds the horses.
                raceCardOsStarter = new Gson().fromJson(s, RaceCardOsStarter.class);
            }
        });
    }

    /**
     * Second local stage. It takes no isRetry flag because it never changes the current race, and
     * its retry repeats only this stage, so the starters already parsed are kept.
     */
    private void loadLocalRaceHorseHistory(Fragment frag, String raceDate, String raceNum) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHorseWinDomain())
                .create(API_Horse.class)
                .getHorseHistoryList(raceDate, raceNum, App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        RxSubHandler subHandler = new RxSubHandler();
        _subscription = subHandler.subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
                // Starts study only after history is parsed, keeping the order starters, history,
                // study that createTableRowLocal reads from.
                loadLocalRaceHorseStudy(frag, raceDate, raceNum);
            }

            @Override
            public void tryOnError(Throwable e) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (frag.getView() != null && currentRaceDate.equalsIgnoreCase(raceDate) && currentRaceNum.equalsIgnoreCase(raceNum))
                            loadLocalRaceHorseHistory(frag, raceDate, raceNum);
                    }
                }, 1000);
            }

            @Override
            public void onNext(String s) {
                raceCardHistory = new Gson().fromJson(s, RaceCardHistory[].class);
            }
        });
    }

    /**
     * Final local stage; the table is drawn only when this race is still the current one.
     */
    private void loadLocalRaceHorseStudy(Fragment frag, String raceDate, String raceNum) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHorseWinDomain())
                .create(API_Horse.class)
                .getHorseStudyList(raceDate, raceNum, App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        RxSubHandler subHandler = new RxSubHandler();
        _subscription = subHandler.subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
                // Any exception from building is caught here and printed, and the rows added so
                // far stay in place. For example, a study or history array shorter than the
                // starter array stops the loop at that index.
                try {
                    if (currentRaceDate.equalsIgnoreCase(raceDate) && currentRaceNum.equalsIgnoreCase(raceNum)) {
                        createTableLocal();
                        createTableRowLocal();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void tryOnError(Throwable e) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (frag.getView() != null && currentRaceDate.equalsIgnoreCase(raceDate) && currentRaceNum.equalsIgnoreCase(raceNum))
                            loadLocalRaceHorseStudy(frag, raceDate, raceNum);
                    }
                }, 1000);
            }

            @Override
            public void onNext(String s) {
                raceCardStudy = new Gson().fromJson(s, RaceCardStudy[].class);
            }
        });
    }

    /**
     * Clears both tables, then adds one header row to each in white text on the header colour. The
     * fixed labels come from race_card_horse_fixed and the scrollable labels from the local array.
     */
    private void createTableLocal() throws Exception {
        wrapWrapTableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        fixedTableNum = ((Activity) context).findViewById(R.id.fixed_table);
        fixedTableNum.removeAllViews();
        scrollableTable = ((Activity) context).findViewById(R.id.scrollable_table);
        scrollableTable.removeAllViews();

        TableRow fixedHeaderRow = new TableRow(context);
        fixedHeaderRow.setLayoutParams(wrapWrapTableRowParams);
        fixedHeaderRow.setGravity(Gravity.CENTER);
        // Each label becomes a clickable text cell built the same way as body cells, so header
        // columns take the same padding and margins.
        for (String str : context.getResources().getStringArray(R.array.race_card_horse_fixed)) {
            fixedHeaderRow.addView(makeTableRowWithText(str, Color.WHITE,
                    ContextCompat.getColor(context, R.color.race_card_race_table_header)));
        }
        fixedTableNum.addView(fixedHeaderRow);

        TableRow scrollableHeaderRow = new TableRow(context);
        scrollableHeaderRow.setLayoutParams(wrapWrapTableRowParams);
        scrollableHeaderRow.setGravity(Gravity.CENTER);
        for (String str : context.getResources().getStringArray(R.array.race_card_local_horse_scrollable)) {
            scrollableHeaderRow.addView(makeTableRowWithText(str, Color.WHITE,
                    ContextCompat.getColor(context, R.color.race_card_race_table_header)));
        }
        scrollableTable.addView(scrollableHeaderRow);
    }

    private void createTableRowLocal() throws Exception {
        // Each starter adds one fixed row and one scrollable row in the same pass, which keeps the
        // two tables' rows paired.
        for (int i = 0; i < raceCardStarter.length; i++) {
            TableRow tableRow = new TableRow(context);
            tableRow.setLayoutParams(wrapWrapTableRowParams);
            tableRow.setGravity(Gravity.CENTER);
            tableRow.addView(makeTableRowWithText(raceCardStarter[i].getHrNum(), Color.BLACK, getItemBgColor(i)));
            tableRow.addView(makeTableRowWithRecyclerView(raceCardStarter[i].getHrName(), raceCardStarter[i].getJockey(), raceCardStarter[i].getStable(), getItemBgColor(i)));
            fixedTableNum.addView(tableRow);
            TableRow tableRow1 = new TableRow(context);
            tableRow1.setLayoutParams(wrapWrapTableRowParams);
            tableRow1.setGravity(Gravity.CENTER);
            // A second copy of the name/jockey/stable list, later hidden in the last scrollable
            // cell so that the scrollable row grows as tall as the name cell in the fixed row.
            RecyclerView recyclerViewInvisible = makeTableRowWithRecyclerViewInvisible(raceCardStarter[i].getHrName(), raceCardStarter[i].getJockey(), raceCardStarter[i].getStable(), getItemBgColor(i));
            // A favour flag equal to t, in any letter case, colours the odds red, and anything
            // else stays black; the same rule applies to place odds below.
            if (raceCardStarter[i].getOddsFavor().equalsIgnoreCase("t")) {
                tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getOdds(), Color.RED, getItemBgColor(i)));
            } else {
                tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getOdds(), Color.BLACK, getItemBgColor(i)));
            }
            if (raceCardStarter[i].getPlaceOddsFavor().equalsIgnoreCase("t")) {
                tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getPlaceOdds(), Color.RED, getItemBgColor(i)));
            } else {
                tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getPlaceOdds(), Color.BLACK, getItemBgColor(i)));
            }
            tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getBlinker(), Color.BLACK, getItemBgColor(i)));
            tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getDrawNum(), Color.BLACK, getItemBgColor(i)));
            tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getWeight(), Color.BLACK, getItemBgColor(i)));
            tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getWeightDiff(), Color.BLACK, getItemBgColor(i)));
            // Running position comes from the study array and is drawn as an arrow image; the last
            // column's text comes from the history array.
            tableRow1.addView(makeTableRowWithImage(raceCardStudy[i].getRunningPosition(), Color.BLACK, getItemBgColor(i)));
            tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getAge(), Color.BLACK, getItemBgColor(i)));
            tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getRating(), Color.BLACK, getItemBgColor(i)));
            tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getRateDiff(), Color.BLACK, getItemBgColor(i)));
            tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getHrWeight(), Color.BLACK, getItemBgColor(i)));
            tableRow1.addView(makeTableRowWithText(raceCardStarter[i].getHrwhtDiff(), Color.BLACK, getItemBgColor(i)));
            // The last column shows the history order over the hidden name list, so this cell sets
            // the row's height.
            tableRow1.addView(makeTableRowWithText_expandHeight(recyclerViewInvisible, raceCardHistory[i].getOrder(), Color.BLACK, getItemBgColor(i)));
            scrollableTable.addView(tableRow1);
        }

        // Looked up only after rows exist. Removing the listener before adding it keeps a single
        // registration when the table is rebuilt for another race.
        scrollView=((Activity) context).findViewById(R.id.scrollable_table_scrollview);
        arrowLeft=((Activity) context).findViewById(R.id.arrowLeft);
        arrowRight=((Activity) context).findViewById(R.id.arrowRight);
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    /**
     * Overseas header build, matching the local one except for the scrollable label array; any
     * exception is swallowed here.
     */
    private void createTableOversea() {
        try {
            wrapWrapTableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            fixedTableNum = ((Activity) context).findViewById(R.id.fixed_table);
            fixedTableNum.removeAllViews();
            scrollableTable = ((Activity) context).findViewById(R.id.scrollable_table);
            scrollableTable.removeAllViews();

            TableRow fixedHeaderRow = new TableRow(context);
            fixedHeaderRow.setLayoutParams(wrapWrapTableRowParams);
            fixedHeaderRow.setGravity(Gravity.CENTER);
            for (String str : context.getResources().getStringArray(R.array.race_card_horse_fixed)) {
                fixedHeaderRow.addView(makeTableRowWithText(str, Color.WHITE,
                        ContextCompat.getColor(context, R.color.race_card_race_table_header)));
            }
            fixedTableNum.addView(fixedHeaderRow);

            TableRow scrollableHeaderRow = new TableRow(context);
            scrollableHeaderRow.setLayoutParams(wrapWrapTableRowParams);
            scrollableHeaderRow.setGravity(Gravity.CENTER);
            for (String str : context.getResources().getStringArray(R.array.race_card_oversea_horse_scrollable)) {
                scrollableHeaderRow.addView(makeTableRowWithText(str, Color.WHITE,
                        ContextCompat.getColor(context, R.color.race_card_race_table_header)));
            }
            scrollableTable.addView(scrollableHeaderRow);
        } catch (Exception ex) {
        }
    }

    private void createTableRowOversea() {
        // No body rows are drawn when the feed or its details array is null.
        if (raceCardOsStarter != null && raceCardOsStarter.getDetails() != null) {
            for (int i = 0; i < raceCardOsStarter.getDetails().length; i++) {

                try{
                    TableRow tableRow = new TableRow(context);
                    tableRow.setLayoutParams(wrapWrapTableRowParams);
                    tableRow.setGravity(Gravity.CENTER);
                    tableRow.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getHrNum(), Color.BLACK, getItemBgColor(i)));
                    // The history text is placed hidden under the name cell, so the fixed row is
                    // at least as tall as that text.
                    TextView tableRowWithHistory = makeTableRowWithText(raceCardOsStarter.getDetails()[i].getAllHistory(), Color.BLACK, getItemBgColor(i));
                    tableRow.addView(makeTableRowWithRecyclerViewAndHistory(raceCardOsStarter.getDetails()[i].getHrName(), raceCardOsStarter.getDetails()[i].getJockey(), raceCardOsStarter.getDetails()[i].getStable(), getItemBgColor(i), tableRowWithHistory));
                    TableRow tableRow1 = new TableRow(context);
                    tableRow1.setLayoutParams(wrapWrapTableRowParams);
                    tableRow1.setGravity(Gravity.CENTER);
                    if (raceCardOsStarter.getDetails()[i].getOddsFavor().equalsIgnoreCase("t")) {
                        tableRow1.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getOdds(), Color.RED, getItemBgColor(i)));
                    } else {
                        tableRow1.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getOdds(), Color.BLACK, getItemBgColor(i)));
                    }
                    if (raceCardOsStarter.getDetails()[i].getPlaceOddsFavor().equalsIgnoreCase("t")) {
                        tableRow1.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getPlaceOdds(), Color.RED, getItemBgColor(i)));
                    } else {
                        tableRow1.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getPlaceOdds(), Color.BLACK, getItemBgColor(i)));
                    }
                    tableRow1.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getBlinker(), Color.BLACK, getItemBgColor(i)));
                    tableRow1.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getDrawNum(), Color.BLACK, getItemBgColor(i)));
                    tableRow1.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getWeight(), Color.BLACK, getItemBgColor(i)));
                    tableRow1.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getAge(), Color.BLACK, getItemBgColor(i)));
                    tableRow1.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getRating(), Color.BLACK, getItemBgColor(i)));
                    tableRow1.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getAllHistory(), Color.BLACK, getItemBgColor(i)));
                    tableRow1.addView(makeTableRowWithText(raceCardOsStarter.getDetails()[i].getRacecnt(), Color.BLACK, getItemBgColor(i)));
                    // The last cell stacks a hidden name cell, itself holding hidden history text,
                    // under the distance count, so the scrollable row reaches the same height as
                    // the fixed row.
                    TextView tableRowWithHistory1 = makeTableRowWithText(raceCardOsStarter.getDetails()[i].getAllHistory(), Color.BLACK, getItemBgColor(i));
                    tableRow1.addView(makeTableRowWithText_expandHeight(makeTableRowWithRecyclerViewAndHistory(raceCardOsStarter.getDetails()[i].getHrName(), raceCardOsStarter.getDetails()[i].getJockey(), raceCardOsStarter.getDetails()[i].getStable(), getItemBgColor(i), tableRowWithHistory1), raceCardOsStarter.getDetails()[i].getDistancecnt(), Color.BLACK, getItemBgColor(i)));
                    // Both rows are added only after every cell was built, so a horse whose build
                    // throws is skipped in both tables together and the remaining rows stay
                    // paired.
                    if (fixedTableNum != null)
                        fixedTableNum.addView(tableRow);
                    if (scrollableTable != null)
                        scrollableTable.addView(tableRow1);
                }catch(Exception ex){}
            }

        }

        // Runs even when no rows were drawn; a missing view here ends the block without an error.
        try {
            scrollView = ((Activity) context).findViewById(R.id.scrollable_table_scrollview);
            arrowLeft = ((Activity) context).findViewById(R.id.arrowLeft);
            arrowRight = ((Activity) context).findViewById(R.id.arrowRight);

            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }catch (Exception ex){}

    }

    /**
     * Standard text cell: it fills its cell, keeps a right margin as the column gap and pads every
     * side. A tap opens the race card dialog when the hosting activity is found and not finishing.
     */
    private TextView makeTableRowWithText(String text, int fontColor, int bgColor) {
        int padding_top = (int) context.getResources().getDimension(R.dimen.race_crad_table_padding_top);
        int padding_left = (int) context.getResources().getDimension(R.dimen.race_crad_table_padding_left);
        int padding_right = (int) context.getResources().getDimension(R.dimen.race_crad_table_margins);

        recyclableParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        recyclableParams.setMargins(0, 0, padding_right, 0);

        recyclableTextView = new TextView(context);
        recyclableTextView.setText(text);
        recyclableTextView.setTextColor(fontColor);
        recyclableTextView.setBackgroundColor(bgColor);
        recyclableTextView.setGravity(Gravity.CENTER);
        recyclableTextView.setPadding(padding_left, padding_top, padding_left, padding_top);
        recyclableTextView.setLayoutParams(recyclableParams);
        recyclableTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ContextHelper.getActivityFromView(v);
                if (activity != null && !activity.isFinishing())
                    AppUtils.showRaceCardFragmentDialog(activity);
            }
        });
        return recyclableTextView;
    }

    /**
     * Used for the last scrollable column. The frame wraps its children's height and the text
     * matches the frame, so the visible text spans whatever height the passed view needs.
     */
    private View makeTableRowWithText_expandHeight(View textView,String text, int fontColor, int bgColor) {
        FrameLayout fl = new FrameLayout(context);
        fl.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        // the invisible view only sets the cell height
        textView.setVisibility(View.INVISIBLE);
        fl.addView(textView);

        int padding_top = (int) context.getResources().getDimension(R.dimen.race_crad_table_padding_top);
        int padding_left = (int) context.getResources().getDimension(R.dimen.race_crad_table_padding_left);
        int padding_right = (int) context.getResources().getDimension(R.dimen.race_crad_table_margins);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, padding_right, 0);

        recyclableTextView = new TextView(context);
        recyclableTextView.setText(text);
        recyclableTextView.setTextColor(fontColor);
        recyclableTextView.setBackgroundColor(bgColor);
        recyclableTextView.setGravity(Gravity.CENTER);
        recyclableTextView.setPadding(padding_left, padding_top, padding_left, padding_top);
        recyclableTextView.setLayoutParams(layoutParams);
        recyclableTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ContextHelper.getActivityFromView(v);
                if (activity != null && !activity.isFinishing() )
                    AppUtils.showRaceCardFragmentDialog(activity);
            }
        });
        fl.addView(recyclableTextView);
        return fl;
    }

    /**
     * Maps running positions 1 to 4 to the arrow drawables in reverse order (1 gives
     * race_card_arrow_4, 4 gives race_card_arrow_1). Any other value, including 0, falls back to a
     * dash text cell.
     */
    private View makeTableRowWithImage(int no, int fontColor, int bgColor) {
        recyclableParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        int padding_right = (int) context.getResources().getDimension(R.dimen.race_crad_table_margins);
        recyclableParams.setMargins(0, 0, padding_right, 0);

        Bitmap mBitmap = null;
        switch (no) {
            case 1:
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.race_card_arrow_4);
                break;
            case 2:
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.race_card_arrow_3);
                break;
            case 3:
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.race_card_arrow_2);
                break;
            case 4:
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.race_card_arrow_1);
                break;
        }
        if (mBitmap != null) {
            // Scaled to a 70 dp square in pixels; at a density of 2.0 that is 140 by 140.
            mBitmap = Bitmap.createScaledBitmap(mBitmap, getDp(70), getDp(70), true);
            recyclableImageView = new ImageView(context);
            recyclableImageView.setImageBitmap(mBitmap);
            recyclableImageView.setBackgroundColor(bgColor);
            recyclableImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            recyclableImageView.setLayoutParams(recyclableParams);
            recyclableImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = ContextHelper.getActivityFromView(v);
                    if (activity != null && !activity.isFinishing())
                        AppUtils.showRaceCardFragmentDialog(activity);
                }
            });
            return recyclableImageView;
        } else {
            // A cell is returned either way, so every scrollable row keeps the same column count
            // as its header.
            return makeTableRowWithText("－", fontColor, bgColor);
        }
    }

    /**
     * Fixed name cell for overseas rows. The history view is hidden underneath and only pushes the
     * height, while the name list and the row colour show.
     */
    private View makeTableRowWithRecyclerViewAndHistory(String hrName, String jockey, String stable, int bgColor, View historyView) {
        FrameLayout fl = new FrameLayout(context);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        int padding_right = (int) context.getResources().getDimension(R.dimen.race_crad_table_margins);
        params.setMargins(0, 0, padding_right, 0);
        fl.setLayoutParams(params);

        historyView.setVisibility(View.INVISIBLE);
        fl.addView(historyView);
        fl.addView(makeTableRowWithRecyclerViewOversea(hrName, jockey, stable, bgColor));
        fl.setBackgroundColor(bgColor);

        return fl;
    }

    /**
     * A vertical list with a single item of horse name, jockey and stable, wrapping its size and
     * centred vertically in its frame. Unlike the local version it sets no background; the
     * surrounding frame supplies the colour.
     */
    private RecyclerView makeTableRowWithRecyclerViewOversea(String hrName, String jockey, String stable, int bgColor) {
        int padding_top = (int) context.getResources().getDimension(R.dimen.race_crad_table_padding_top);
        int padding_left = (int) context.getResources().getDimension(R.dimen.race_crad_table_padding_left);

        ArrayList< String[] > list = new ArrayList<>();
        list.add(new String[]{hrName, jockey, stable});

        CusLinearLayoutManager layoutManager = new CusLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclableRecyclerView = new RecyclerView(context);
        recyclableRecyclerView.setLayoutManager(layoutManager);
        recyclableRecyclerView.setAdapter(new RaceCardHorseAdapter(list));
        recyclableRecyclerView.setPadding(padding_left, padding_top, padding_left, padding_top);
        try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            recyclableRecyclerView.setLayoutParams(layoutParams);
        }catch(Exception ex){}
        recyclableRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ContextHelper.getActivityFromView(v);
                if (activity != null && !activity.isFinishing())
                    AppUtils.showRaceCardFragmentDialog(activity);
            }
        });
        return recyclableRecyclerView;
    }

    /**
     * Local name cell: the same one-item list, but filling the cell with the row colour and
     * keeping the right margin gap.
     */
    private RecyclerView makeTableRowWithRecyclerView(String hrName, String jockey, String stable, int bgColor) {
        int padding_top = (int) context.getResources().getDimension(R.dimen.race_crad_table_padding_top);
        int padding_left = (int) context.getResources().getDimension(R.dimen.race_crad_table_padding_left);

        ArrayList< String[] > list = new ArrayList<>();
        list.add(new String[]{hrName, jockey, stable});

        recyclableParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        int padding_right = (int) context.getResources().getDimension(R.dimen.race_crad_table_margins);
        recyclableParams.setMargins(0, 0, padding_right, 0);

        CusLinearLayoutManager layoutManager = new CusLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclableRecyclerView = new RecyclerView(context);
        recyclableRecyclerView.setLayoutManager(layoutManager);
        recyclableRecyclerView.setBackgroundColor(bgColor);
        recyclableRecyclerView.setAdapter(new RaceCardHorseAdapter(list));
        recyclableRecyclerView.setPadding(padding_left, padding_top, padding_left, padding_top);
        recyclableRecyclerView.setLayoutParams(recyclableParams);
        recyclableRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ContextHelper.getActivityFromView(v);
                if (activity != null && !activity.isFinishing())
                    AppUtils.showRaceCardFragmentDialog(activity);
            }
        });
        return recyclableRecyclerView;
    }

    /**
     * The same list with a wrapped width, for use as the hidden height source in a scrollable row.
     */
    private RecyclerView makeTableRowWithRecyclerViewInvisible(String hrName, String jockey, String stable,  int bgColor) {
        recyclableRecyclerView = makeTableRowWithRecyclerView(hrName, jockey, stable,bgColor);
        recyclableRecyclerView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        return recyclableRecyclerView;
    }

    /**
     * Alternates row colours by body index: even indexes get item_1 and odd ones item_2. For
     * example, rows 0 and 2 share a colour and row 3 takes the other.
     */
    private int getItemBgColor(int j) {
        if ((j % 2) > 0) {
            return ContextCompat.getColor(context, R.color.race_card_race_table_item_2);
        } else {
            return ContextCompat.getColor(context, R.color.race_card_race_table_item_1);
        }
    }

    /**
     * Converts dp to pixels with the display density, truncating toward zero.
     */
    private int getDp(float dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Empties both tables; both views must exist in the activity, or the removeAllViews calls
     * fail.
     */
    public void removeData() {
        fixedTableNum = ((Activity) context).findViewById(R.id.fixed_table);
        fixedTableNum.removeAllViews();
        scrollableTable = ((Activity) context).findViewById(R.id.scrollable_table);
        scrollableTable.removeAllViews();
    }

    /**
     * Resets the page to the top and the table to its left edge. scrollView is assigned only by
     * the row builders, so this expects a table to have been built first.
     */
    public void scrollToOriginPosition(){
        NestedScrollView mainScrollView=((Activity) context).findViewById(R.id.scroll_view);
        if(mainScrollView!=null)
            mainScrollView.scrollTo(0,0);
        scrollableTable.scrollTo(0,0);
        scrollView.scrollTo(0,0);
    }

    /**
     * Runs on each scroll change in the scroll view's tree. Each arrow is shown only while more
     * than 40 pixels of table lie hidden on its side.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener=new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {

            try {
                int arrowMargin = 40;
                // A nonzero left offset of the scroll view is copied to the left arrow's margin,
                // so the arrow sits at the table's visible edge rather than the screen edge.
                int leftSpace = scrollView.getLeft();
                if (leftSpace != 0) {
                    ((FrameLayout.LayoutParams) arrowLeft.getLayoutParams()).leftMargin = leftSpace;
                }

                int scrollViewWidth = scrollView.getWidth();
                int tableWidth = scrollableTable.getWidth();
                int scrollViewXScroll = scrollView.getScrollX();

                if (scrollViewXScroll > arrowMargin) {
                    arrowLeft.setVisibility(View.VISIBLE);
                } else {
                    arrowLeft.setVisibility(View.INVISIBLE);
                }

                // Example: with a view width of 360 and a table width of 900, the right arrow
                // shows while scrollX is below 500, and the left arrow once scrollX passes 40.
                if (scrollViewXScroll < (tableWidth - scrollViewWidth - arrowMargin)) {
                    arrowRight.setVisibility(View.VISIBLE);
                } else {
                    arrowRight.setVisibility(View.INVISIBLE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }


        }
    };
}
