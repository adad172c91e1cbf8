/*
 * Finds one channel video whose id carries a given date and shows it in an inline player inside a
 * list container. loadVideoXml chains three requests on an io thread: banner JSON into vcImage,
 * the channel XML, then a Nicam JS lookup across the videos' creation-date range. The matching
 * item reaches the main thread and triggers inflateView. inflateView fills fragmentContainer,
 * wires a toggle button that shows or hides the player fragment, and registers this object with
 * OntvHelper as the video parent. The host forwards list visibility, onPause, onResume and release
 * so the player follows the screen.
 */
package oncc.packages.custom_view.video_comm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import oncc.packages.R;
import oncc.packages.common.JsonForceListManager;
import oncc.packages.core.App;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.GlideLoader;
import oncc.packages.drawerfragment_bkn.ontvRevamp.TvApi;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.VideoAutoPlayHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.TvVideo;
import oncc.packages.jsondata.videolist.VideoXmlResult;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoCommManager implements OntvHelper.VideoParent {
    private RecyclerView.Adapter adapter;
    /**
     * Fixed channel sent in the XML request and passed into every VideoListItem that is built.
     */
    private final String CHANNEL_ID = "478";
    private LayoutInflater inflater;
    private FragmentManager fm;
    private ViewGroup fragmentContainer;
    private Context context;
    private VideoCommImage vcImage;
    private VideoListItem videoItem;
    /**
     * Player fragment added and removed through fm, and held by at most one reference here because
     * loadPlayerFragment clears it first.
     */
    private Fragment playerFragment;
    private View rootView;
    /**
     * Running load chain, unsubscribed by release before each new load.
     */
    private Subscription sub;
    /**
     * Last visibility stored outside full screen, replayed to the player in full screen and in
     * onResume.
     */
    private boolean fragmentIsVisibleOnList = false;
    /**
     * Guards the delayed attach in loadPlayerFragment, and clearPlayerFragment resets it so a
     * pending attach made before a clear is dropped.
     */
    private boolean shouldLoad = false;

    public VideoCommManager(Context context, RecyclerView.Adapter adapter, FragmentManager fm, ViewGroup fragmentContainer) {
        this.context = context;
        this.adapter = adapter;
        this.fm = fm;
        this.fragmentContainer = fragmentContainer;
        inflater = LayoutInflater.from(context);
        sub = null;
    }

    /**
     * date is tested as a substring of the text before the first '-' in each video id. release
     * removes the current player first, and videoItem is nulled so onPause and onResume do nothing
     * until a new match arrives.
     */
    public void loadVideoXml(String date) {
        release();
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        videoItem = null;
        // The empty string only starts the chain and its value is ignored.
        sub = Observable.just("")
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // The Gson parse in doOnNext fills vcImage as a side effect, and the next
                        // flatMap throws away the string itself.
                        return RetrofitManager.getString(
                                "https://media.example/hk/proj/static/" +
                                        "videoComment/app_video_comment.js" +
                                        "?t=" + App.getInstance().getTimeStamp())
                                .doOnNext(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        vcImage = new Gson().fromJson(s, VideoCommImage.class);
                                    }
                                });
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String obj) {
                        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain())
                                .create(TvApi.class)
                                .getChannelXml(
                                        CHANNEL_ID,
                                        "1",
                                        App.getInstance().getTimeStamp());
                    }
                })
                .flatMap(new Func1<String, Observable<VideoListItem>>() {
                    @Override
                    public Observable<VideoListItem> call(final String s) {
                        // The date captured from the method argument picks which video is emitted.
                        return processNicamJs(s, date);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        return observable.delay(1, TimeUnit.SECONDS);
                    }
                })
                .subscribe(new Subscriber<VideoListItem>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // A null item means no video matched, so nothing is inflated and the container
                    // keeps its earlier contents.
                    @Override
                    public void onNext(VideoListItem vi) {
                        if (vi != null) {
                            videoItem = vi;
                            inflateView();
                        }
                    }
                });
    }

    /**
     * The first video seeds both bounds, then each positive creation time widens them, and both
     * are formatted as yyyyMMdd for the Nicam request. Example: times on two days give those two
     * days as start and end. With an empty list both stay 0 and format as the epoch day in the
     * device time zone. The first video in list order whose id matches date is emitted, and
     * otherwise null is emitted.
     */
    private Observable<VideoListItem> processNicamJs(String videoXml, final String date) {
        if (videoXml == null) {
            return Observable.just(null);
        }
        VideoXmlResult videoXmlResult = parseVideoXmlResult(videoXml);
        if (videoXmlResult != null) {
            final List<TvVideo> tvVideoList = TvVideo.getOntvVideoList_noLoadMore(videoXmlResult);

            long startTime = 0;
            long endTime = 0;
            if (tvVideoList.size() > 0) {
                startTime = App.getInstance().tsToLong(tvVideoList.get(0).getCreatetime());
                endTime = App.getInstance().tsToLong(tvVideoList.get(0).getCreatetime());
            }
            for (TvVideo item : tvVideoList) {
                long time = App.getInstance().tsToLong(item.getCreatetime());
                if (time > 0) {
                    if (time < startTime) {
                        startTime = time;
                    }
                    if (time > endTime) {
                        endTime = time;
                    }
                }
            }
            // Locale.US keeps the formatted digits ASCII whatever the device locale is.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String start = formatter.format(new Date(startTime));
            String ends = formatter.format(new Date(endTime));

            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvNicamMapDomain())
                    .create(TvApi.class)
                    .getNicamJs(start, ends)
                    .flatMap(new Func1<String, Observable<VideoListItem>>() {
                        @Override
                        public Observable<VideoListItem> call(String s) {
                            // One parsed Nicam array is shared by every VideoListItem built in the
                            // loop below.
                            NicamData[] nicamDataArr = new Gson().fromJson(s, NicamData[].class);
                            for (TvVideo item : tvVideoList) {
                                VideoListItem videoItem = new VideoListItem(
                                        CHANNEL_ID, item, nicamDataArr,
                                        IpConfigIns.getConfig().getOntvVideoDomain(),
                                        IpConfigIns.getConfig().getOntvVideoThumbnailDomain(),
                                        true);
                                if (idIsMatched(videoItem.getId(), date)) {
                                    return Observable.just(videoItem);
                                }
                            }
                            return Observable.just(null);
                        }
                    });
        }
        return Observable.just(null);
    }

    /**
     * The channel XML is converted to JSON, the three paths are passed to
     * JsonForceListManager.forceList, and then Gson maps the result. A JSONException is logged and
     * gives null, and processNicamJs turns that into a null item.
     */
    private VideoXmlResult parseVideoXmlResult(String videoXml) {
        try {
            XmlToJson converter = new XmlToJson.Builder(videoXml).build();
            JSONObject jsonObject = AppUtils.getNoEmptyStringJSONObject(converter.toJson());
            JsonForceListManager formatter = new JsonForceListManager();
            formatter.forceList("/videolist/list/video");
            formatter.forceList("/videolist/list/video/url");
            formatter.forceList("/videolist/list/video/keywordList/keyword");
            formatter.formatObject(jsonObject);
            if (jsonObject != null) {
                String jsonStr = jsonObject.toString();
                return new Gson().fromJson(jsonStr, VideoXmlResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the part before the first '-' is checked, as a substring. An id "ab-cd" matches "b" but
     * not "cd", and an id with no '-' is checked whole. A null id or any exception gives false.
     */
    private boolean idIsMatched(String id, String date) {
        if (id != null) {
            try {
                String dateId = id.split("-")[0];
                return dateId.contains(date);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Each successful load replaces the container's contents with a fresh layout and notifies the
     * adapter that the list changed. The player starts shown, and autoplay is left to
     * VideoAutoPlayHelper.
     */
    private void inflateView() {
        rootView = inflater.inflate(R.layout.inner_video_comm, fragmentContainer, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setOnClickListener(null);
        fragmentContainer.removeAllViews();
        fragmentContainer.addView(rootView);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        final ImageView toggleButton = rootView.findViewById(R.id.toggleBtn);
        final View inListContainer = rootView.findViewById(R.id.playerFrame);
        // vcImage stays null when the banner JSON parses to nothing, and the toggle image is then
        // left unloaded.
        if (vcImage != null) {
            GlideLoader.loadThumbnail(toggleButton,
                    OnccLanguage.isZhHk() ? vcImage.getAppBannerImagePathTc() : vcImage.getAppBannerImagePathSc(),
                    R.drawable.empty);
        }
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the player builds a fresh one that always autoplays and registers this
                // parent. Hiding it removes the fragment and clears the registration.
                int visibility = inListContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                inListContainer.setVisibility(visibility);
                if (inListContainer.getVisibility() == View.VISIBLE) {
                    loadPlayerFragment(videoItem, true);
                    OntvHelper.registerParent(VideoCommManager.this);
                } else {
                    clearPlayerFragment();
                    OntvHelper.registerParent(null);
                }
            }
        });
        inListContainer.setVisibility(View.VISIBLE);
        loadPlayerFragment(videoItem, VideoAutoPlayHelper.shouldAutoPlay());
        OntvHelper.registerParent(VideoCommManager.this);
    }

    /**
     * shouldLoad is set to false before anything else so a pending delayed attach is cancelled
     * even if the removal throws. A thrown exception is swallowed and skips the null reset.
     */
    private void clearPlayerFragment() {
        shouldLoad = false;
        try {
            if (playerFragment != null) {
                fm.beginTransaction()
                        .remove(playerFragment)
                        .commitAllowingStateLoss();
            }
            playerFragment = null;
        } catch (Exception e) {
        }
    }

    /**
     * Any earlier fragment is always cleared first. The new fragment gets its arguments at once
     * but is attached 500 ms later into the first child of playerFrame. If playerFrame has no
     * child, or that child cannot be found by its id under rootView, the fragment is never
     * attached.
     */
    private void loadPlayerFragment(VideoListItem videoItem, boolean autoPlay) {
        clearPlayerFragment();
        OntvHelper.setVideoPlaying(videoItem);
        Bundle bundle = new Bundle();
        bundle.putInt("controllerId", R.layout.player_controller_video_comm);
        bundle.putInt("parentContainerId", R.id.playerFrame);
        bundle.putString("urchinType", "ontv");

        bundle.putString("urchinTag", "/commentary");
        bundle.putString("gaScreenName", "Commentary  video");

        bundle.putString("section", "");
        bundle.putBoolean("autoPlay", autoPlay);
        bundle.putBoolean("showCaption", false);
        bundle.putBoolean("hideControlPanelOnCreate", true);
        bundle.putBoolean("disableItvc", true);

        playerFragment = new OntvPlayerFragment2();
        playerFragment.setArguments(bundle);
        try {
            ViewGroup vg = rootView.findViewById(R.id.playerFrame);
            // shouldLoad becomes true only here, so clearPlayerFragment can cancel the posted
            // attach.
            if (vg != null && vg.getChildCount() > 0) {
                shouldLoad = true;
                final View playerContainerView = vg.getChildAt(0);
                if (rootView.findViewById(playerContainerView.getId()) != null) {
                    // Attach the player later; skipped if cleared meanwhile
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shouldLoad) {
                                fm.beginTransaction()
                                        .replace(playerContainerView.getId(), playerFragment)
                                        .commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * This needs a created player view. In full screen the argument is ignored and the stored
     * value is replayed unchanged. Otherwise true is forwarded only on a change from not visible,
     * and false is always forwarded. Example: true, true, false forwards true, nothing, then
     * false.
     */
    public void setIsVisibleOnList(boolean visible) {
        if (rootView != null && playerFragment != null && playerFragment.getView() != null) {
            if (playerFragment.getActivity() instanceof FullScreenToggleListener &&
                    ((FullScreenToggleListener) playerFragment.getActivity()).isFullScreen()) {
                ((OntvPlayerFragment2) playerFragment).setIsVisibleOnList(fragmentIsVisibleOnList);
            } else {
                if (!fragmentIsVisibleOnList && visible) {
                    ((OntvPlayerFragment2) playerFragment).setIsVisibleOnList(true);
                } else if (!visible) {
                    ((OntvPlayerFragment2) playerFragment).setIsVisibleOnList(false);
                }
                fragmentIsVisibleOnList = visible;
            }
        }
    }

    /**
     * Hides the player but leaves fragmentIsVisibleOnList as it was, so onResume can restore the
     * earlier state.
     */
    public void onPause() {
        if (videoItem != null) {
            if (playerFragment != null && playerFragment.getView() != null) {
                ((OntvPlayerFragment2) playerFragment).setIsVisibleOnList(false);
            }
        }
    }

    /**
     * Registers again as parent and playing item. If the player view is gone, a new player is
     * loaded under the autoplay setting.
     */
    public void onResume() {
        if (videoItem != null) {
            OntvHelper.registerParent(this);
            OntvHelper.setVideoPlaying(videoItem);
            if (playerFragment != null && playerFragment.getView() != null) {
                ((OntvPlayerFragment2) playerFragment).setIsVisibleOnList(fragmentIsVisibleOnList);
            } else {
                loadPlayerFragment(videoItem, VideoAutoPlayHelper.shouldAutoPlay());
            }
        }
    }

    /**
     * Null until a matching video has been inflated.
     */
    public View getView() {
        return rootView;
    }

    /**
     * Stops any pending load and removes the player.
     */
    public void release() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        clearPlayerFragment();
    }

    @Override
    public void requestNextVideo(boolean forceNext) {
        if (context != null && rootView != null && playerFragment != null && playerFragment.getView() != null) {
            if (playerFragment instanceof OntvPlayerFragment2) {
                ((OntvPlayerFragment2) playerFragment).upBtnClick();
            }
        }
    }

    /**
     * These parent callbacks have no effect for this player.
     */
    @Override
    public void notifyItvcCompleteToPlayer() {
    }

    @Override
    public void notifyVideoPlaying() {
    }

    @Override
    public void notifyChannelUpdate(String channelId) {
    }

}
