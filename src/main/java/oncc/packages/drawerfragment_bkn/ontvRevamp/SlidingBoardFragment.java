/*
 * Builds a sports live board page. It embeds a time table fragment and the scroll text fragment
 * from FootballPromoRepo as children, downloads the promo slide list, and loads a bottom banner
 * into the activity's banner layer. The popup container is looked up in the activity rather than
 * in this view, and while a popup is open the FrontPageActivity back action closes it. A login
 * timer and a once-per-resume analytics log follow onResume and onPause. onDestroyView stops the
 * timer, drops the slide request and releases the banner.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.List;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.footballTimeTable.FootballTimeTableFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.promoSlide.Android;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.promoSlide.LiveSlideMap;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.PopupFragmentContainer;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.retrofit_api.API_Football;
import oncc.packages.util.FootballPromoRepo;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SlidingBoardFragment extends AddOnLifeCyclePagerSubFragment {

    /**
     * Built with the runnable below and TvConfigHelper.TIMER_DURATION_LOGIN; it is started in
     * setView and onResume, and stopped in onPause and onDestroyView.
     */
    private TimerHandler loginTimer;
    /**
     * Last login state seen; the timer refreshes the pager only when isLoggedIn() returns a
     * different value.
     */
    private boolean isLoggedIn;
    private BannerController mBannerController;
    private Subscription subScoreResult;
    private Subscription subPromoSlide;
    private PopupFragmentContainer popupContainer;
    private ViewGroup timeTableFrame;
    /**
     * Slide entries from the first LiveSlideMap in the download; null until a download succeeds,
     * and the timer does nothing until then.
     */
    private List<Android> anList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sliding_board, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subScoreResult != null) {
            subScoreResult.unsubscribe();
            subScoreResult = null;
        }

        if (subPromoSlide != null) {
            subPromoSlide.unsubscribe();
            subPromoSlide = null;
        }

        if (loginTimer != null)
            loginTimer.stop();

        // Releasing and nulling the controller makes loadBottomBanner create a new one for the
        // next view.
        if (mBannerController != null) {
            mBannerController.release();
            mBannerController = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        // Needs the activity because the popup container and the banner layer live in the
        // activity's layout.
        if (view == null || getActivity() == null)
            return;

            loginTimer = new TimerHandler(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        if (anList != null) {
                            if (isLoggedIn != isLoggedIn()) {
                                isLoggedIn = isLoggedIn();
                                updateViewPager();
                            }
                        }
                    }
                }
            }, TvConfigHelper.TIMER_DURATION_LOGIN);

        isLoggedIn = isLoggedIn();
        timeTableFrame = view.findViewById(R.id.timeTableFrame);
        popupContainer = getActivity().findViewById(R.id.popupFragsContainer);
        setView();
    }

    private void setView() {
        // Reuses slides from an earlier download when the view is recreated, before the new
        // download returns.
        if (anList != null) {
            updateViewPager();
        }


        if (loginTimer != null)
            loginTimer.start();

        if (popupContainer != null) {
            // While a popup is open, the host activity's back action closes it; on close the
            // action is cleared so back works as before.
            popupContainer.setContainerToggleListener(new PopupFragmentContainer.ContainerToggleListener() {
                @Override
                public void onOpened() {
                    if (getActivity() != null && getActivity() instanceof FrontPageActivity) {
                        ((FrontPageActivity) getActivity()).setBackClickAction(new Runnable() {
                            @Override
                            public void run() {
                                if (popupContainer != null)
                                    popupContainer.closeFragment();
                            }
                        });
                    }
                }

                @Override
                public void onClosed() {
                    if (getActivity() != null && getActivity() instanceof FrontPageActivity) {
                        ((FrontPageActivity) getActivity()).setBackClickAction(null);
                    }
                }
            });
        }

        downloadSlidingAndSetViewPager();
        setTimeTable();
        setScrollTextFrame();
        loadBottomBanner();
    }

    private void setScrollTextFrame() {
        try {
            // Takes the scroll text fragment from FootballPromoRepo; any exception, such as a
            // plain commit after state is saved, is swallowed along with the click setup below.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.scrollingTextFrame, FootballPromoRepo.getScrollTextFragment())
                    .commit();

            if (getView() != null) {
                // Tapping this area opens the time table popup with true as its argument.
                getView().findViewById(R.id.timeTableClickArea)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popupContainer != null)
                                    popupContainer.openTimeTableFragment(true);
                            }
                        });
            }
        } catch (Exception ignored) {
        }
    }

    private void setTimeTable() {
        try {
            // hasTitle false and style "embedded:10" are passed to FootballTimeTableFragment;
            // commitAllowingStateLoss lets the swap go through even after state is saved, and a
            // null timeTableFrame is caught.
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasTitle", false);
            bundle.putString("style", "embedded:10");
            Fragment timeTable = new FootballTimeTableFragment();
            timeTable.setArguments(bundle);
            getChildFragmentManager().beginTransaction()
                    .replace(timeTableFrame.getId(), timeTable)
                    .commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * Reset in onPause so the screen view is logged once for each resume.
     */
    private boolean isLoadedUrchinGa = false;

    private void downloadSlidingAndSetViewPager() {
        // Cancels an earlier request so a retry and a fresh call never both update anList.
        if (subPromoSlide != null) {
            subPromoSlide.unsubscribe();
            subPromoSlide = null;
        }

        // A null view ends the retry loop: a retry scheduled before onDestroyView returns here.
        if (getView() == null) {
            return;
        }

        subPromoSlide = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
                .create(API_Football.class)
                .getLiveSlide(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retries 1000 ms later for as long as the view exists, with no limit on
                        // attempts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadSlidingAndSetViewPager();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onNext(String json) {
                        try {
                            LiveSlideMap[] videoGroupItems = new Gson().fromJson(json, LiveSlideMap[].class);
                            // An empty array leaves anList unchanged; only the first map's Android
                            // list is used.
                            if (videoGroupItems.length > 0) {
                                LiveSlideMap itemData = videoGroupItems[0];
                                anList = itemData.getAndroid();
                                if (anList != null) {
                                    updateViewPager();
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure goes down the same retry path, so bad JSON is
                            // fetched again a second later.
                            onError(new Throwable("error >> " + e));
                        }
                    }
                });
    }

    private void updateViewPager() {
    }

    private int calcPx(float vpx) {
        return App.getInstance().calcPx(1080, vpx);
    }

    @Override
    protected void loadMoreCallBack() {

    }

    @Override
    protected void refreshCallBack() {

    }

    public void loadBottomBanner() {

        // The first call creates the controller on the activity's bannerLayer; later calls clear
        // its web view and load again.
        if (mBannerController == null && getActivity() != null) {
            LinearLayout bannerLayout = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayout, "");
        } else if (mBannerController != null) {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        if (mBannerController != null)
            mBannerController.startLoadOpx("list", "1102", "");
    }

    @Override
    protected void backCallBack() {
        // Returning to this page reloads the banner.
        loadBottomBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loginTimer != null)
            loginTimer.stop();
        isLoadedUrchinGa = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginTimer != null)
            loginTimer.start();
        loadUrchinGa();
    }

    private void loadUrchinGa() {
        // Logs only once between a resume and the next pause.
        if (!isLoadedUrchinGa) {
            GaHandler.gaLogWithScreenName(getContext(), "Ontv Sports Live", "/ontv/sports_live/main", "\u7747\u9ad4_\u4e3b\u9801", "\u4e3b\u9801", "Finish loading",null,null);
            isLoadedUrchinGa = true;
        }
    }

    private boolean isLoggedIn() {
        return true;
    }
}
