/*
 * Shows the remote list of sticker packs in a pull-to-refresh list. The initial view setup wires
 * the refresh layout, the adapter and a long-wait timer, then starts the first load. Each load
 * cancels the previous request, fetches and parses the list off the main thread, and hands the
 * packs to the adapter on the main thread. Refresh and back navigation also re-send the screen
 * analytics hit and reload the bottom banner.
 */
package oncc.packages.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.LongWaitManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.sticker.bean.OnStickerItem;
import oncc.packages.sticker.bean.OnStickerPack;
import oncc.packages.sticker.provider.OnStickerPackHeaderProvider;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StickerSubFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rList;
    private MultiTypeAdapter adapter;
    private SwipeRefreshLayout swLayout;
    private LongWaitManager lwManager;
    /**
     * The one list request in flight; clearSub unsubscribes it and nulls it, so starting a new
     * load always drops the old one first.
     */
    private Subscription sub;
    private View nowLoading;
    private BannerController bannerController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks the page visible as soon as its view is built.
        setUserVisibleHint(true);
        return inflater.inflate(R.layout.fragment_sticker_sub, container, false);
    }

    @Override
    protected void backCallBack() {
        loadUrchinGa();
        loadBottomBanner();
    }

    @Override
    protected void refreshCallBack() {
        loadUrchinGa();
        loadBottomBanner();
    }

    @Override
    protected void loadMoreCallBack() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearSub();

        if (nowLoading != null)
            nowLoading.setVisibility(View.GONE);
        if (lwManager != null)
            lwManager.stopTimer();

        if (bannerController != null) bannerController.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void init(View v) {
        if (getActivity() != null) {
            // The progress overlay comes from the activity's layout, not this fragment's, so it is
            // shared with other screens and is null when no activity is attached.
            nowLoading = getActivity().findViewById(R.id.rootProg);
            // setOnClickListener makes the overlay clickable even with a null listener, so taps
            // while it shows are consumed instead of reaching views below.
            nowLoading.setOnClickListener(null);
        }

        swLayout = v.findViewById(R.id.swLayout);
        swLayout.setOnRefreshListener(this);
        rList = v.findViewById(R.id.rList);
        rList.setAdapter(adapter = new MultiTypeAdapter());
        // The header provider gets the overlay so rows can show and hide it during downloads.
        adapter.register(OnStickerPack.class, new OnStickerPackHeaderProvider(nowLoading));
        // When the long wait fires, the request is cancelled and the spinner stopped; this is what
        // ends the retry loop set up in loadStickerList.
        lwManager = new LongWaitManager((ImageView) v.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                clearSub();
                if (swLayout != null)
                    swLayout.setRefreshing(false);
            }
        });

        if (getActivity() != null && getActivity() instanceof BaseActivity && getView() != null) {
            ((BaseActivity) getActivity()).setBack2TopButton(getView());
        }

        updateLayoutReference();
        // Runs the first load directly, since no swipe gesture triggers it.
        onRefresh();
    }

    private void loadStickerList() {
        clearSub();
        // The time stamp query parameter makes each request URL distinct.
        sub = RetrofitManager.getString(IpConfigIns.getConfig().getStickerDomain() + "js/sticker/allList.js?t=" + App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Items>>() {
                    @Override
                    public Observable<Items> call(String s) {
                        // A body that fails to parse, or whose sticker_packs is missing (addAll on
                        // null throws), becomes an error and so goes to the retry below.
                        try {
                            OnStickerItem onStickerItem = new Gson().fromJson(s, OnStickerItem.class);
                            Items items = new Items();
                            items.addAll(onStickerItem.getStickerPacks());
                            return Observable.just(items);
                        } catch (Exception e) {
                            return Observable.error(new Throwable(e));
                        }
                    }
                })
                .retryWhen(new Func1<rx.Observable<? extends Throwable>, rx.Observable<?>>() {
                    @Override
                    public rx.Observable<?> call(rx.Observable<? extends Throwable> throwableObservable) {
                        // Each error is re-emitted one second later, which resubscribes to the
                        // whole chain with no retry limit, so onError is normally never reached;
                        // only clearSub stops it.
                        return throwableObservable.delay(1, TimeUnit.SECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Items>() {
                    @Override
                    public void onCompleted() {
                        if (lwManager != null)
                            lwManager.stopTimer();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (lwManager != null)
                            lwManager.stopTimer();
                    }

                    @Override
                    public void onNext(Items items) {
                        // Only a successful result ends the pull-to-refresh spinner; the long-wait
                        // runnable covers the failure case.
                        if (swLayout != null) swLayout.setRefreshing(false);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                });

        // Results are delivered on the main thread after this method returns, so the timer is
        // started before onCompleted can stop it.
        if (lwManager != null)
            lwManager.startTimer();
    }

    private void clearSub() {
        if (sub != null) {
            sub.unsubscribe();
        }

        sub = null;
    }

    @Override
    public void onRefresh() {
        if (swLayout != null)
            swLayout.setRefreshing(true);
        loadStickerList();
        // Refreshing also re-sends analytics and reloads the banner.
        refreshCallBack();
    }

    private void loadUrchinGa() {
        if (getActivity() != null)
            GaHandler.gaUrchin_screenName(getActivity(), "/stickers/overview/main",
                    "貼圖_總覽_主頁", "Stickers Overview", "" + GaHandler.getGaCatLocal("主頁"),
                    "Finish loading", "主頁");
    }

    private void loadBottomBanner() {
        if (getActivity() != null) {
            LinearLayout bannerLayout = getActivity().findViewById(R.id.bannerLayer);
            // The first call creates the controller; later calls reuse it after clearing its web
            // view, then request a new load either way.
            if (bannerController == null)
                bannerController = new BannerController(getActivity(), bannerLayout, "onccsticker");
            else
                bannerController.cleanWebViewWithoutDestroy();
            bannerController.startLoadOpx("list", "3500", "");
        }
    }
}
