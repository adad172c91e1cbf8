/*
 * Holds shared, process-wide state for ONTV playback and answers lookups against the channel map
 * configuration. A screen registers itself as the VideoParent. setVideoPlaying records the current
 * item and calls back into that parent, and the notify methods forward player events to it. The
 * video queue, five category live-feed lists plus a "current" pointer, and a per-sub-channel
 * memory of the last video all live in static fields. The channel lookups each walk
 * OntvChannelMapIns.getConfig(), going main channel by main channel and then through each one's
 * sub sections. The remaining helpers format durations, parse ids, show flipcards, merge live
 * feeds and send Google Analytics screen hits.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import oncc.packages.R;
import oncc.packages.core.DimSet;
import oncc.packages.core.GlideLoader;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.OntvChannel;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.OntvChannelMapIns;
import oncc.packages.jsondata.config.ontv_channel_config.OntvChannelMap;
import oncc.packages.jsondata.config.ontv_channel_config.SubSection;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;

/**
 * All members are static, so every caller in the process reads and writes the same state; resetAll
 * is the one place that clears most of it.
 */
public class OntvHelper {
    /**
     * Public and mutable from anywhere; this class only sets it back to null in resetAll.
     */
    public static String selectedEventId;
    public static boolean selectorClicked = false;
    private static List<LiveFeedData> sportLiveFeedDataList;
    private static List<LiveFeedData> newsLiveFeedDataList;
    private static List<LiveFeedData> importLiveFeedDataList;
    private static List<LiveFeedData> otherLiveFeedDataList;
    private static List<LiveFeedData> funStarLiveFeedDataList;
    /**
     * Points at whichever category list was set most recently, or at the list given to
     * setCurrentLiveFeedDataList; it is not a separate copy.
     */
    private static List<LiveFeedData> currentLiveFeedDataList;

    /**
     * Single listener slot; when it is null, every notify method here does nothing.
     */
    private static VideoParent videoParent;
    private static VideoListItem videoPlaying;
    /**
     * Twelve-digit pattern (two-digit year, month, day, hour, minute, second) with US locale,
     * shared by every parseVideoIdToDate call.
     */
    private static final SimpleDateFormat idDateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
    /**
     * After setOntvVideoList this is either null or a non-empty copy, never an empty list.
     */
    private static List<VideoListItem> ontvVideoList = null;
    /**
     * Created lazily on the first putPreviousVideo and not cleared by resetAll, so remembered
     * videos survive a reset.
     */
    private static HashMap<String, VideoListItem> videoListItemMap;
    /**
     * Compared case-insensitively in isSupportedLiveChannel.
     */
    private static final String[] SUPPORTED_LIVE_CHANNELS = {"other", "nologin", "sport", "entertainment"};

    /**
     * One-shot flag: the first GA load method called after it is set sends a push-notification hit
     * and sets it back to false.
     */
    public static boolean isPushNotificationLive = false;

    /**
     * Leaves videoListItemMap and isPushNotificationLive untouched; everything else goes back to
     * its starting value.
     */
    public static void resetAll() {
        CLog.d("chromecast-test", "OntvHelper resetAll()");
        selectorClicked = false;
        selectedEventId = null;
        videoPlaying = null;
        videoParent = null;
        sportLiveFeedDataList = null;
        newsLiveFeedDataList = null;
        importLiveFeedDataList = null;
        otherLiveFeedDataList = null;
        funStarLiveFeedDataList = null;
        currentLiveFeedDataList = null;
        ontvVideoList = null;
    }

    /**
     * A null or empty input both end up as a null field. Before the field is dropped, the old list
     * is cleared, so a list that a caller got earlier from getOntvVideoList also becomes empty.
     */
    public static void setOntvVideoList(List<VideoListItem> inOntvVideoList) {
        if (inOntvVideoList != null && inOntvVideoList.size() > 0) {
            // Copies the input so later changes to the caller's list do not reach the stored
            // queue.
            ontvVideoList = new ArrayList<>(inOntvVideoList);
        } else {
            if (ontvVideoList != null) {
                ontvVideoList.clear();
            }
            ontvVideoList = null;
            CLog.d("chromecast-test", "OntvHelper.setOntvVideoList(null)");
        }
    }

    /**
     * Returns the internal list itself, so a caller who changes it changes the shared queue.
     */
    public static List<VideoListItem> getOntvVideoList() {
        return ontvVideoList;
    }

    /**
     * Scans the queue for the playing video's id, ignoring case. A result of 0 means either a
     * match at the first position or no match, no queue or no playing video; callers cannot tell
     * these apart. Example: with ids [a, b, c] and b playing, the result is 1.
     */
    public static int getCurrentVideoInList() {
        if (ontvVideoList != null && ontvVideoList.size() > 0 && videoPlaying != null) {

            for(int count=0; count<ontvVideoList.size(); count++) {
                if (videoPlaying.getId().equalsIgnoreCase(ontvVideoList.get(count).getId())) {
                    return count;
                }
            }
        }

        return 0;
    }

    /**
     * A null channel gives false, because equalsIgnoreCase(null) is false. "SPORT" matches the
     * "sport" entry.
     */
    public static boolean isSupportedLiveChannel(String channel) {
        for(String supportChannel: SUPPORTED_LIVE_CHANNELS) {
            if (supportChannel.equalsIgnoreCase(channel)) {
                return true;
            }
        }

        return false;
    }

    public static VideoListItem getVideoPlaying() {
        return videoPlaying;
    }

    /**
     * The field is stored before notifyVideoPlaying runs, so the parent can read the new item
     * through getVideoPlaying. Passing null clears the item and skips DimSet but still notifies.
     */
    public static void setVideoPlaying(VideoListItem inVideoPlaying) {
        videoPlaying = inVideoPlaying;

        if (inVideoPlaying != null) {
            DimSet.setDim(inVideoPlaying.getId());
        }

        notifyVideoPlaying();

        CLog.d("OntvHelper", "setVideoPlaying " + inVideoPlaying);
    }

    /**
     * Replaces any earlier parent; passing null stops all callbacks.
     */
    public static void registerParent(VideoParent videoParent) {
        OntvHelper.videoParent = videoParent;
    }

    /**
     * Sends the playing video's channel id; does nothing unless both a video and a parent are set.
     */
    public static void notifyChannelUpdate() {
        if (videoPlaying != null && videoParent != null) {
            videoParent.notifyChannelUpdate(videoPlaying.getChannelId());
        }
    }

    public static void notifyRequestNextVideo(boolean isNext) {
        if (videoParent != null) {
            videoParent.requestNextVideo(isNext);
        }
    }

    public static void notifyItvcCompleteToPlayer() {
        if (videoParent != null) {
            videoParent.notifyItvcCompleteToPlayer();
        }
    }

    private static void notifyVideoPlaying() {
        if (videoParent != null) {
            videoParent.notifyVideoPlaying();
        }
    }

    /**
     * Callback surface implemented by the registered screen. Its four methods are reached through
     * the notify methods and through setVideoPlaying.
     */
    public interface VideoParent {
        void notifyChannelUpdate(String channelId);
        void notifyItvcCompleteToPlayer();
        void notifyVideoPlaying();
        void requestNextVideo(boolean inDirectionIsNext);
    }

    /**
     * Returns the tvFeedId of the first main channel whose sub sections contain this id. The id
     * match is exact and case-sensitive. Returns "" when the config is absent or nothing matches.
     */
    public static String getMainTvChannel(String subChannelId) {
        OntvChannelMap[] channelMapConfig = OntvChannelMapIns.getConfig();

        if (channelMapConfig != null) {
            for (OntvChannelMap channelMap: channelMapConfig) {
                SubSection[] getSubSection = channelMap.getSubSection();

                if (getSubSection != null) {
                    for (SubSection subSection: getSubSection) {
                        if (subSection.getId() != null && subSection.getId().equals(subChannelId)) {
                            return channelMap.getTvFeedId();
                        }
                    }
                }
            }
        }

        return "";
    }

    /**
     * Returns the main channel's tvFeedId, the sub id and the array positions of both. Example: a
     * match in the third sub section of the second main channel gives i = 1 and j = 2. Returns
     * null for an empty id, a missing config or no match; null entries are skipped.
     */
    public static OntvChannel getExistingChannel(String subChannelId) {
        if (OntvChannelMapIns.getConfig() == null || TextUtils.isEmpty(subChannelId)) {
            return null;
        }

        OntvChannelMap[] originList = OntvChannelMapIns.getConfig();

        for (int i=0; i<originList.length; i++) {
            OntvChannelMap item = originList[i];

            if (item != null && item.getSubSection() != null) {
                SubSection[] subSectionList = item.getSubSection();
                for (int j=0; j<subSectionList.length; j++) {
                    SubSection subSection = subSectionList[j];

                    if (subSection != null && subSection.getId() != null && subSection.getId().equals(subChannelId)) {
                        return new OntvChannel(item.getTvFeedId(), subSection.getId(), i, j);
                    }
                }
            }
        }

        return null;
    }

    /**
     * True as soon as any sub section in any main channel has exactly this id; uses the same
     * matching rule as getMainTvChannel.
     */
    public static boolean isExistingChannel(String subChannelId) {
        OntvChannelMap[] channelMapConfig = OntvChannelMapIns.getConfig();

        if (channelMapConfig != null) {
            for (OntvChannelMap channelMap: channelMapConfig) {
                SubSection[] getSubSection = channelMap.getSubSection();

                if (getSubSection != null) {
                    for (SubSection subSection: getSubSection) {
                        if (subSection.getId() != null && subSection.getId().equals(subChannelId)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * The main channel is matched by tvFeedId ignoring case, and only the first such channel is
     * searched. The sub id must match exactly. Null entries still advance count, so the result is
     * the raw array position. Returns -1 for empty ids, a missing config or no match.
     */
    public static int getSubChannelIndexByMainChannel(String subChannelId, String mainChannelId) {
        OntvChannelMap[] channelMapConfig = OntvChannelMapIns.getConfig();

        if (channelMapConfig != null && !TextUtils.isEmpty(subChannelId) && !TextUtils.isEmpty(mainChannelId)) {
            SubSection[] getSubSection = null;

            for (OntvChannelMap channelMap: channelMapConfig) {
                if (channelMap != null && channelMap.getTvFeedId() != null && channelMap.getTvFeedId().equalsIgnoreCase(mainChannelId)) {
                    getSubSection = channelMap.getSubSection();
                    break;
                }
            }

            if (getSubSection != null) {
                int count = 0;
                for (SubSection subSection: getSubSection) {
                    if (subSection != null && subSection.getId() != null && subSection.getId().equals(subChannelId)) {
                        return count;
                    }

                    count++;
                }
            }
        }

        return -1;
    }

    /**
     * Same two-step match as getSubChannelIndexByMainChannel (main channel by tvFeedId ignoring
     * case, then exact sub id), but answers only yes or no.
     */
    public static boolean isSubChannel(String subChannelId, String channelTvFeedId) {
        OntvChannelMap[] channelMapConfig = OntvChannelMapIns.getConfig();

        if (channelMapConfig != null) {
            SubSection[] getSubSection = null;

            for (OntvChannelMap channelMap: channelMapConfig) {
                if (channelMap.getTvFeedId() != null && channelMap.getTvFeedId().equalsIgnoreCase(channelTvFeedId)) {
                    getSubSection = channelMap.getSubSection();
                    break;
                }
            }

            if (getSubSection != null) {
                for (SubSection subSection: getSubSection) {
                    if (subSection.getId() != null && subSection.getId().equals(subChannelId)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Unlike the other lookups, this one matches the main channel by getId, not by tvFeedId.
     * Example: sub sections a, b and c give "a,b,c". An empty sub-section array gives "", and a
     * null sub id is appended as "null" by StringBuilder.
     */
    public static String getSubChannels(String channelId) {
        OntvChannelMap[] channelMapConfig = OntvChannelMapIns.getConfig();

        if (channelMapConfig != null) {
            SubSection[] getSubSection = null;

            for (OntvChannelMap channelMap: channelMapConfig) {
                if (channelMap.getId().equalsIgnoreCase(channelId)) {
                    getSubSection = channelMap.getSubSection();
                    break;
                }
            }

            if (getSubSection != null) {
                StringBuilder subChannelIdList = new StringBuilder();

                for (SubSection subSection : getSubSection) {
                    if (subChannelIdList.length() > 0) {
                        subChannelIdList.append(",");
                    }

                    subChannelIdList.append(subSection.getId());
                }

                return subChannelIdList.toString();
            }
        }

        return "";
    }

    /**
     * Matches the sub id ignoring case across all main channels and returns the first hit's image
     * for the current language. A null image becomes "".
     */
    public static String getChannelImage(String subChannelId) {
        OntvChannelMap[] channelMapConfig = OntvChannelMapIns.getConfig();
        OntvChannelMap channelMap;
        SubSection[] getSubSection;

        if (channelMapConfig != null) {

            for (OntvChannelMap item : channelMapConfig) {
                channelMap = item;

                getSubSection = channelMap.getSubSection();

                if (getSubSection != null) {

                    for (SubSection subSection : getSubSection) {
                        if (subSection.getId().equalsIgnoreCase(subChannelId)) {
                            // Picks the TC image when OnccLanguage.isZhHk() is true and the SC
                            // image otherwise. The language check runs twice, once for the null
                            // test and once for the value.
                            return ((OnccLanguage.isZhHk()) ? subSection.getSectionImageTC() : subSection.getSectionImageSC()) == null ? "" :
                                    (OnccLanguage.isZhHk() ? subSection.getSectionImageTC() : subSection.getSectionImageSC());
                        }
                    }
                }
            }
        }

        return "";
    }

    /**
     * An empty or null id returns "" at once, before any config walk.
     */
    public static String getChannelIcon(String subChannelId) {
        if (TextUtils.isEmpty(subChannelId)) {
            return "";
        }

        OntvChannelMap[] channelMapConfig = OntvChannelMapIns.getConfig();
        OntvChannelMap channelMap;
        SubSection[] getSubSection;

        if (channelMapConfig != null) {

            for (OntvChannelMap item : channelMapConfig) {
                channelMap = item;

                getSubSection = channelMap.getSubSection();

                if (getSubSection != null) {

                    for (SubSection subSection : getSubSection) {
                        if (subSection.getId().equalsIgnoreCase(subChannelId)) {
                            // Uses the same language choice and null-to-"" rule as
                            // getChannelImage, applied to the icon fields.
                            return ((OnccLanguage.isZhHk()) ? subSection.getIconTC() : subSection.getIconSC()) == null ? "" :
                                    (OnccLanguage.isZhHk() ? subSection.getIconTC() : subSection.getIconSC());
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * For each main channel in array order, checks the main id first and then that channel's sub
     * ids, all ignoring case. The first hit wins, so a sub section in an earlier main channel
     * beats a main id that comes later.
     */
    public static String getChannelName(String id) {
        OntvChannelMap[] channelMapConfig = OntvChannelMapIns.getConfig();
        OntvChannelMap channelMap;
        SubSection[] getSubSection;

        if (channelMapConfig != null) {

            for (OntvChannelMap item : channelMapConfig) {
                channelMap = item;

                if (channelMap.getId().equalsIgnoreCase(id)) {
                    return channelMap.getName();
                } else {
                    getSubSection = channelMap.getSubSection();

                    if (getSubSection != null) {

                        for (SubSection subSection : getSubSection) {
                            if (subSection.getId().equalsIgnoreCase(id)) {
                                return subSection.getName();
                            }
                        }
                    }
                }
            }
        }

        return "";
    }

    /**
     * Returns the sub section's isNicam string exactly as stored, which may be null. The string
     * "false" comes back only when no sub section matches.
     */
    public static String getChannelIsNicam(String subChannelId) {
        OntvChannelMap[] channelMapConfig = OntvChannelMapIns.getConfig();
        OntvChannelMap channelMap;
        SubSection[] getSubSection;

        if (channelMapConfig != null) {

            for (OntvChannelMap mapItem : channelMapConfig) {
                channelMap = mapItem;

                getSubSection = channelMap.getSubSection();

                if (getSubSection != null) {

                    for (SubSection subSection : getSubSection) {
                        if (subSection.getId().equalsIgnoreCase(subChannelId)) {
                            return subSection.getIsNicam();
                        }
                    }
                }
            }
        }

        return "false";
    }

    /**
     * True only when the matched sub section's VIDDaytime field equals "true", ignoring case. Any
     * other value, or no match, gives false.
     */
    public static boolean shouldCheckByTime(String subChannelId) {
        OntvChannelMap[] channelMapConfig = OntvChannelMapIns.getConfig();
        OntvChannelMap channelMap;
        SubSection[] getSubSection;

        if (channelMapConfig != null) {

            for (OntvChannelMap mapItem : channelMapConfig) {
                channelMap = mapItem;

                getSubSection = channelMap.getSubSection();

                if (getSubSection != null) {

                    for (SubSection subSection : getSubSection) {
                        if (subSection.getId().equalsIgnoreCase(subChannelId)) {
                            // The ternary adds nothing; the equalsIgnoreCase result alone is
                            // returned.
                            return "true".equalsIgnoreCase(subSection.getVIDDaytime()) ? true : false;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Truncates to whole seconds. Example: 3,725,000 ms is 3,725 s, which is 62 min, 1 h with 2
     * min and 5 s left, giving "1:02:05". For 65,000 ms the hours are 0, giving "1:05". Hours are
     * not limited to 24.
     */
    public static String timeFormat(long milliseconds) {
        String result = "";

        long seconds = milliseconds / 1000;
        long remainingSeconds = seconds % 60;
        long minutes = seconds / 60;
        long remainingMinutes = minutes % 60;
        long hours = minutes / 60;

        if (hours > 0) {
            result = String.format(Locale.US, "%01d:%02d:%02d", hours, remainingMinutes, remainingSeconds);
        } else {
            result = String.format(Locale.US, "%01d:%02d", remainingMinutes, remainingSeconds);
        }

        return result;
    }

    /**
     * Needs at least three "-"-separated parts, or it returns null; a null id also gives null.
     * Letters are stripped from the first part and the second part is appended, so six digits plus
     * six digits form the twelve-digit idDateFormat input. A ParseException from the format is
     * passed to the caller.
     */
    public static Date parseVideoIdToDate(String id) throws ParseException {
        Date result = null;

        if (id != null) {
            String[] parts = id.trim().split("-");

            if (parts.length > 2) {
                String datePlaceHolderRemoved = parts[0].replaceAll("[a-zA-Z]", "");
                datePlaceHolderRemoved += parts[1];
                result = idDateFormat.parse(datePlaceHolderRemoved);
            }
        }

        return result;
    }

    /**
     * With data, loads the TC or SC flipcard by language, using R.drawable.empty as the
     * placeholder, and shows the view. Without data, hides it. A null view is ignored either way.
     */
    public static void showFlipcardImage(ImageView imageView, LiveFeedData liveFeedData) {
        if (liveFeedData != null) {
            if (imageView != null) {
                if (OnccLanguage.isZhHk()) {
                    GlideLoader.loadThumbnail_dynamicSize(imageView, liveFeedData.getFlipcardTc(), R.drawable.empty, null);
                } else {
                    GlideLoader.loadThumbnail_dynamicSize(imageView, liveFeedData.getFlipcardSc(), R.drawable.empty, null);
                }

                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the first item in dst whose event id equals src's, ignoring case, then copies its
     * serialized data into src. If the first camera's signal keys differ, src's video map is
     * cleared and its channel and stream indices are reset to 0 before that copy. Any exception,
     * such as a null list or an empty camera list, is printed and dropped, and src may then be
     * left partly changed.
     */
    public static void updateLiveFeedData(LiveFeedData src, List<LiveFeedData> dst) {
        try {
            for (LiveFeedData item: dst) {
                LiveFeedData liveFeedData = item;

                if (liveFeedData.getEventId().equalsIgnoreCase(src.getEventId())) {

                    if (!isEqualSignalKeys(liveFeedData.getCamera().get(0).getSignalKey(), src.getCamera().get(0).getSignalKey())) {
                        src.setVideoMap(null);
                        src.setCrtChannel(0);
                        src.setCrtStream(0);
                    }

                    src.updateSerializedData(liveFeedData);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares Gson JSON of both lists, ignoring case. Two null lists both serialize to "null" and
     * count as equal.
     */
    public static boolean isEqualLiveFeedDataList(List<LiveFeedData> src, List<LiveFeedData> dst) {
        Gson gson = new Gson();
        return gson.toJson(src).equalsIgnoreCase(gson.toJson(dst));
    }

    /**
     * Order matters and case does not. Example: [A, b] equals [a, B] but not [b, a]. Lists of
     * different sizes return false before any key is compared.
     */
    public static boolean isEqualSignalKeys(List<String> src, List<String> dst) {
        if (src.size() != dst.size()) {
            return false;
        }

        int counter = 0;
        for (String key: src) {

            if (!key.equalsIgnoreCase(dst.get(counter))) {
                return false;
            }

            counter++;
        }

        return true;
    }

    // transmit 5 list
    public static List<LiveFeedData> getSportLiveFeedDataList() {
        return sportLiveFeedDataList;
    }

    /**
     * Each category setter also repoints currentLiveFeedDataList, so whichever setter runs last
     * decides the current list.
     */
    public static void setSportLiveFeedDataList(List<LiveFeedData> sportLiveFeedDataList) {
        OntvHelper.sportLiveFeedDataList = sportLiveFeedDataList;
        currentLiveFeedDataList = sportLiveFeedDataList;
    }

    public static List<LiveFeedData> getNewsLiveFeedDataList() {
        return newsLiveFeedDataList;
    }

    public static void setNewsLiveFeedDataList(List<LiveFeedData> newsLiveFeedDataList) {
        OntvHelper.newsLiveFeedDataList = newsLiveFeedDataList;
        currentLiveFeedDataList = newsLiveFeedDataList;
    }

    public static List<LiveFeedData> getImportLiveFeedDataList() {
        return importLiveFeedDataList;
    }

    public static void setImportLiveFeedDataList(List<LiveFeedData> importLiveFeedDataList) {
        OntvHelper.importLiveFeedDataList = importLiveFeedDataList;
        currentLiveFeedDataList = importLiveFeedDataList;
    }

    public static List<LiveFeedData> getOtherLiveFeedDataList() {
        return otherLiveFeedDataList;
    }

    public static void setOtherLiveFeedDataList(List<LiveFeedData> otherLiveFeedDataList) {
        OntvHelper.otherLiveFeedDataList = otherLiveFeedDataList;
        currentLiveFeedDataList = otherLiveFeedDataList;
    }

    public static List<LiveFeedData> getFunStarLiveFeedDataList() {
        return funStarLiveFeedDataList;
    }

    public static void setFunStarLiveFeedDataList(List<LiveFeedData> funStarLiveFeedDataList) {
        OntvHelper.funStarLiveFeedDataList = funStarLiveFeedDataList;
        currentLiveFeedDataList = funStarLiveFeedDataList;
    }

    /**
     * Changes only the current pointer; the five category lists keep their values.
     */
    public static void setCurrentLiveFeedDataList(List<LiveFeedData> currentLiveFeedDataList) {
        OntvHelper.currentLiveFeedDataList = currentLiveFeedDataList;
    }

    public static List<LiveFeedData> getCurrentLiveFeedDataList() {
        return currentLiveFeedDataList;
    }

    /**
     * When the push flag is set, it is cleared before the hit is sent, so the flag is spent even
     * if building the hit throws. Any exception, such as a camera or title list that is empty, is
     * swallowed and no hit is sent.
     */
    public static void loadFunStarLiveUrchinGa(Context context, LiveFeedData liveFeedData) {
        try {
            if (isPushNotificationLive) {
                isPushNotificationLive = false;
                GaHandler.gaUrchin_screenName(context,
                        "/push_notification/funstar/event/" + liveFeedData.getEventId(),
                        "繽FUN星網_直播_" + liveFeedData.getCamera().get(0).getTitle().get(0),
                        "Push Notification FunStar Overview",
                        GaHandler.getGaCatLocal("推播通知"),
                        "Finish loading",
                        liveFeedData.getEventId());
            } else {
                GaHandler.gaUrchin_screenName(context,
                        "/funstar/funlive/event/" + liveFeedData.getEventId(),
                        "繽FUN星網_繽FUNLIVE_直播_" + liveFeedData.getCamera().get(0).getTitle().get(0),
                        "Fun Live",
                        GaHandler.getGaCatLocal("直播"),
                        "Finish loading",
                        liveFeedData.getEventId());
            }
        } catch (Exception e) {

        }
    }

    /**
     * In the non-push path, the GA category comes from the first camera's first title rather than
     * a fixed label.
     */
    public static void loadImportantLiveUrchinGa(Context context, LiveFeedData liveFeedData) {
        try {
            if (isPushNotificationLive) {
                isPushNotificationLive = false;
                GaHandler.gaUrchin_screenName(context,
                        "/push_notification/news/event/" + liveFeedData.getEventId(),
                        "港澳新聞_直播_" + liveFeedData.getCamera().get(0).getTitle().get(0),
                        "Push Notification HK Breaking News",
                        GaHandler.getGaCatLocal("推播通知"),
                        "Finish loading",
                        liveFeedData.getEventId());
            } else {
                GaHandler.gaUrchin_screenName(context,
                        "/hk/important_live/event/" + liveFeedData.getEventId(),
                        "港澳新聞_直播_重要直播_" + liveFeedData.getCamera().get(0).getTitle().get(0),
                        "Important Live",
                        GaHandler.getGaCatLocal(liveFeedData.getCamera().get(0).getTitle().get(0)),
                        "Finish loading",
                        liveFeedData.getEventId());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same flow as loadImportantLiveUrchinGa; only the non-push path, title prefix and screen name
     * differ.
     */
    public static void loadOtherLiveUrchinGa(Context context, LiveFeedData liveFeedData) {
        try {
            if (isPushNotificationLive) {
                isPushNotificationLive = false;
                GaHandler.gaUrchin_screenName(context,
                        "/push_notification/news/event/" + liveFeedData.getEventId(),
                        "港澳新聞_直播_" + liveFeedData.getCamera().get(0).getTitle().get(0),
                        "Push Notification HK Breaking News",
                        GaHandler.getGaCatLocal("推播通知"),
                        "Finish loading",
                        liveFeedData.getEventId());
            } else {
                GaHandler.gaUrchin_screenName(context,
                        "/hk/other_live/event/" + liveFeedData.getEventId(),
                        "港澳新聞_直播_其他直播_" + liveFeedData.getCamera().get(0).getTitle().get(0),
                        "Others Live",
                        GaHandler.getGaCatLocal(liveFeedData.getCamera().get(0).getTitle().get(0)),
                        "Finish loading",
                        liveFeedData.getEventId());
            }
        } catch (Exception e) {

        }
    }

    /**
     * In the non-push path, the last argument is a fixed label rather than the event id used by
     * the other load methods.
     */
    public static void loadSportLiveUrchinGa(Context context, LiveFeedData liveFeedData) {
        try {
            if (isPushNotificationLive) {
                isPushNotificationLive = false;
                GaHandler.gaUrchin_screenName(context,
                        "/push_notification/sports/event/" + liveFeedData.getEventId(),
                        "體波_直播_" + liveFeedData.getCamera().get(0).getTitle().get(0),
                        "Push Notification Sports Overview",
                        GaHandler.getGaCatLocal("推播通知"),
                        "Finish loading",
                        liveFeedData.getEventId());
            } else {
                GaHandler.gaUrchin_screenName(context,
                        "/sports/sports_live/event/" + liveFeedData.getEventId(),
                        "體波_體波直播_" + liveFeedData.getCamera().get(0).getTitle().get(0),
                        "Sports Live",
                        GaHandler.getGaCatLocal(liveFeedData.getCamera().get(0).getTitle().get(0)),
                        "Finish loading",
                        "體波直播");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Storing again for the same sub id replaces the earlier video. A null video may be stored;
     * getPreviousVideo then returns null for that id.
     */
    public static void putPreviousVideo(String subChannelId, VideoListItem video) {
        if (videoListItemMap == null) {
            videoListItemMap = new HashMap<>();
        }

        videoListItemMap.put(subChannelId, video);
    }

    /**
     * Returns null for an empty id, when nothing has been stored yet, or when the stored value is
     * null.
     */
    public static VideoListItem getPreviousVideo(String subChannelId) {
        if (!TextUtils.isEmpty(subChannelId) && videoListItemMap != null && videoListItemMap.get(subChannelId) != null) {
            return videoListItemMap.get(subChannelId);
        }

        return null;
    }

    /**
     * Removes only a non-null entry, so a null value stored under a valid id stays in the map.
     */
    public static void clearPreviousVideo(String subChannelId) {
        if (!TextUtils.isEmpty(subChannelId) && videoListItemMap != null && videoListItemMap.get(subChannelId) != null) {
            videoListItemMap.remove(subChannelId);
        }
    }
}
