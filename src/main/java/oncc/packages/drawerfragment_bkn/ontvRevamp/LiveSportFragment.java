/*
 * Hosts either a live sport player or a promo board inside its root container and decides between
 * them on two repeating timers. One timer checks the stored access token's expiry against server
 * time and then either refreshes the token or logs out. The other timer downloads the live feed
 * and filters the sport entries into sportDataList. Both paths end in loginCheckingComplete, which
 * swaps the child fragment once a feed download has finished while the fragment was not paused.
 * Timers stop in onPause and restart in onResume, and onDestroyView cancels every in-flight
 * request.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.memberShip.bean.AccessTokenContent;
import oncc.packages.drawerfragment_bkn.memberShip.bean.StorageToken;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_API;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.PopupFragmentContainer;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_OntvList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveSportFragment extends Fragment {

	/**
	 * Set by onPause and cleared by onResume; the feed callbacks read it so that a result arriving
	 * while paused leaves liveFeedInit false.
	 */
	private boolean isPause = false;
    // runnables
    private TimerHandler timerLogin, timerLiveFeed;

    // views
    private ViewGroup rootContainer;
	/**
	 * Built in init only when an activity is attached; confirming it is the only way from an
	 * emptied player to the promo board.
	 */
	private AlertDialog alertToPromo;

	// others
    private boolean loginChecking, liveFeedInit;
    /**
     * serverTime stays -1 until the first fetch settles, and serverTimeElapsed holds
     * elapsedRealtime at that moment, so the current server time is serverTime plus the elapsed
     * time since then.
     */
    private long serverTime, serverTimeElapsed;
    /**
     * sportDataList belongs to this fragment and is refilled in place. previousSportDataList holds
     * whatever the helper stored before the last successful download.
     */
    private List<LiveFeedData> sportDataList, previousSportDataList;
    /**
     * The child last placed in rootContainer; its runtime type decides what loginCheckingComplete
     * and the two navigation methods do.
     */
    private Fragment crtFragment;

    /**
     * One subscription per request kind; each is unsubscribed before being replaced, so at most
     * one of each is in flight.
     */
    private Subscription subServerTime, subRefreshToken, subLiveFeed;
    /**
     * Created lazily in loadTranspage and released in onDestroyView.
     */
    private TranspageController mTranspageController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain R.id.rootContainer, which init looks up and every fragment swap
        // targets.
        return inflater.inflate(R.layout.fragment_ontv_live, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling these three requests keeps their main-thread callbacks from swapping
        // fragments or showing the dialog after the view is gone.
        if (this.subServerTime != null) {
            this.subServerTime.unsubscribe();
            this.subServerTime = null;
        }
        if (this.subLiveFeed != null) {
            this.subLiveFeed.unsubscribe();
            this.subLiveFeed = null;
        }
        if (this.subRefreshToken != null) {
            this.subRefreshToken.unsubscribe();
            this.subRefreshToken = null;
        }
        // A cancelled server-time or refresh request never reaches loginCheckingComplete, so the
        // guard is reset here or a recreated view could never check again.
        this.loginChecking = false;
        // The timers are stopped but kept; init builds new ones for the next view.
        if (this.timerLogin != null) {
            this.timerLogin.stop();
        }
        if (this.timerLiveFeed != null) {
            this.timerLiveFeed.stop();
        }
        if (mTranspageController != null) {
            mTranspageController.release();
        }
        if (this.alertToPromo != null) {
            this.alertToPromo.dismiss();
        }
        // With crtFragment null, the first empty-feed check on a recreated view goes straight to
        // the promo board.
        if (crtFragment != null) {
            crtFragment = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops both polls while the fragment is not visible; onResume restarts them.
        if (this.timerLogin != null) {
            this.timerLogin.stop();
        }
        if (this.timerLiveFeed != null) {
            this.timerLiveFeed.stop();
        }
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.timerLogin != null) {
            this.timerLogin.start();
        }
        if (this.timerLiveFeed != null) {
            this.timerLiveFeed.start();
        }
        isPause = false;
    }

    /**
     * serverTime is reset to -1 so each new view fetches server time once more. The timer
     * runnables check getView so that a tick after the view is destroyed does nothing.
     */
    private void init(View view) {
        this.serverTime = -1;
        if (view != null) {
            this.timerLogin = new TimerHandler(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        checkLoginStatus();
                    }
                }
            }, TvConfigHelper.TIMER_DURATION_LOGIN);
            this.timerLiveFeed = new TimerHandler(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        downloadLiveFeed();
                    }
                }
            }, TvConfigHelper.TIMER_DURATION_LIVE_FEED);
            this.rootContainer = view.findViewById(R.id.rootContainer);
            // A fresh list per view; previousSportDataList is not reset here and keeps its last
            // value.
            this.sportDataList = new ArrayList<>();
            if (this.getActivity() != null) {
                this.alertToPromo = new AlertDialog.Builder(this.getActivity())
                        .setTitle(App.getInstance().translate(this.getString(R.string.alert_live_tv_is_end)))
                        .setCancelable(false)
                        .setPositiveButton(App.getInstance().translate(this.getString(R.string.alert_confirm)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is not cancelable, so this button is its only exit,
                                // and it always leads to the promo board.
                                toPromoFragment();
                            }
                        }).create();
            }
            setView();
        }
    }

    /**
     * Starts both polls and the transpage load; init calls it after the timers and dialog exist.
     */
    private void setView() {
        if (this.timerLogin != null) {
            this.timerLogin.start();
        }
        if (this.timerLiveFeed != null) {
            this.timerLiveFeed.start();
        }

        loadTranspage();
    }

    /**
     * Always returns true here, so every branch that tests it takes the logged-in path.
     */
    private boolean isLoggedIn() {
        return true;
    }

    /**
     * Guard against overlapping checks when the timer fires again before the last check ends.
     * Every normal path clears it through loginCheckingComplete, and onDestroyView clears it too.
     * The token's exp claim is in seconds and is converted to milliseconds, for example
     * 1,700,000,000 becomes 1,700,000,000,000.
     */
    private void checkLoginStatus() {
        if (this.loginChecking) {
            return;
        }
        this.loginChecking = true;

        final StorageToken storageToken = MEM_Helper.getStorageToken();
        if (storageToken != null) {
            final String token = storageToken.getAccessToken();
            if (token != null) {
                // decode the payload part of the access token to read its expiry
                String payload;

                // Splits on a literal dot; element 1 is the payload of a dot-separated token. The
                // two replacements map the URL-safe base64 alphabet to the standard one before
                // decoding.
                final String[] arr = token.split("\\.");
                if (arr.length > 1) {
                    payload = new String(Base64.decode(arr[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT));
                } else {
                    payload = "{}";
                }
                // A payload without exp, including the "{}" fallback, yields null, and the check
                // finishes without any refresh.
                final Long exp = new Gson().fromJson(payload, AccessTokenContent.class).getExp();
                if (exp != null) {
                    compareServerTime(exp * 1000);
                    return;
                }
            }
        }
        // With no stored token or no expiry there is nothing to compare, so the check simply
        // completes.
        loginCheckingComplete();
    }

    /**
     * Server time is fetched only once per view. Later checks emit null through the flatMap and
     * reuse the stored value, so only the first check costs a request.
     */
    private void compareServerTime(final long expDateTime) {
        if (this.subServerTime != null) {
            this.subServerTime.unsubscribe();
            this.subServerTime = null;
        }

        this.subServerTime = Observable.just(null)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<String>>() {
                    @Override
                    public Observable<String> call(Object o) {
                        // serverTime is -1 until the first fetch succeeds or fails. After that no
                        // request is made, and the stored value, advanced by the time elapsed since
                        // it was set, is reused for every later check.
                        if (serverTime == -1) {
                            // Sends the client timestamp in seconds along with the request.
                            return RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP).create(MEM_API.class).getMemServerTime(App.getInstance().getTimeStampSecond());
                        } else {
                            return Observable.just(null);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the fetch fails, the device clock is used instead. Because serverTime
                        // is no longer -1, no later check fetches again.
                        try {
                            serverTime = new Date().getTime();
                            serverTimeElapsed = SystemClock.elapsedRealtime();
                            postDownload();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String t) {
                        // A null value means server time was already known. A parse failure is
                        // swallowed and leaves serverTime as it was, possibly still -1. The
                        // pattern is parsed in the device's default time zone.
                        if (t != null) {
                            try {
                                final ServerTime serverTimeData = new Gson().fromJson(t, ServerTime.class);
                                final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                                final Date date = dateFormat.parse(serverTimeData.getServerTime());
                                serverTime = date.getTime();
                                serverTimeElapsed = SystemClock.elapsedRealtime();
                            } catch (Exception e) {
                            }
                        }
                        postDownload();
                    }

                    private void postDownload() {
                        // The token is valid only while the current server time is strictly below
                        // the expiry. Equal or later triggers a refresh.
                        final long now = serverTime == -1 ? serverTime : serverTime + SystemClock.elapsedRealtime() - serverTimeElapsed;
                        if (now < expDateTime) {
                            loginCheckingComplete();
                        } else {
                            refreshLogin();
                        }
                    }
                });
    }

    /**
     * Drops any earlier refresh request first. The refresh request is only started when a stored
     * token exists.
     */
    private void refreshLogin() {
        if (this.subRefreshToken != null) {
            this.subRefreshToken.unsubscribe();
            this.subRefreshToken = null;
        }
        StorageToken storageToken = MEM_Helper.getStorageToken();
        if (storageToken != null) {
            this.subRefreshToken = MemberManager.refreshToken(storageToken.getRefreshToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        // A failed refresh ends the session instead of retrying.
                        @Override
                        public void onError(Throwable e) {
                            try {
                                logout();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String t) {
                            // The new token is stored and then read back; a null read-back is
                            // treated as a failed refresh and leads to logout.
                            MEM_Helper.setStorageToken(t);
                            if (MEM_Helper.getStorageToken() != null) {
                                loginCheckingComplete();
                            } else {
                                logout();
                            }
                        }

                        // Clears the membership session and, if a Facebook token exists, sends a
                        // DELETE of its permissions and clears the Facebook session in that
                        // request's callback. loginCheckingComplete runs at once and does not wait
                        // for the Graph request.
                        private void logout() {
                            MEM_Helper.logout();
                            final AccessToken fbToken = AccessToken.getCurrentAccessToken();
                            if (fbToken != null) {
                                new GraphRequest(fbToken, "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                                    @Override
                                    public void onCompleted(GraphResponse response) {
                                        AccessToken.setCurrentAccessToken(null);
                                        LoginManager.getInstance().logOut();
                                    }
                                }).executeAsync();
                            }
                            loginCheckingComplete();
                        }
                    });
        }
    }

    /**
     * Cancels the previous download so only the newest response updates sportDataList.
     */
    private void downloadLiveFeed() {
        if (this.subLiveFeed != null) {
            this.subLiveFeed.unsubscribe();
            this.subLiveFeed = null;
        }

        if (!this.isLoggedIn()) {
            this.liveFeedInit = true;
        } else {
            // Both the request and the JSON parsing and filtering run on the io scheduler; only
            // the subscriber runs on the main thread.
            this.subLiveFeed = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE).create(API_OntvList.class)
                    .getLiveFeed()
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<String, Observable<List<LiveFeedData>>>() {
                        @Override
                        public Observable<List<LiveFeedData>> call(String s) {
                            if (s != null) {
                                // The body is expected to be a JSON array of feed entries.
                                final LiveFeedData[] data = new Gson().fromJson(s, LiveFeedData[].class);
                                final List<LiveFeedData> tempList = new ArrayList<>();
                                final String TAG_VALUE = "true";

                                for (LiveFeedData liveFeedData : data) {
                                    // Missing channel type or pay item become empty strings, which
                                    // then fail the sport and pay-item tests without throwing.
                                    final String channelType = StringManager.optString(liveFeedData.getChannelType(), "");
                                    final String payItem = StringManager.optString(liveFeedData.getPayItem(), "");
                                    final String inApp = StringManager.optString(liveFeedData.getInApp());

                                    // filter: ontv live visible
                                    if (channelType.equalsIgnoreCase("sport") && !payItem.equalsIgnoreCase(TAG_VALUE) && inApp.equalsIgnoreCase(TAG_VALUE)) {
                                        // check stream type
                                        boolean valid = true;
                                        try {
                                            // Only the first camera's stream types are examined,
                                            // and every one of them must be m3u8. If the camera
                                            // list is missing or empty, the exception is swallowed
                                            // and valid stays true.
                                            for (String streamType : liveFeedData.getCamera().get(0).getStreamType()) {
                                                if (!streamType.equalsIgnoreCase("m3u8")) {
                                                    valid = false;
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        if (valid) {
                                            // only the first three
                                            if (tempList.size() < 3) {
                                                tempList.add(liveFeedData);
                                            }
                                        }
                                    }
                                }
                                // The filtered list is applied on the main thread in onNext.
                                return Observable.just(tempList);
                            }
                            // A null body leads to onNext(null), which empties sportDataList.
                            return Observable.just(null);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<LiveFeedData>>() {
                        @Override
                        public void onCompleted() {
                            // Runs after onNext. The fragment is not switched here; the next login
                            // check acts on the new list. The playing video's data and the player
                            // container are updated only when the list differs from the helper's
                            // previous one.
                            liveFeedInit = !isPause;
                            boolean isEqual = OntvHelper.isEqualLiveFeedDataList(previousSportDataList, sportDataList);
                            if (OntvHelper.getVideoPlaying() != null && !isEqual) {
                                OntvHelper.updateLiveFeedData(OntvHelper.getVideoPlaying().getLiveFeedData(), sportDataList);
                            }
                            if (crtFragment instanceof LivePlayerContainerFragment && !isEqual) {
                                ((LivePlayerContainerFragment)crtFragment).notifyLiveFeedDataListUpdated();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed download still marks the feed as ready, so the next login
                            // check acts on the current list, which is possibly empty.
                            liveFeedInit = !isPause;
                        }

                        @Override
                        public void onNext(List<LiveFeedData> list) {
                            liveFeedInit = !isPause;
                            // The list is cleared and refilled in place, so its reference stays the
                            // same. The helper's previous list is captured first, and onCompleted
                            // compares against it. A null body empties the list but leaves
                            // previousSportDataList from the last successful run.
                            sportDataList.clear();
                            if (list != null) {
                                sportDataList.addAll(list);
                                // The previous list is captured before the new one is stored, or
                                // onCompleted would compare the list with itself.
                                previousSportDataList = OntvHelper.getSportLiveFeedDataList();
                                OntvHelper.setSportLiveFeedDataList(sportDataList);
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing if a live player container is already present with a view. Otherwise it first
     * closes any open popup, then replaces the root content. crtFragment is assigned while the
     * transaction is built, before commit runs.
     */
    private void toPlayerFragment() {
        if (!(this.crtFragment instanceof LivePlayerContainerFragment) || this.crtFragment.getView() == null) {
            if (this.getActivity() != null) {
                // attempt
                try {
                    ((PopupFragmentContainer) this.getActivity().findViewById(R.id.popupFragsContainer)).closeFragment();
                } catch (Exception e) {
                }
            }
            // attempt
            try {
                this.getChildFragmentManager().beginTransaction()
                        .replace(this.rootContainer.getId(), this.crtFragment = new LivePlayerSportContainerFragment())
                        .commit();
            } catch (Exception e) {
            }
        }
    }

    private void toPromoFragment() {
        // The playing video is cleared even when the promo board is already showing and no swap
        // happens.
        OntvHelper.setVideoPlaying(null);
        CLog.d("setVideoPlaying", "setVideoPlaying null");
        if (!(this.crtFragment instanceof SlidingBoardFragment) || this.crtFragment.getView() == null) {
            if (this.getActivity() != null) {
                // attempt
                try {
                    ((PopupFragmentContainer) this.getActivity().findViewById(R.id.popupFragsContainer)).closeFragment();
                } catch (Exception e) {
                }
            }
            // attempt
            try {
                this.getChildFragmentManager().beginTransaction()
                        .replace(this.rootContainer.getId(), this.crtFragment = new SlidingBoardFragment())
                        .commit();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decision once a feed result exists. Entries present switch to the player. An empty list
     * switches to promo when nothing is shown yet. An empty list with the sport player shown
     * clears it and shows the alert once. For example, a feed that drops from 2 entries to 0 while
     * the player is up shows the alert, and confirming it opens the promo board. An empty list
     * while promo is shown changes nothing.
     */
    private void loginCheckingComplete() {
        this.loginChecking = false;
        if (this.liveFeedInit) {
            if (this.isLoggedIn()) {
                if (this.sportDataList.size() > 0) {
                    this.toPlayerFragment();
                } else {
                    if (this.crtFragment == null) {
                        this.toPromoFragment();
                    } else if (this.crtFragment instanceof LivePlayerSportContainerFragment && !this.alertToPromo.isShowing()) {
                        ((LivePlayerSportContainerFragment)this.crtFragment).clearCrtPlayerFragment();
                        this.alertToPromo.show();
                    }
                }
            } else {
                this.toPromoFragment();
            }
        }
    }

    /**
     * The controller is created once and reused, while each call starts a new load with the same
     * fixed arguments.
     */
    private void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), "hkontvsport");
        }
        mTranspageController.startLoadOpx("list", "395", "");
    }
}
