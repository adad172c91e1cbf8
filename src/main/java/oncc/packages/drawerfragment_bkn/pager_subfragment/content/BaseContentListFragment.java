/*
 * Base fragment for a pager page that shows a content list and, when a stock code in the list is
 * tapped, a stock pop-up inside the hosting ContentPageActivity. onStockCodeClick places the
 * pop-up, adds a new M18StockPopupDialog, starts the ad load if config allows it, and then starts
 * the stock detail request. Each finished request sets its own flag and calls postDelayResult.
 * Once the feed is done, and the ad too when ads are enabled, checkM18Complete runs 300 ms later
 * and fills in the pop-up. Clearing the pop-up resets the shared dialog, detail and flags through
 * its clear listener. Feed errors close the pop-up and show an alert.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.StockTarget;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.StockCodeClickableSpan;
import oncc.packages.custom_view.StockPopUpLayout;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.custom_view.adController.banner.M18BannerController;
import oncc.packages.custom_view.adController.lrec.LRECBannerController;
import oncc.packages.custom_view.m18.M18StockPopupDialog;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.m18.GenStockDetail;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.retrofit_api.API_M18;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.ContentVideoViewProvider;

import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseContentListFragment extends AddOnLifeCyclePagerSubFragment implements StockCodeClickableSpan.StockCodeOnClickListener{

    private static final String TAG = BaseContentListFragment.class.getSimpleName();
    protected ContentVideoViewProvider contentVideoViewProvider;
    protected CusLinearLayoutManager cusLinearLayoutManager;
    protected boolean isVisibleToUser = true;
    /** Set once the bottom banner has been loaded for this page. */
    protected boolean isLoadBottomBanner = false;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_content_list, container, false);
        return view;
    }

    @Override
    protected abstract void refreshCallBack();

    @Override
    protected abstract void loadMoreCallBack();

    @Override
    protected abstract void backCallBack();

    @Override
    public void onResume() {
        super.onResume();
        // The provider may still be null here, because subclasses assign it.
        if(contentVideoViewProvider!=null)contentVideoViewProvider.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(contentVideoViewProvider!=null)contentVideoViewProvider.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any open stock pop-up so that it does not remain once the page is stopped.
        clearStockPopUp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes the pending stock detail request so that its callbacks do not run against a
        // view that has been torn down.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        clearStockPopUp();
        clearVideoFragment();
    }

    public void setIsVisibleOnList(boolean isVisibleOnPager) {
        if(contentVideoViewProvider!=null)contentVideoViewProvider.setIsVisibleOnList(isVisibleOnPager);
    }

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    public void clearVideoFragment() {
        if(contentVideoViewProvider != null)contentVideoViewProvider.clearAllPlayerFragments();
    }

    /**
     * Clear stock pop up 清除股票弹层
     */
    protected void clearStockPopUp(){
        if(mStockPopUpLayout == null) return;
        mStockPopUpLayout.clear();
    }
    @Override
    public void onStockCodeClick(float centerX, float centerY, float endX, float endY, int position, String stockCode) {
        //Scroll event may move target view, keep target view top to update click position
        if(getView()==null || getActivity() == null || !(getActivity() instanceof ContentPageActivity))return;
        final RecyclerView recyclerView = getView().findViewById(R.id.rList);
        if(recyclerView==null || recyclerView.getLayoutManager()==null)return;
        View subView = recyclerView.getLayoutManager().findViewByPosition(position);
        if(subView==null)return;
        // Converts the tap coordinates, which are relative to the item, into list coordinates. For
        // example, an item top of 300 with 10 padding and a centerY of 40 gives 330.
        float diffTop = subView.getTop()-subView.getPaddingTop();
        centerY = diffTop+centerY;
        endY = diffTop+endY;

        int topLayerHeight = ((ContentPageActivity)getActivity()).getAppBarHeight();
        float downLayerHeight = ((ContentPageActivity)getActivity()).getBottomBarHeight();
        int navHeight = (int)getResources().getDimension(R.dimen.nav_bar_layer_height);

        final View loContent = getActivity().findViewById(R.id.loContent);
        mStockPopUpLayout = getActivity().findViewById(R.id.loStockPopUpLayout);
        if (loContent == null || mStockPopUpLayout == null) return;
        float contentWidth = (float) loContent.getWidth();
        // The usable height excludes both bars. For example, 1800 − 150 − 120 gives 1530.
        float contentHeight = (float) loContent.getHeight() - topLayerHeight - downLayerHeight;
        int stockCodeViewWidth = (int)AppUtils.convertDpToPixel(21, getActivity());
        int stockCodeMargin = (int)AppUtils.convertDpToPixel(12, getActivity());
        final boolean isLoadM18StockPopupAd = isLoadM18StockPopupAd();

        FrameLayout.LayoutParams lpPopUpLayout = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpPopUpLayout.topMargin = topLayerHeight;
        // The bottom margin is zero when the bottom bar is hidden; otherwise it is the nav bar
        // height.
        lpPopUpLayout.bottomMargin = ((ContentPageActivity)getActivity()).isBottomBarHidden()?0:navHeight;
        mStockPopUpLayout.setLayoutParams(lpPopUpLayout);
        // The target x is moved by half of the 21 dp stock code view width, so the pop-up points
        // at the centre of the code.
        mStockPopUpLayout.showPopUp(contentWidth, contentHeight, new StockTarget(centerX+stockCodeViewWidth/2f,centerY,endY,(float) stockCodeViewWidth,stockCodeMargin), isLoadM18StockPopupAd);
        // Each tap builds a new dialog and replaces the field, so later callbacks work on this
        // dialog.
        m18StockPopupDialog = new M18StockPopupDialog(getContext());
        mStockPopUpLayout.addContentView(m18StockPopupDialog);
        if (isLoadM18StockPopupAd) {
            // The ad load starts before the feed request, and both paths meet in postDelayResult.
            loadAd(AppConstant.AdValues.M18_STOCK_POPUP_ZONE_ID, stockCode);
        }
        loadStockDetail(stockCode);
        // Resets the per-pop-up state so that the next tap does not see the old detail, dialog,
        // banner controller or completion flags.
        mStockPopUpLayout.setOnClearListener(() -> {
            genStockDetail = null;
            m18StockPopupDialog = null;
            m18BannerController = null;
            isM18AdComplete = false;
            isM18FeedComplete = false;
        });

    }

    /**
     * Looked up from the activity again on every tap, and null until the first tap.
     */
    StockPopUpLayout mStockPopUpLayout;

    private Subscription subscription;
    private GenStockDetail genStockDetail;

    private M18StockPopupDialog m18StockPopupDialog = null;
    private M18BannerController m18BannerController = null;

    /**
     * Returns false when either the config or its ad config is missing.
     */
    private boolean isLoadM18StockPopupAd() {
        if (BasicConfigIns.getConfig() != null
                && BasicConfigIns.getConfig().getAdConfig() != null) {
            return BasicConfigIns.getConfig().getAdConfig().isLoadM18StockPopupAd();
        }
        return false;
    }

    /**
     * Completion flags for the two parallel loads; the clear listener resets both.
     */
    private boolean isM18FeedComplete = false;
    private boolean isM18AdComplete = false;

    private void loadStockDetail(String stockCode) {
        // An empty code sends no request, so the pop-up is never filled in.
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        // Only one detail request is live at a time; a new tap cancels the previous one.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        subscription = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getM18StockIndexDomain())
                .create(API_M18.class)
                .getStockDetail(stockCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CusSubscriber<Response<String>>() {
                    @Override
                    public void tryOnError(Throwable e) {
                        doM18FeedError();
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {
                        // Fills the dialog only if the pop-up was not cleared and parsing
                        // succeeded. An error nulls genStockDetail, so this step is skipped.
                        if (m18StockPopupDialog != null && genStockDetail != null) {
                            m18StockPopupDialog.setStockViewData(stockCode, genStockDetail);
                            isM18FeedComplete = true;
                            postDelayResult();
                        }
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                genStockDetail = new Gson().fromJson(response.body(), GenStockDetail.class);
                                // A detail that parses but has no daily data is handled as an
                                // error.
                                if (genStockDetail.getDaily() == null) {
                                    doM18FeedError();
                                }
                            } else {
                                doM18FeedError();
                            }
                        } catch (Exception e) {
                            doM18FeedError();
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Runs only when the feed is done and either the ad is done or ads are disabled, so whichever
     * of the two finishes later passes. The config is read again on each call.
     */
    private void postDelayResult() {
        if (getView() != null && getActivity() != null
                && isM18FeedComplete
                && (isM18AdComplete || !isLoadM18StockPopupAd())) {
            getView().postDelayed(() -> checkM18Complete(), 300);
        }
    }

    boolean mHasAd  = false;
    /**
     * The default ratio, used until a successful ad supplies its own height ratio.
     */
    float mAdvertAspectRatio = 0.5625f;
    private void checkM18Complete() {
        if (mStockPopUpLayout == null){
            return;
        }
        mStockPopUpLayout.refresh(
                mHasAd,
                mAdvertAspectRatio,
                () -> {
                    // The pop-up may have been cleared during the 300 ms delay, which nulls the
                    // dialog.
                    if (m18StockPopupDialog == null) {
                        return;
                    }
                    if (m18BannerController != null) {
                        m18BannerController.addAdOnWebView();
                    }
                    m18StockPopupDialog.setSuccess();
                    if(!mHasAd) {
                        m18StockPopupDialog.hideLineSeparator2();
                    }
                    // Runs on both the ad path and the no-ad path, using the current ratio.
                    resetBannerLayout(mAdvertAspectRatio);
                });

    }

    private void doM18FeedError() {
        // Nulling the detail makes onCompleted skip filling the dialog. The alert is skipped when
        // the fragment has no context.
        genStockDetail = null;
        clearStockPopUp();
        if (getContext() == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setMessage(App.getInstance().translate(
                        getResources().getString(R.string.m18_stock_not_exist_alert_msg)
                ))
                .setPositiveButton(
                        App.getInstance().translate(
                                getResources().getString(R.string.alert_dialog_label_enter)
                        ),
                        (dialog, which) -> {})
                .show();

    }

    /**
     * Needs an attached activity and an m18PopupAdBanner container. Without them, no controller is
     * created and no ad callback fires.
     */
    public void loadAd(String slotId, String stockCode){

        if (getActivity() == null) {
            return;
        }
        LinearLayout m18StockPopupAdContainer = getActivity().findViewById(R.id.m18PopupAdBanner);
        if(m18StockPopupAdContainer == null) {
            return;
        }

        m18BannerController = new M18BannerController(getContext(), m18StockPopupAdContainer);
        m18BannerController.setStockCode(stockCode);
        m18BannerController.setAdStateListener(new OpxAdController.AdStateListener() {
            @Override
            public void loadAdSuccess(OpenXAD openXAD) {
                float advertHeightRatio = openXAD.getAdvertHeightRatio();
                // A zero height ratio is handled as a failed ad, so the pop-up is shown without
                // one.
                if(advertHeightRatio == 0.0f){
                    loadAdError();
                    return;
                }
                mAdvertAspectRatio = advertHeightRatio;
                isM18AdComplete = true;
                // Records the ad so that the refresh keeps the second separator and places the
                // banner.
                mHasAd = true;
                postDelayResult();
            }

            @Override
            public void loadAdError() {
                isM18AdComplete = true;
                mHasAd = false;
                postDelayResult();
            }
        });
        m18BannerController.startLoadOpxM18Stock("m18stock", slotId);
    }

    /**
     * 重设banner container高度
     */
    private void resetBannerLayout(float bannerHeight) {
        ConstraintLayout container = m18StockPopupDialog.findViewById(R.id.m18ContentContainer);

        ConstraintSet newConstraintSet = new ConstraintSet();
        newConstraintSet.clone(container);
        newConstraintSet.connect(R.id.m18PopupAdBanner, ConstraintSet.TOP,
                R.id.lineSeparator2, ConstraintSet.BOTTOM, 0);
        newConstraintSet.setDimensionRatio(R.id.m18PopupAdBanner, "H,"+ bannerHeight);

        newConstraintSet.applyTo(container);
    }

    /**
     * Applies a one-time override: when the activity flag is set, it clears the flag and returns
     * "3024"; later calls return the id passed in.
     */
    public String getBottomBannerZoneId( String bottomBannerZoneId){
        if(getActivity()==null ||!(getActivity() instanceof ContentPageActivity))return bottomBannerZoneId;
        ContentPageActivity contentPageActivity = (ContentPageActivity)getActivity();
        if(contentPageActivity!=null  && contentPageActivity.isOverrideBottomBannerZoneId()){
            contentPageActivity.setOverrideBottomBannerZoneId(false);
            return "3024";
        }else{
            return bottomBannerZoneId;
        }
    }

    protected void setLRECListener(LRECBannerController lrecController) {
        if(lrecController==null)return;
        // A successful LREC ad closes any open stock pop-up, and any exception during that is
        // ignored.
        lrecController.setListener(new LRECBannerController.AdListener() {
            @Override
            public void onAdSuccess() {
                try {
                    clearStockPopUp();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFail() {
                //Do Nothing
            }
        });
    }

    /**
     * Builds a new adapter on each call; the AppUtils flag decides which type.
     */
    protected MultiTypeAdapter getAdapter() {
        if (AppUtils.isControlContentLRECRefresh()) {
            return new oncc.packages.custom_view.ContentMultiTypeAdapter();
        } else {
            return new MultiTypeAdapter();
        }
    }
}
