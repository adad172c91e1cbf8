/*
 * Shows a two-column grid of luxury articles for one category and opens a pager of their contents
 * when one is tapped. onCreate reads the category id from the launching intent and registers a
 * view provider for each row type. loadListData then sends two requests, and onNext merges their
 * replies into the shared items list: a header, a subheader, article cards, then a footer.
 * loadDataComplete hands that list to the adapter and hides the progress block. itemClick gathers
 * every card's script link from the same list and starts LuxuryCateContentActivity for a result,
 * so onActivityResult can close this screen when the child asks for the root page.
 */
package oncc.packages.drawerfragment_luxury;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryCatItemViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryFooterViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryHeaderViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxurySubheaderViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryFooter;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryHeader;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxurySubheader;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.jsondata.luxury.LuxuryArticleListData;
import oncc.packages.jsondata.luxury.LuxuryListData;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.retrofit_api.API_Luxury;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LuxuryCateActivity extends BaseActivity implements LuxuryHeaderViewProvider.HeaderClickInterface,
        LuxuryCatItemViewProvider.CatItemClickInterface{
    static final String TAG = "LuxuryCateActivity";
    /**
     * Request code used to start the content pager; onActivityResult acts only on results carrying
     * this code.
     */
    protected static final int REQUEST_CODE = 1;

    /**
     * Drawer section key that highlights the toolbar and the bottom tab, and is passed on to the
     * content pager.
     */
    private String drawerSectionId = "luxury";
    /**
     * Category id from the intent extras. It is sent with both list requests, stored on each card
     * and forwarded to the content pager. It stays null if the intent carries no extras.
     */
    protected String catid;

    private RecyclerView _rList;

    private MultiTypeAdapter luxuryCateListAdapter;
    /**
     * Row list shared by the adapter, the span lookup and itemClick. It is created on the first
     * reply and cleared and refilled on later ones, so adapter positions and the lookup's indices
     * refer to the same entries.
     */
    private Items items;
    /**
     * Subscription to the combined list request, cancelled before a reload and in onDestroy.
     */
    protected Subscription _subscription;
    private BannerController mBannerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luxury_cate);
        // get argument
        getArgs();
        // config the toolbar
        _toolbar.select(drawerSectionId, true);
        _bottomTabBar.select(drawerSectionId);

        _rList = (RecyclerView) findViewById(R.id.rList);
        luxuryCateListAdapter = new MultiTypeAdapter();
        // Each model class maps to one row type, so a class put into items without a registration
        // here has no view provider.
        luxuryCateListAdapter.register(LuxuryHeader.class, new LuxuryHeaderViewProvider());
        luxuryCateListAdapter.register(LuxurySubheader.class, new LuxurySubheaderViewProvider());
        luxuryCateListAdapter.register(LuxuryListData.class, new LuxuryCatItemViewProvider());
        luxuryCateListAdapter.register(LuxuryFooter.class, new LuxuryFooterViewProvider());

        _rList.setAdapter(luxuryCateListAdapter);
        GridLayoutManager manager = new GridLayoutManager(this,2);
        // Header, subheader and footer fill both columns of the two-span grid, while each article
        // card takes one, so cards sit two to a row. For example, items header, subheader, A, B,
        // C, footer lay out as header, subheader, A|B, C, footer.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (items.get(i) instanceof LuxuryHeader)
                    return 2;
                else if (items.get(i) instanceof LuxurySubheader)
                    return 2;
                else if (items.get(i) instanceof LuxuryListData)
                    return 1;
                else if (items.get(i) instanceof LuxuryFooter)
                    return 2;
                else
                    return 1;
            }
        });
        _rList.setLayoutManager(manager);

        // The list request and the banner load start together. The progress block stays visible
        // until loadDataComplete or tryOnError hides it.
        loadListData();
        loadBottomBanner();
    }
    /**
     * A missing intent or missing extras leave catid null, while a bundle without the key gives an
     * empty string.
     */
    private void getArgs() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                catid = bundle.getString("catid", "");

            }
        }
    }
    /**
     * The first call builds a controller bound to the banner layout. Later calls, including the
     * onResume that follows onCreate, reuse that controller and only clear its web view before
     * starting a fresh load, so repeated calls do not stack controllers.
     */
    private void loadBottomBanner() {
        LinearLayout bannerLayer = (LinearLayout) findViewById(R.id.bannerLayer);

        if (mBannerController == null)
            mBannerController = new BannerController(this, bannerLayer, "otherswebview");
        else
            mBannerController.cleanWebViewWithoutDestroy();
        mBannerController.startLoadOpx("content", "1836", "");
    }
    @Override
    public void backClick() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unsubscribe the list request
        if (_subscription != null) {
            // Cancelling here keeps a late reply from touching items and views after the activity
            // is gone.
            _subscription.unsubscribe();
            _subscription = null;
        }
    }

    @Override
    public void tabItemClick(String drawerSectionId, String dataSrc) {
        App.getInstance().toFrontPage(this, drawerSectionId, dataSrc);
    }

    @Override
    public void ontvClick() {
        App.getInstance().toFrontPage(this, "ontvhk", "OntvPagerFragment::0");
    }

    @Override
    public void reportClick() {
        App.getInstance().toFrontPage(this, "report", "ReportSettingFragment::0");
    }

    private void loadListData(){
        // Dropping any earlier request first keeps two replies from rebuilding items at the same
        // time.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        setRefreshing(true);
        // Both requests carry the app timestamp and run on the IO scheduler, with results
        // delivered on the main thread, so onNext can touch views directly.
        Observable<String> listdatajson = RetrofitManager.getRetrofit(AppConstant.CommonDomain.DOMAIN_LUXE).create(API_Luxury.class)
                .getLuxuryListData2(catid,App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Observable<String> articleListjson = RetrofitManager.getRetrofit(AppConstant.CommonDomain.DOMAIN_LUXE).create(API_Luxury.class)
                .getArticleOrderList(catid,App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The order here matters, because onNext reads response[0] as the category list and
        // response[1] as the article order list.
        List<Observable<String>> requests = new ArrayList<>();
        requests.add(listdatajson);
        requests.add(articleListjson);

        _subscription = new RxSubHandler()
                .subscribe(requests, new CusSubscriber<String[]>() {
                    @Override
                    public void tryOnError(Throwable e) {
                        // On failure only the progress block is hidden; the previous items, if
                        // any, stay on screen.
                        setRefreshing(false);
                    }

                    @Override
                    public void onNext(String[] response){
                        if(response != null){
                            // A reply array shorter than expected gives an empty string for the
                            // missing part, which the emptiness checks below then skip.
                            String focusListResult = response.length >= 1? App.getInstance().validateResponse(response[0]) : "";
                            String articleListResult = response.length >= 2? App.getInstance().validateResponse(response[1]) : "";
                            if(items == null){
                                items = new Items();
                            }
                            else {
                                items.clear();
                            }

                            // Header and subheader always take positions 0 and 1, which is why
                            // itemClick subtracts 2 to get a card's index.
                            LuxuryHeader luxuryHeader = new LuxuryHeader();
                            items.add(luxuryHeader);
                            LuxurySubheader luxurySubheader = new LuxurySubheader();
                            luxurySubheader.setCatid(catid);
                            items.add(luxurySubheader);

                            // articleIdList holds the focus-list ids for duplicate checks, and
                            // articleMap finds the card built for an id so the second list can
                            // fill in its video.
                            List<String> articleIdList = new ArrayList<>();
                            Map<String, LuxuryListData> articleMap = new HashMap<>();
                            if(focusListResult != null && !focusListResult.isEmpty()){
                                // Only the first formatted focus list is used. Each entry becomes
                                // a card whose link swaps .html for .js and gets the domain
                                // prefix, so /news/123.html becomes DOMAIN_LUXE + /news/123.js.
                                // Its video stays empty until the article list supplies one.
                                FocusNews[] news = App.getInstance().getFormattedFocusList(focusListResult)[0].getFocusNews();
                                for(int i = 0; i <news.length; i++){
                                    LuxuryListData luxuryListData = new LuxuryListData();
                                    luxuryListData.setTitle(news[i].getTitle());
                                    luxuryListData.setImageurl(AppConstant.CommonDomain.DOMAIN_LUXE + news[i].getThumbnailPath());
                                    String jslink = news[i].getLink().replace(".html",".js");
                                    luxuryListData.setLink(AppConstant.CommonDomain.DOMAIN_LUXE + jslink);
                                    luxuryListData.setCatid(catid);
                                    luxuryListData.setVideo("");

                                    items.add(luxuryListData);

                                    articleIdList.add(news[i].getArticleId());
                                    articleMap.put(news[i].getArticleId(), luxuryListData);

                                }
                            }
                            if(articleListResult != null && !articleListResult.isEmpty()){
                                Gson gson = new Gson();
                                // Article-list cards are added after the focus-list ones. An id
                                // already seen only sets the video on the existing card: with
                                // focus ids [7, 9] and article ids [9, 12], the cards are 7, 9,
                                // 12, and card 9 takes its video from the article list. Entries
                                // with an empty id are skipped.
                                LuxuryArticleListData[] articleListData = gson.fromJson(articleListResult,LuxuryArticleListData[].class);

                                for (int i = 0; i < articleListData.length; i++) {
                                    String articleId = StringManager.optString(articleListData[i].getArticleId());
                                    if (!articleId.isEmpty()) {
                                        if (!articleIdList.contains(articleId)) {
                                            LuxuryListData luxuryListData2 = new LuxuryListData();
                                            luxuryListData2.setTitle(articleListData[i].getTitle());
                                            luxuryListData2.setImageurl(AppConstant.CommonDomain.DOMAIN_LUXE + articleListData[i].getThumbnail());
                                            String jslink = articleListData[i].getLink().replace(".html", ".js");
                                            luxuryListData2.setLink(AppConstant.CommonDomain.DOMAIN_LUXE + jslink);
                                            luxuryListData2.setCatid(catid);
                                            luxuryListData2.setVideo(articleListData[i].getVideo());
                                            items.add(luxuryListData2);
                                        } else {
                                            if (articleMap.containsKey(articleId)) {
                                                LuxuryListData list = articleMap.get(articleId);
                                                list.setVideo(articleListData[i].getVideo());
                                            }
                                        }
                                    }
                                }

                            }
                            // The footer goes last so that it spans the bottom row.
                            LuxuryFooter mLuxuryHFooter = new LuxuryFooter();
                            items.add(mLuxuryHFooter);
                            loadDataComplete();

                        }
                    }
                    @Override
                    public void onCompleted() {

                    }


                });
    }
    /**
     * Swaps the rebuilt items into the adapter, redraws the whole list, then hides the progress
     * block.
     */
    public void loadDataComplete() {
        luxuryCateListAdapter.setItems(items);
        luxuryCateListAdapter.notifyDataSetChanged();
        setRefreshing(false);
    }

    /**
     * Called with true at the start of every load and with false on success or error.
     */
    public void setRefreshing(boolean r) {
        View v = findViewById(R.id.progressBlock);
        if (r) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A child pager that closes through its header button returns ROOT_PAGE_BUTTON true, and
        // this screen then finishes as well, so both levels close together. Any other result, or a
        // false flag, keeps this screen open.
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    if (bundle.containsKey("ROOT_PAGE_BUTTON")) {
                        if (bundle.getBoolean("ROOT_PAGE_BUTTON"))
                            this.finish();
                    }
                }
                break;
        }
    }

    @Override
    public void headerClick() {
        this.finish();
    }

    /**
     * Builds the pager's link list from every card in items, in display order, so list index i
     * matches adapter position i + 2. For example, tapping adapter position 5 opens page index 3.
     * pos must be the adapter position of a card.
     */
    @Override
    public void itemClick(int pos) {
        ArrayList<String> jslink = new ArrayList<>();
        if(items != null){
            for(int i = 0; i < items.size(); i++){
                if(items.get(i) instanceof LuxuryListData)
                    jslink.add(StringManager.optString(((LuxuryListData)items.get(i)).getLink()));
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("drawerSectionId", drawerSectionId);
        bundle.putString("catid", catid);
        bundle.putInt("position", pos - 2);
        bundle.putStringArrayList("jslink", jslink);

        Intent intent = new Intent();
        intent.setClass(this, LuxuryCateContentActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen view on every resume, then restarts the bottom banner.
        GaHandler.gaLogWithScreenName(this, "Luxelife Content", "/luxelife/content",
                "\u6700\u8c6a_\u5167\u6587", "\u5167\u6587", "Finish loading", null, null);
        loadBottomBanner();
    }
}
