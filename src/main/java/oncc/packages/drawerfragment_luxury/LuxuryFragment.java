/*
 * Shows a one-column list of luxury categories, each with a title and a thumbnail, between a
 * header and a footer, plus a bottom banner in the host activity. onViewCreated registers the
 * header, category and footer providers on a MultiTypeAdapter, then starts loadLuxList and
 * loadBottomBanner. loadLuxList sends one request per entry in Comm_luxury_String.m_luxeCatArr and
 * hands them all to RxSubHandler, which returns a single String[] to onNext. onNext rebuilds the
 * shared items list and loadDataComplete pushes it to the adapter. A tap arrives in itemClick with
 * an adapter position, which indexes straight into items, and opens LuxuryCateActivity for that
 * category.
 */
package oncc.packages.drawerfragment_luxury;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.core.Comm_luxury_String;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryFooterViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryHeaderViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryListItemViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryFooter;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryHeader;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.jsondata.luxury.LuxuryListData;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.retrofit_api.API_Luxury;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LuxuryFragment extends Fragment
        implements LuxuryListItemViewProvider.ListItemClickInterface {

    private RecyclerView _rList;
    private String drawerSectionId;
    private MultiTypeAdapter luxuryListAdapter;
    /**
     * Shared by onNext and itemClick; the adapter is given this same list, so an adapter position
     * indexes it directly, with the header at position 0.
     */
    private Items items;
    protected BannerController mBannerController;

    /**
     * The combined category request now in flight; it is cancelled before each reload and in
     * onDestroyView.
     */
    private Subscription _subscription;

    /**
     * Display titles paired by index with Comm_luxury_String.m_luxeCatArr; onNext uses the same i
     * for both arrays.
     */
    public String[] display_luxeCatArr = {"Aircraft", "Yacht", "Motoring", "Art & Collectables", "Jewellery", "Watch", "Hi Tech", "Leather Goods", "Decor & Design", "Hotel & Travel", "Dine & Wine"};

    public LuxuryFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_luxury, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getArgs();

        _rList = view.findViewById(R.id.rList);
        luxuryListAdapter = new MultiTypeAdapter();
        luxuryListAdapter.register(LuxuryHeader.class, new LuxuryHeaderViewProvider());
        luxuryListAdapter.register(LuxuryListData.class, new LuxuryListItemViewProvider());
        luxuryListAdapter.register(LuxuryFooter.class, new LuxuryFooterViewProvider());
        _rList.setAdapter(luxuryListAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(gridLayoutManager);

        loadLuxList();
        loadBottomBanner();
    }


    /**
     * The banner lives in the activity's bannerLayer, not in the fragment's view. The first call
     * builds the controller; later calls clear its web view and keep the instance, then both paths
     * restart the load.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
            LinearLayout bannerLayout = this.getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayout, "otherswebview");
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }

        this.mBannerController.startLoadOpx("list", "1836", "");
    }

    public void loadLuxList() {
        // Cancels any earlier load so that two responses can't both rebuild items.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        setRefreshing(true);

        List<Observable<String>> _listObservable = new ArrayList<>();

        // Builds one request per category, run on the io scheduler and observed on the main
        // thread, so onNext may touch views.
        for (int i = 0; i < Comm_luxury_String.m_luxeCatArr.length; i++) {
            String category = Comm_luxury_String.m_luxeCatArr[i];

            Observable<String> observable =
                    RetrofitManager.getRetrofit(AppConstant.CommonDomain.DOMAIN_LUXE)
                            .create(API_Luxury.class)
                            .getLuxuryListData(category, App.getInstance().getTimeStamp())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
            _listObservable.add(observable);
        }

        RxSubHandler rxSubHandler = new RxSubHandler();
        // onNext uses response i with category i, so the handler must keep the order of
        // _listObservable.
        _subscription = rxSubHandler.subscribe(_listObservable, new CusSubscriber<String[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void tryOnError(Throwable e) {
                // Retry after a second while the view is still attached
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (getView() != null)
                            loadLuxList();
                    }
                }, 1000);
            }

            @Override
            public void onNext(String[] leFormattedFocusArr) {

                // The list is cleared in place, not replaced, because the adapter may already hold
                // this instance.
                if (items == null)
                    items = new Items();
                else
                    items.clear();

                LuxuryHeader header = new LuxuryHeader();
                items.add(header);

                // If the array is null or empty, only the header is added, the adapter is not
                // updated and the progress block stays visible.
                if (leFormattedFocusArr != null && leFormattedFocusArr.length > 0) {
                    for (int i = 0; i < leFormattedFocusArr.length; i++) {
                        // Only the first focus news of the first formatted list gives the
                        // thumbnail. For example, at i = 2 the item gets the title "Motoring",
                        // catid m_luxeCatArr[2] and the image DOMAIN_LUXE plus that news's
                        // thumbnail path.
                        FocusNews[] mFoucsNews = App.getInstance().getFormattedFocusList(leFormattedFocusArr[i])[0].getFocusNews();

                        LuxuryListData luxuryItem = new LuxuryListData();

                        luxuryItem.setTitle(display_luxeCatArr[i]);
                        luxuryItem.setImageurl(AppConstant.CommonDomain.DOMAIN_LUXE + mFoucsNews[0].getThumbnailPath());
                        luxuryItem.setCatid(Comm_luxury_String.m_luxeCatArr[i]);

                        items.add(luxuryItem);
                    }

                    LuxuryFooter footer = new LuxuryFooter();
                    items.add(footer);

                    loadDataComplete();
                }
            }
        });
    }

    private void getArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            drawerSectionId = bundle.getString("sectionId", "");
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps late responses and retries away from a destroyed view. Detaching
        // the adapter frees the views it holds.
        super.onDestroyView();
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        _rList.setAdapter(null);
        _rList.removeAllViews();
    }

    public void loadDataComplete() {
        luxuryListAdapter.setItems(items);
        luxuryListAdapter.notifyDataSetChanged();

        setRefreshing(false);
    }

    /**
     * Does nothing when the view is gone, so async callbacks may call it after destruction.
     */
    public void setRefreshing(boolean refreshing) {
        if (getView() != null) {
            View progressBlock = getView().findViewById(R.id.progressBlock);
            if (refreshing) {
                progressBlock.setVisibility(View.VISIBLE);
            } else {
                progressBlock.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void itemClick(int position) {
        // The position comes from the adapter over items, so it must point at a LuxuryListData
        // entry and not at the header or footer.
        LuxuryListData item = (LuxuryListData) items.get(position);
        String catId = item.getCatid();
        catId = StringManager.optString(catId);
        Bundle bundle = new Bundle();
        bundle.putString("catid", catId);

        Intent i = new Intent();
        i.setClass(getContext(), LuxuryCateActivity.class);
        i.putExtras(bundle);
        getContext().startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On first display this runs right after onViewCreated, so the banner load started there
        // is cleared and restarted here.
        GaHandler.gaLogWithScreenName(getActivity(), "Luxelife", "/luxelife/main", "最豪_主頁", "主頁", "Finish loading", null, null);

        loadBottomBanner();
    }
}
