/*
 * Shows the football timetable in a RecyclerView and refreshes it by polling. Each cycle fetches
 * the server time and passes it to the adapter, then fetches the timetable JSON, parses it into
 * items and hands them to the adapter with the style argument. When the timetable request
 * completes or fails, the base polling class is asked to repeat, and each repeat starts again at
 * the server-time fetch. The hasTitle and style arguments control the title bar and how rows are
 * filtered and drawn. Both subscriptions are cancelled when the view is destroyed, and each
 * download step returns early when there is no view.
 */
package oncc.packages.drawerfragment_bkn.footballTimeTable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.Arrays;

import oncc.packages.R;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.PollingSubFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.PopupFragmentContainer;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.retrofit_api.API_Football;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccLanguage;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FootballTimeTableFragment extends PollingSubFragment {

    private View closeBtn, titleContainer;
    private RecyclerView rList;
    private FootballTimeTableAdapter adapter;
    private boolean hasTitle;
    private String style;
    private Subscription subServerTime, subTimeTable;

    public static FootballTimeTableFragment newInstance(boolean isVisibleToUser) {
        FootballTimeTableFragment fragment = new FootballTimeTableFragment();
        // Sets the base class visibility flag before the fragment is attached.
        fragment.isVisibleToUser = isVisibleToUser;
        return fragment;
    }

    public FootballTimeTableFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_football_time_table, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (subTimeTable != null) {
            // Cancelling stops callbacks from touching the adapter after the view is gone.
            subTimeTable.unsubscribe();
            subTimeTable = null;
        }

        if (subServerTime != null) {
            subServerTime.unsubscribe();
            subServerTime = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setOnClickListener makes the root clickable even with a null listener, so taps on it are
        // consumed rather than reaching views underneath.
        view.setOnClickListener(null);
        init(view);
    }

    private void init(View view) {

        // handle parameters
        hasTitle = false;
        // Defaults used when no arguments are supplied.
        style = "normal";

        if (getArguments() != null) {
            Bundle bns = getArguments();
            hasTitle = bns.getBoolean("hasTitle", false);
            style = bns.getString("style", "normal");
        }

        if (view != null) {
            titleContainer = view.findViewById(R.id.titleContainer);
            titleContainer.setVisibility(hasTitle ? View.VISIBLE : View.GONE);

            closeBtn = view.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    // Closes only when this fragment's view sits directly inside a
                    // PopupFragmentContainer; otherwise the tap does nothing.
                    if (getView() != null && getView().getParent() != null && getView().getParent() instanceof PopupFragmentContainer) {
                        PopupFragmentContainer parent = (PopupFragmentContainer) getView().getParent();
                        parent.closeFragment();
                    }
                }
            });

            rList = view.findViewById(R.id.rList);
            adapter = new FootballTimeTableAdapter();
            // The same style is later passed to setItemsModified, so the provider's layout choice
            // and the adapter's filtering agree.
            adapter.register(TimeTableItem.class, new TimeTableItemProvider(adapter, style));

            setView();
        }
    }

    private void setView() {
        if (getView() != null) {
            ImageView titleTimeTable = getView().findViewById(R.id.titleTimeTable);
            titleTimeTable.setImageResource(OnccLanguage.isZhHk() ? R.drawable.title_timetable_tc : R.drawable.title_timetable_sc);
        }

        rList.setLayoutManager(new CusLinearLayoutManager(getActivity()));
        rList.setAdapter(adapter);

        // Starts the first polling cycle.
        downloadServerTime();
    }

    private void downloadServerTime() {
        // Cancels any request still in flight so two cycles never overlap.
        if (subServerTime != null) {
            subServerTime.unsubscribe();
            subServerTime = null;
        }

        // Stops the chain once the view has been destroyed.
        if (getView() == null) {
            return;
        }

        // Runs the request on the IO scheduler and delivers results on the main thread, so the
        // adapter is only touched on the UI thread.
        subServerTime = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The timetable download starts once the server-time stream completes
                        // or fails.
                        downloadTimeTable();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed server-time fetch still loads the timetable, using the last
                        // known server time.
                        downloadTimeTable();
                    }

                    @Override
                    public void onNext(String s) {
                        // A body that fails to parse is ignored and the adapter keeps its previous
                        // server time.
                        if (s != null) {
                            try {
                                ServerTime time = new Gson().fromJson(s, ServerTime.class);
                                String dateString = time.getServerTime();
                                if (getView() != null) {
                                    if (adapter != null) {
                                        adapter.setServerTime(dateString);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });

    }

    private void downloadTimeTable() {
        if (subTimeTable != null) {
            subTimeTable.unsubscribe();
            subTimeTable = null;
        }

        if (getView() == null) {
            return;
        }
        // Same threading as the server-time request; the result feeds the adapter directly.
        subTimeTable = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
                .create(API_Football.class)
                .getTimeTable(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Schedules the next cycle through the base polling class.
                        onPollingRepeat();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onPollingRepeat();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            TimeTableItem[] items = new Gson().fromJson(s, TimeTableItem[].class);
                            // Re-sorts and re-filters against the server time set earlier in this
                            // cycle.
                            adapter.setItemsModified(Arrays.asList(items), style);
                            // Redraws every row, because date headers, labels and live
                            // highlighting depend on neighbours and on the server time.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            onError(new Throwable("error >> " + e)); // keep polling after a parse error
                        }
                    }
                });
    }

    @Override
    protected void pollingFuction() {
        // Each poll restarts from the server-time fetch, which then triggers the timetable fetch.
        downloadServerTime();
    }

    @Override
    protected int getPollingDuration() {
        // Interval in milliseconds from the live TV config, falling back to 600000 ms (ten
        // minutes) when the config or its live TV section is absent.
        return BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getLiveTvConfig() != null ?
                BasicConfigIns.getConfig().getLiveTvConfig().getMsTimeTableServerTimeCheck() : 1000 * 60 * 10;
    }
}
