/*
 * Shows video items in a RecyclerView list. Each item gets a cached thumbnail frame view, and a
 * tap or auto-play adds a player fragment to that frame. Both caches use one key: video path, then
 * cn path, then adapter position. onBindViewHolder reuses or inflates the frame, and
 * loadPlayerFragment builds the player's arguments and commits it into the frame once the frame is
 * attached. The host passes lifecycle, visibility and teardown calls on to every cached player,
 * and onPlayBtnClicked pauses every player except the one that was tapped.
 */
package oncc.packages.viewholder;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.FullSearchSectionCodeMap;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.BaseContentListFragment;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.newslist.VideoGroups;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.bean.ContentVideo;

/**
 * Implements PlaybackListener because each player created here registers this provider through
 * setPlaybackListener(this) and reports play-button taps back to it.
 */
public class ContentVideoViewProvider extends ItemViewProvider<ContentVideo, ContentVideoViewProvider.ViewHolder> implements OntvPlayerFragment2.PlaybackListener {
    private static final String TAG = "ContentVideoViewProvider";
    /**
     * Players created so far, keyed like playerFragmentViewMap. Entries are only added while a
     * frame view exists for the key, and are removed only on a failed deferred commit or in
     * clearAllPlayerFragments.
     */
    private Map<String, OntvPlayerFragment2> playerFragmentMap = new HashMap<>();
    /**
     * Frame views kept across rebinds, so an item that scrolls back into view gets the same frame,
     * and any player inside it, instead of a new thumbnail.
     */
    private Map<String, View> playerFragmentViewMap = new HashMap<>();
    private Fragment fragment;
    private ThemeManager themeManager;
    private ContentMenuDataInterface menuDataInterface;
    private ContentPageViaType contentPageViaType;
    private FragmentManager fragmentManager;
    private String sectionCode = "";
    /**
     * Pending auto-play target, set by the most recent auto-play item bound. toAutoPlayVideo
     * consumes it and clears it.
     */
    private String autoPlayVideoKey;
    private ContentVideo autoPlayVideoContentVideo;
    /**
     * When false, a hit count of -1 hides the count label instead of showing zero.
     */
    private boolean isFetchVideoCount = false;
    private OnShareListener onShareListener;
    private OnContenVideoChangeListener onContenVideoListener;

    /**
     * The fragment supplies the activity intent and the visibility state; fragmentManager runs
     * every player transaction.
     */
    public ContentVideoViewProvider(Fragment fragment, ThemeManager themeManager, ContentMenuDataInterface menuDataInterface,
                                    FragmentManager fragmentManager) {

        this.fragment = fragment;
        this.themeManager = themeManager;
        this.menuDataInterface = menuDataInterface;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        // Inflated with attachToRoot false because RecyclerView adds the item view to the parent
        // itself.
        return new ViewHolder(inflater.inflate(R.layout.content_list_item_video, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ContentVideo item) {
        // Example: path "a", cn path "b", position 3 gives "ab3". A null path appears as "null" in
        // the key. The position is part of the key, so the same video at two positions gets two
        // frames and two players.
        String key = item.getVideoPath() + item.getVideoPath_cn() + holder.getBindingAdapterPosition();
        // Runs before the early return so the count still refreshes on a nicam-triggered rebind.
        setHitCount(holder, item);

        // The nicam setting listener in loadPlayerFragment sets this flag. It is consumed once,
        // and this bind leaves the container untouched so the current frame and player stay in
        // place.
        if (item.isNicamLanguageChange) {
            item.isNicamLanguageChange = false;
            return;
        }

        View playerFragmentView = playerFragmentViewMap.get(key);

        // Only records the target here. Loading happens at the end of this bind if the host is
        // visible, or later through toAutoPlayVideo.
        if (item.isAutoPlay()) {
            autoPlayVideoKey = key;
            autoPlayVideoContentVideo = item;
        }

        // A view can have only one parent. If the cached frame still sits in a recycled holder's
        // container, that container is emptied first; otherwise addView would throw
        // IllegalStateException.
        if (playerFragmentView != null) {
            if (playerFragmentView.getParent() != holder.videoThumbnailContainer) {
                holder.videoThumbnailContainer.removeAllViews();
                if (playerFragmentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) playerFragmentView.getParent()).removeAllViews();
                }
                holder.videoThumbnailContainer.addView(playerFragmentView);
            }

        } else {
            // No frame is cached for this key yet, so a new one is built with thumbnail, nicam
            // icon and play icon, then cached.
            View rootView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.layout_content_video_player_frame_item, null);

            FrameLayout playerFrame = rootView.findViewById(R.id.playerFrame);
            ImageView videoThumbnail = rootView.findViewById(R.id.videoThumbnail);
            ImageView nicamIcon = rootView.findViewById(R.id.nicamIcon);
            ImageView playIcon = rootView.findViewById(R.id.playIcon);
            if (videoThumbnail != null) {
                // Sets the thumbnail to a 16:9 height based on screen width. For example, width
                // 1080 gives 1080 / 16 = 67.5, times 9 = 607.5, truncated to 607.
                videoThumbnail.getLayoutParams().height = (int) ((App.getInstance().getScreenWidth() / 16.0) * 9.0);
                GlideLoader.loadImageStaticByRatio(holder.itemView.getContext(), item.getVideoThumbnailPath(), videoThumbnail, R.drawable.preload_16x9, 16, 9, GlideLoader.ImagePosition.CENTER);

                // A tap creates the player lazily, using the key and item captured by this bind.
                videoThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPlayerFragment(key, item);
                    }
                });
            }
            if (nicamIcon != null) {
                if (OnccLanguage.isZhHk()) {
                    GlideLoader.loadThumbnail(nicamIcon, R.drawable.nicam_icon_tc, R.drawable.empty);
                } else {
                    GlideLoader.loadThumbnail(nicamIcon, R.drawable.nicam_icon_sc, R.drawable.empty);
                }
                // The icon shows only when a cn video path exists, meaning a second language track
                // can be chosen.
                if (item.getVideoPath_cn() == null || item.getVideoPath_cn().isEmpty()) {
                    nicamIcon.setVisibility(View.GONE);
                } else {
                    nicamIcon.setVisibility(View.VISIBLE);
                }
            }
            if (playIcon != null && themeManager != null) {
                playIcon.setImageResource(themeManager.getPlayIcon());
            }

            playerFragmentViewMap.remove(key);
            playerFragmentViewMap.put(key, rootView);
            CLog.d(TAG, "playerFragmentViewMap put: " + playerFrame + ", key" + key);
            // Clears whatever frame an earlier bind left in this recycled holder before adding the
            // new one.
            holder.videoThumbnailContainer.removeAllViews();
            holder.videoThumbnailContainer.addView(rootView);
        }

        // Auto-play only starts when the host is a BaseContentListFragment that reports itself
        // visible. Otherwise the pending target waits for a later toAutoPlayVideo call.
        boolean isCanShowPlayer = false;
        if (fragment instanceof BaseContentListFragment && ((BaseContentListFragment) fragment).isVisibleToUser()) {
            isCanShowPlayer = true;
        }

        if (item.isAutoPlay() && isCanShowPlayer) {
            toAutoPlayVideo();
        }
    }


    /**
     * Hides the label first, then shows it only when App accepts the create time and AppUtils
     * accepts the count. An exception ends the method with whatever visibility was last set.
     */
    void setHitCount(ViewHolder holder, ContentVideo item) {
        holder.tvHitCount.setVisibility(View.GONE);
        if (item != null) {
            if (item.videoData != null) {
                try {
                    VideoData videoData = item.videoData;
                    if (videoData != null) {
                        String vcreateTime = videoData.getVcreateTime();
                        int vHit = videoData.getHitCount();
                        if (!isFetchVideoCount && vHit == -1){
                            holder.tvHitCount.setVisibility(View.GONE);
                            return;
                        }
                        // Negative counts are clamped, for example -5 becomes 0. A count of -1
                        // only reaches this line when isFetchVideoCount is true.
                        if (vHit <= 0) vHit = 0;
                        if (App.getInstance().isShowOntvVideoHitCount(vcreateTime)
                                && AppUtils.isShowVideoViewCount(vHit)) {
                            holder.tvHitCount.setVisibility(View.VISIBLE);
                            holder.tvHitCount.setText(AppUtils.getVideoViewCountText(vHit));
                        } else {
                            holder.tvHitCount.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Returns with no effect if the fragment, its activity or the item is missing. A player is
     * created only when none exists for the key, so tapping an item that already has a player adds
     * nothing.
     */
    private void loadPlayerFragment(String key, ContentVideo item) {

        if (fragment == null || fragment.getActivity() == null || item == null) {
            return;
        }

        VideoListItem videoListItem = new VideoListItem();
        videoListItem.setVideoThumbnail(item.getVideoThumbnailPath());
        videoListItem.setVideoPathHk(item.getVideoPath());
        videoListItem.setVideoPathCn(item.getVideoPath_cn());
        videoListItem.setShareLink(item.getShareLink());
        videoListItem.setTitle(item.getTitle());
        videoListItem.setSection(item.getSection());
        videoListItem.setArticleId(item.getArticleId());
        videoListItem.setCreateTime(item.getVcreateTime());
        videoListItem.setId(item.getVideoId());
        videoListItem.setIdCn(item.getVideoId_cn());

        // Fills channel id and name from the first video group, if there is one.
        setUrchinChannelLog(item, videoListItem);

        if (playerFragmentMap.get(key) == null) {
            // These argument keys are read by OntvPlayerFragment2. The video itself travels as the
            // JSON string under "vItem".
            Bundle bundle = new Bundle();
            bundle.putInt("controllerId", R.layout.player_controller_archive);
            bundle.putInt("parentContainerId", R.id.playerFrame);
            bundle.putString("urchinType", "news");
            bundle.putBoolean("autoPlay", item.isAutoPlay());
            bundle.putBoolean("autoPlayOnCreate", true);
            bundle.putBoolean("showCaption", false);
            bundle.putBoolean("showBackButton", false);
            bundle.putBoolean("alwaysShowItvc", true);
            bundle.putBoolean("hideControlPanelOnCreate", true);
            bundle.putBoolean("exitFullscreenOnEnd", true);
            bundle.putString("itvcZoneId", item.getZoneId());
            bundle.putBoolean("INTENT_FROM_CONTENT_VIDEO_PROVIDER", true);
            bundle.putString("vItem", new Gson().toJson(videoListItem));

            // tag
            String gaScreenName = "";
            String urchinTag = "";
            String urchinContent = "";

            // Tracking labels: a push-notification launch uses fixed labels plus the title.
            // Otherwise a full-search entry maps sectionCode, and any other entry uses the menu
            // data. Missing sources leave empty strings. With no intent extras, no tracking keys
            // and no section are put at all.
            Activity activity = fragment.getActivity();
            Bundle intentExtras = activity.getIntent().getExtras();
            if (intentExtras != null) {
                if (intentExtras.getBoolean("frompush", false)) {
                    bundle.putString("gaScreenName", "Push Notification");
                    bundle.putString("urchinTag", "/push_notification");
                    bundle.putString("urchinContent", item.getTitle());
                } else {
                    if (contentPageViaType != null
                            && (contentPageViaType.isViaFullSearch() || contentPageViaType.isViaFullSearchContent())) {
                        urchinContent = FullSearchSectionCodeMap.getUrchinContent(sectionCode);
                        urchinTag = FullSearchSectionCodeMap.getUrchinTag(sectionCode);
                        gaScreenName = FullSearchSectionCodeMap.getGaScreenName(sectionCode);
                    } else {
                        if (menuDataInterface != null) {
                            if (menuDataInterface.getMenuData() != null) {
                                urchinContent = menuDataInterface.getMenuData().urchin_content;
                                urchinTag = menuDataInterface.getMenuData().urchin_tag;
                                gaScreenName = menuDataInterface.getMenuData().ga_screenName;
                            }
                        }
                    }

                    bundle.putString("gaScreenName", gaScreenName);
                    bundle.putString("urchinTag", urchinTag);
                    bundle.putString("urchinContent", urchinContent);
                }

                // Comes from the activity intent's "sectioncode" extra, not from the sectionCode
                // field.
                bundle.putString("section", intentExtras.getString("sectioncode"));
            }
            OntvPlayerFragment2 playerFragment = new OntvPlayerFragment2();
            playerFragment.setArguments(bundle);
            playerFragment.setPlaybackListener(this);
            playerFragment.setOnShareListener(onShareListener);
            // Marks the item so its next bind returns early, keeping the player in place, then
            // notifies the change listener.
            playerFragment.setNicamSettingOnClickListener(view -> {
                if (item != null) {
                    item.isNicamLanguageChange = true;
                }
                if (onContenVideoListener != null) {
                    onContenVideoListener.onContentVideoChange(item);
                }
            });

            // If no frame is cached for the key, the player is dropped and never stored in the
            // map.
            View playerFragmentView = playerFragmentViewMap.get(key);
            if (playerFragmentView != null) {
                // Found by tag rather than by R.id.playerFrame because the next line replaces that
                // id.
                ViewGroup playerFrame = playerFragmentView.findViewWithTag("playerFrame");
                if (playerFrame != null) {
                    // The fragment manager places the player in the view with this id, and
                    // setIsVisibleOnList(RecyclerView) later finds the frame by the player's id.
                    // The id is either the item's fixed container id or a freshly generated one,
                    // depending on config.
                    playerFrame.setId(isContentVideoUseFixContainerId() ? item.getContainerId() : View.generateViewId());

                    // An attached frame takes an asynchronous replace straight away. A detached
                    // frame defers the replace until it attaches.
                    if (playerFrame.isAttachedToWindow()) {
                        fragmentManager.beginTransaction().replace(playerFrame.getId(), playerFragment).commit();
                    } else {
                        // wait until the frame is attached before placing the player in it
                        playerFrame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View view) {
                                try {
                                    // commitNow places the player at once while the frame is
                                    // attached. On failure the player is dropped from the map, so
                                    // a later tap can create it again.
                                    fragmentManager.beginTransaction().replace(playerFrame.getId(), playerFragment).commitNow();
                                } catch (Exception ex) {
                                    // On failure the listener stops listening, so later attaches
                                    // do not try the same commit again.
                                    view.removeOnAttachStateChangeListener(this);
                                    // Removes the entry only if it still holds this player, so a
                                    // newer player stored for the same key is kept.
                                    if (playerFragmentMap.get(key) == playerFragment) {
                                        playerFragmentMap.remove(key);
                                    }
                                }
                            }

                            @Override
                            public void onViewDetachedFromWindow(View view) {

                            }
                        });
                    }
                }
                // The player is stored at once, before any deferred commit has run, so a second
                // tap cannot create a duplicate.
                playerFragmentMap.remove(key);
                playerFragmentMap.put(key, playerFragment);
            }
        }
    }

    /**
     * Each player first gets the host's current visibility, then the host's onResume is forwarded
     * to it.
     */
    public void onResume() {
        if (playerFragmentMap != null) {
            for (Map.Entry<String, OntvPlayerFragment2> items : playerFragmentMap.entrySet()) {
                OntvPlayerFragment2 playerFragment = items.getValue();
                if (fragment instanceof BaseContentListFragment) {
                    playerFragment.setUserVisibleHint(((BaseContentListFragment) fragment).isVisibleToUser());
                }
                playerFragment.onResume();
            }
        }
    }

    /**
     * Same as onResume, but forwards onPause.
     */
    public void onPause() {
        if (playerFragmentMap != null) {
            for (Map.Entry<String, OntvPlayerFragment2> items : playerFragmentMap.entrySet()) {
                OntvPlayerFragment2 playerFragment = items.getValue();
                if (fragment instanceof BaseContentListFragment) {
                    playerFragment.setUserVisibleHint(((BaseContentListFragment) fragment).isVisibleToUser());
                }
                playerFragment.onPause();
            }
        }
    }

    /**
     * Calls onDestroyView on each player directly, then removes the ones that are added.
     * commitAllowingStateLoss is used so removal does not throw after the state has been saved.
     * Afterwards the cached frames are detached and both maps are emptied, so later binds inflate
     * new frames.
     */
    public void clearAllPlayerFragments() {
        if (playerFragmentMap != null) {
            for (Map.Entry<String, OntvPlayerFragment2> items : playerFragmentMap.entrySet()) {
                OntvPlayerFragment2 playerFragment = items.getValue();
                playerFragment.onDestroyView();
                if (fragmentManager != null) {
                    CLog.d(TAG, "onDestroyView: id > " + playerFragment.getId());
                    // Skips players whose commit never ran, for example those whose frame never
                    // attached.
                    if (playerFragment != null && playerFragment.isAdded()) {
                        fragmentManager.beginTransaction().remove(playerFragment).commitAllowingStateLoss();
                    }
                }
            }
            playerFragmentMap.clear();
            for (Map.Entry<String, View> items : playerFragmentViewMap.entrySet()) {
                View playerFragmentView = items.getValue();
                if (playerFragmentView != null && playerFragmentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) playerFragmentView.getParent()).removeView(playerFragmentView);
                }
            }
            playerFragmentViewMap.clear();
        }
    }

    /**
     * Works only with a LinearLayoutManager and does nothing otherwise. Each player is searched
     * for among the attached children by its container id, and its visibility comes from the local
     * visible rect.
     */
    public void setIsVisibleOnList(RecyclerView list) {
        LinearLayoutManager layoutManager = null;
        if (list.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) list.getLayoutManager();
        }

        if (playerFragmentMap != null && layoutManager != null) {
            for (Map.Entry<String, OntvPlayerFragment2> items : playerFragmentMap.entrySet()) {
                OntvPlayerFragment2 playerFragment = items.getValue();
                boolean isFound = false;
                for (int i = 0; i < layoutManager.getChildCount(); i++) {
                    try {
                        View childView = layoutManager.getChildAt(i).findViewById(playerFragment.getId());
                        if (childView != null) {
                            Rect itemRect = new Rect();
                            childView.getLocalVisibleRect(itemRect);
                            double itemHeight = childView.getHeight();
                            // Example: height 600 with a visible rect from 0 to 350 gives 350 /
                            // 600 * 100 = 58.3, truncated to 58, which is over 50, so the player
                            // counts as visible. A rect from 0 to 300 gives exactly 50, so it does
                            // not.
                            boolean isPartiallyVisible = itemRect.top >= 0 && itemRect.bottom >= 0 &&
                                    itemRect.top <= itemHeight && itemRect.bottom <= itemHeight;
                            double vHeight = Math.abs(itemRect.bottom - itemRect.top);
                            double visibleRatio = (vHeight / itemHeight) * 100f;
                            double roundedVisibleRatio = Math.min(100, visibleRatio);
                            // visible when more than half of the player is on screen
                            playerFragment.setIsVisibleOnList(isPartiallyVisible && (int) roundedVisibleRatio > 50);
                            isFound = true;
                        }
                    } catch (Exception e) {

                    }
                }
                // A player whose frame is not among the attached children is marked not visible.
                if (!isFound) {
                    playerFragment.setIsVisibleOnList(false);
                }
            }
        }
    }

    /**
     * Sends the same visibility flag to every cached player, without checking positions.
     */
    public void setIsVisibleOnList(boolean isVisible) {
        if (playerFragmentMap != null) {
            for (Map.Entry<String, OntvPlayerFragment2> items : playerFragmentMap.entrySet()) {
                OntvPlayerFragment2 playerFragment = items.getValue();
                playerFragment.setIsVisibleOnList(isVisible);
            }
        }
    }

    /**
     * Forwards the host's user-visible hint to every cached player.
     */
    public void setUserVisibleHit(boolean isVisibleToUser) {
        if (playerFragmentMap != null) {
            for (Map.Entry<String, OntvPlayerFragment2> items : playerFragmentMap.entrySet()) {
                OntvPlayerFragment2 playerFragment = items.getValue();
                playerFragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * Every other player loses its cast callbacks and is paused as if by the user. The tapped
     * player gets cast callbacks only if it is in the map.
     */
    @Override
    public void onPlayBtnClicked(OntvPlayerFragment2 currentPlayer) {
        if (playerFragmentMap != null) {
            OntvPlayerFragment2 activeFragment = null;
            for (Map.Entry<String, OntvPlayerFragment2> items : playerFragmentMap.entrySet()) {
                OntvPlayerFragment2 playerFragment = items.getValue();
                if (playerFragment != currentPlayer) {
                    playerFragment.removeCastCallbacks();
                    playerFragment.pauseByUser();
                } else {
                    activeFragment = playerFragment;
                }
            }

            if (activeFragment != null) {
                activeFragment.addCastCallbacks();
            }
        }
    }

    /**
     * Runs at most once per pending target. The target is cleared even when loadPlayerFragment
     * returns early or finds a player already created.
     */
    public void toAutoPlayVideo() {
        if (autoPlayVideoKey != null && autoPlayVideoContentVideo != null) {
            loadPlayerFragment(autoPlayVideoKey, autoPlayVideoContentVideo);
            autoPlayVideoKey = null;
            autoPlayVideoContentVideo = null;
        }
    }

    public void setContentPageViaType(ContentPageViaType contentPageViaType) {
        this.contentPageViaType = contentPageViaType;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public void setOnContenVideoChangeListener(OnContenVideoChangeListener onContenVideoListener) {
        this.onContenVideoListener = onContenVideoListener;
    }

    /**
     * Only affects binds that happen after this call; labels already shown stay as they are.
     */
    public void setIsFetchVideoCount(boolean isFetchVideoCount) {
        this.isFetchVideoCount = isFetchVideoCount;
    }

    public void setOnShareListener(OnShareListener listener) {
        this.onShareListener = listener;
    }

    /**
     * Returns false when the config or its news config is missing.
     */
    public boolean isContentVideoUseFixContainerId() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) {
            return BasicConfigIns.getConfig().getNewsConfig().isContentVideoUseFixContainerId();
        }
        return false;
    }

    /**
     * Holds the container that receives a cached frame view, and the hit-count label.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup videoThumbnailContainer;
        private TextView tvHitCount;

        ViewHolder(View itemView) {
            super(itemView);
            videoThumbnailContainer = itemView.findViewById(R.id.videoThumbnailContainer);
            tvHitCount = itemView.findViewById(R.id.tvHitCount);
        }
    }

    /**
     * Exceptions are ignored, so missing or malformed group data just leaves the channel fields
     * unset.
     */
    void setUrchinChannelLog(ContentVideo item, VideoListItem videoListItem) {
        try {
            if (item != null && videoListItem != null) {
                if (item.getVideoData() != null) {
                    if (AppUtils.isValidList(item.getVideoData().getVideoGroups())) {
                        videoListItem.setUrchinChannelId(((VideoGroups) item.getVideoData().getVideoGroups().get(0)).getVgId());
                        videoListItem.setUrchinChannelName(((VideoGroups) item.getVideoData().getVideoGroups().get(0)).getVgName());
                    }
                }
            }
        }catch (Exception ex){

        }
    }

    /**
     * Passed to every newly created player through setOnShareListener.
     */
    public interface OnShareListener {
        void onShare();
    }

    /**
     * Called after a player's nicam setting is tapped, with the item that was marked for the
     * early-return bind.
     */
    public interface OnContenVideoChangeListener {
        void onContentVideoChange(ContentVideo contentVideo);
    }
}
