/*
 * Fills in HK and CN video and thumbnail paths for news items whose videos carry Nicam ids. It
 * takes the article videos matched by the earlier step and sends every usable video to
 * NicamManager. It keeps vid-to-article and vid-to-video maps only for vids containing "nicam".
 * For each downloaded record, the HK and CN vids are resolved through those maps to a news item,
 * which is updated in place. The listener is notified once the download callback finishes or the
 * call throws.
 */
package oncc.packages.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oncc.packages.core.App;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.OntvNewsListJsonData;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.request.NicamManager;

public class OntvNewsNicamManager extends OntvNewsBaseManager<Void> {

    List<ArticleVideo> matchArticleVideoList;

    public OntvNewsNicamManager(List<ArticleVideo> matchArticleVideoList, OntvNewsListDataHolder holder) {
            super(holder);
        this.matchArticleVideoList = matchArticleVideoList;
    }

    @Override
    public void fetch(OnCompleteListener<Void> listener) {
        // A null list, passed by the repository when its all-video step fails, ends here at once.
        if (!AppUtils.isValidList(matchArticleVideoList)) {
            notifyListener(listener);
            return;
        }
        HashMap<String, String> vidArticleIdMap = new HashMap<>();
        HashMap<String, VideoData> vidVideoDataMap = new HashMap<>();

        List<VideoData> nicamSearchList = new ArrayList<>();
        for (ArticleVideo articleVideo : matchArticleVideoList) {
            if (articleVideo == null) continue;
            if (TextUtils.isEmpty(articleVideo.getArticleId())) continue;
            if (articleVideo.getVideoData() == null) continue;
            for (VideoData videoData : articleVideo.getVideoData()) {
                if (videoData == null) continue;
                if (TextUtils.isEmpty(videoData.getVid())) continue;

                // Every video with an id is searched, but only Nicam vids are kept in the maps, so
                // results for other vids are dropped in setHKCNVideoPath.
                nicamSearchList.add(videoData);
                if (videoData.getVid().toLowerCase().contains("nicam")) {
                    // The match ignores case, so a vid containing NICAM also counts; a vid seen
                    // twice keeps the entry from its last article.
                    vidVideoDataMap.put(videoData.getVid(), videoData);
                    vidArticleIdMap.put(videoData.getVid(), articleVideo.getArticleId());
                }
            }
        }
        if (!AppUtils.isValidList(nicamSearchList)) {
            notifyListener(listener);
            return;
        }
        try {
            new NicamManager(nicamSearchList)
                    .downloadNicam(results -> {
                        // A null result list still notifies the listener, so the chain moves on
                        // without paths.
                        if (results == null) {
                            notifyListener(listener);
                            return;
                        }
                        try {
                            for (NicamData nicamData : results) {
                                if (nicamData == null)
                                    continue;
                                String vidHK = (nicamData.getHK() != null) ? nicamData.getHK().getVid() : "";
                                String vidCN = (nicamData.getCN() != null) ? nicamData.getCN().getVid() : "";

                                // A record is tried under both its HK and CN vids, so either vid
                                // can locate the article.
                                setHKCNVideoPath(vidHK, nicamData, vidArticleIdMap, vidVideoDataMap);
                                setHKCNVideoPath(vidCN, nicamData, vidArticleIdMap, vidVideoDataMap);
                            }
                        } catch (Exception ignored) {

                        }
                        notifyListener(listener);
                    });
        } catch (Exception e) {
            notifyListener(listener);
        }
    }

    void setHKCNVideoPath(String vid,
                          NicamData nicamData,
                          HashMap<String, String> vidArticleIdMap,
                          HashMap<String, VideoData> vidVideoDataMap) {
        // Vids that were not collected as Nicam vids, or that are empty, are skipped.
        if (TextUtils.isEmpty(vid)
                || nicamData == null
                || !vidArticleIdMap.containsKey(vid)
                || !vidVideoDataMap.containsKey(vid))
            return;
        String articleId = vidArticleIdMap.get(vid);
        VideoData videoData = vidVideoDataMap.get(vid);
        OntvNewsListJsonData newsItem = (getMap() != null) ? getMap().get(articleId) : null;
        if (newsItem != null) {
            // HK and CN are set in separate try blocks, so a failure on one side still lets the
            // other be written.
            try {
                if (nicamData.getHK() != null) {
                    // HK paths are stamped with the video's modify time, while CN paths use the
                    // app-wide timestamp; both are built on the HK video domain.
                    String videoTimestamp = videoData.getVmodifyTime();
                    String videoDomain = IpConfigIns.getConfig().getHkVideoDomain();
                    newsItem.setVideoPath(nicamData.getHK().getVideoPath(videoDomain, videoTimestamp));

                    String thumbnailDomain = IpConfigIns.getConfig().getHkVideoThumbnailDomain();
                    newsItem.setVideoThumbnailPath(videoData.getModifyVideoThumbnailPath(thumbnailDomain));
                }
            } catch (Exception ignored) {

            }
            try {
                if (nicamData.getCN() != null) {
                    String videoTimestamp = App.getInstance().getTimeStamp();
                    String videoDomain = IpConfigIns.getConfig().getHkVideoDomain();
                    newsItem.setVideoPath_cn(nicamData.getCN().getVideoPath(videoDomain, videoTimestamp));

                    String thumbnailDomain = IpConfigIns.getConfig().getHkVideoThumbnailDomain();
                    newsItem.setVideoThumbnailPath_cn(videoData.getModifyVideoThumbnailPath(thumbnailDomain));
                }
            } catch (Exception ignored) {

            }
        }
    }
}
