/*
 * Builds RxJava Observables for video data, using Retrofit's TvApi against domains taken from
 * IpConfigIns. XML responses are converted to JSON with XmlToJson and mapped to models by
 * OntvVideoGson. The segment list uses plain Gson JSON, and the quality map parses an HLS master
 * playlist. The channel request steps back one year at a time on error, and
 * requestRecommendChannelAndFirstVideo chains that list into a detail request for its newest
 * video. Most chains run the request on the io scheduler and deliver on the main thread.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.helper;

import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.importLiveVideo.VideoQuality;
import oncc.packages.drawerfragment_bkn.ontvRevamp.TvApi;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.OntvVideoGson;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.VideoGroup;
import oncc.packages.jsondata.videolist.VideoRecommendChannel;
import oncc.packages.jsondata.videolist.VideoSegment;
import oncc.packages.jsondata.videolist.VideoSegmentResult;
import oncc.packages.jsondata.videolist.VideoXmlResultKeyword;
import oncc.packages.jsondata.videolist.VideoXmlResultV2;
import oncc.packages.util.AppUtils;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OntvRequestHelper {

    /**
     * Number of fallback years: with 2, a channel request tries year N, then N−1, then N−2.
     */
    public static final int REQUEST_VIDEO_RETRY_LIMIT = 2;

    /**
     * Request the recommended channel and set first video to VideoRecommendChannel
     * 1. Request xml and parse (current year)
     * 2. Request the xml error and retry with previous year limit(2)
     * 3. Request the first video's detail and set it as the channel's multimedia record
     *
     * @param videoRecommendChannel [Recommended Channel data]
     * @param today_year            [Today's year for request]
     * @return [VideoRecommendChannel]
     */
    public static Observable<VideoRecommendChannel> requestRecommendChannelAndFirstVideo(VideoRecommendChannel videoRecommendChannel,
                                                                                         String today_year) {
        // The list arrives sorted newest first, so index 0 is the latest video. Its detail is
        // stored on the channel object that was passed in, and that same object is emitted. An
        // empty list makes get(0) throw, which reaches the subscriber as an error.
        return requestChannelList_ErrorRetryNextYear(videoRecommendChannel.getChannelId(), today_year, REQUEST_VIDEO_RETRY_LIMIT)
                .flatMap(new Func1<List<VideoGroup.MultiMediaRecordList.Video>, Observable<VideoRecommendChannel>>() {
                    @Override
                    public Observable<VideoRecommendChannel> call(List<VideoGroup.MultiMediaRecordList.Video> videoList) {
                        VideoGroup.MultiMediaRecordList.Video firstVideo = videoList.get(0);

                        // Convert from epoch to string date
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.US);
                        Calendar cal = Calendar.getInstance();
                        // createTime is in epoch seconds, so it is scaled to milliseconds. Setting
                        // the Calendar's zone does not change the instant; only the formatter's
                        // Hong Kong zone decides the year-and-month string, so a video near a
                        // month boundary is filed under its Hong Kong month.
                        cal.setTimeInMillis(Long.parseLong(firstVideo.getCreateTime()) * 1000/*epoch is in seconds*/);
                        cal.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
                        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
                        Date date = cal.getTime();

                        // The detail is looked up by that yyyyMM string plus the video id. No
                        // observeOn follows, so this inner result is emitted on the io thread.
                        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain())
                                .create(TvApi.class)
                                .getVideoDetail(sdf.format(date), firstVideo.getVideoId(), App.getInstance().getTimeStamp())
                                .onErrorReturn(new Func1<Throwable, String>() {
                                    @Override
                                    public String call(Throwable throwable) {
                                        return "";
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .flatMap(new Func1<String, Observable<VideoRecommendChannel>>() {
                                    @Override
                                    public Observable<VideoRecommendChannel> call(String xmlResult) {
                                        try {
                                            // Only the multimediaRecord object is mapped. A
                                            // missing object or any parse error falls through to
                                            // emitting null rather than an error, so a subscriber
                                            // can receive a null channel.
                                            JSONObject jsonObj = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(xmlResult).build().toJson());
                                            if (jsonObj != null) {
                                                String multimediaRecordString = jsonObj.getJSONObject("multimediaRecord").toString();
                                                MultimediaRecord multimediaRecord = OntvVideoGson.create().
                                                        fromJson(multimediaRecordString, MultimediaRecord.class);
                                                videoRecommendChannel.setMultimediaRecord(multimediaRecord);
                                                return Observable.just(videoRecommendChannel);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return Observable.just(null);
                                    }
                                });
                    }
                });
    }

    /**
     * [Perform retry in nested recursion]
     * - On error, request again with the previous year (with limit)
     *
     * @param channelId       [Channel Id]
     * @param today_year      [Today's year]
     * @param retryNumberLimit [Retry Time]
     * @return
     */
    public static Observable<List<VideoGroup.MultiMediaRecordList.Video>> requestChannelList_ErrorRetryNextYear(
            String channelId, String today_year, int retryNumberLimit) {
        // Starts the attempt counter at 0.
        return requestChannelList_ErrorRetryNextYear(channelId, today_year, retryNumberLimit, 0);
    }

    private static Observable<List<VideoGroup.MultiMediaRecordList.Video>> requestChannelList_ErrorRetryNextYear(
            String channelId, String today_year, int retryNumberLimit, int retryNumber) {
        // The whole fallback chain is built up front, each step one year earlier, but
        // onErrorResumeNext subscribes to a fallback only when the previous attempt errors. A
        // non-numeric year throws while the chain is being built. The last allowed attempt has no
        // fallback, so its error reaches the caller.
        if (retryNumber < retryNumberLimit) {
            return requestChannelList(channelId, today_year)
                    .onErrorResumeNext(requestChannelList_ErrorRetryNextYear(
                            channelId, String.valueOf(Integer.parseInt(today_year) - 1), retryNumberLimit, retryNumber + 1));
        }
        return requestChannelList(channelId, today_year);
    }

    /**
     * Request the video list of a channel for a year
     *
     * @param channelId
     * @param today_year
     * @return
     */
    public static Observable<List<VideoGroup.MultiMediaRecordList.Video>> requestChannelList(String channelId, String today_year) {
        // The list is created once per call and shared by every subscription of the returned
        // Observable, each emission appending to it. The year fallback gets a fresh list per year
        // because it calls this method anew.
        final List<VideoGroup.MultiMediaRecordList.Video> videoList = new ArrayList<>();
        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain())
                .create(TvApi.class)
                .getVideoChannelXml(today_year, channelId, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<List<VideoGroup.MultiMediaRecordList.Video>>>() {
                    @Override
                    public Observable<List<VideoGroup.MultiMediaRecordList.Video>> call(String xmlResult) {
                        // If parsing returns null, the dereference below throws inside flatMap and
                        // RxJava turns that into an error. An unreadable year therefore also
                        // triggers the previous-year fallback.
                        VideoXmlResultV2 videoXmlResultV2 = parseVideoXmlResultV2(xmlResult);

                        VideoGroup videoGroup = videoXmlResultV2.getVideoGroup();
                        // Sorts in place by createTime descending, parsed as int: times 100, 300
                        // and 200 become 300, 200 and 100.
                        Collections.sort(videoGroup.getMultiMediaRecordList().getVideoList(), new Comparator<VideoGroup.MultiMediaRecordList.Video>() {
                            @Override
                            public int compare(VideoGroup.MultiMediaRecordList.Video o1, VideoGroup.MultiMediaRecordList.Video o2) {
                                return Integer.parseInt(o2.getCreateTime()) - Integer.parseInt(o1.getCreateTime());
                            }
                        });
                        videoList.addAll(videoGroup.getMultiMediaRecordList().getFilteredVideoListById());
                        return Observable.just(videoList);
                    }
                });
    }

    /**
     * Parse video xml to VideoXmlResultV2 (GSON)
     *
     * @param xmlResult [xml string]
     * @return [VideoXmlResultV2]
     */
    public static VideoXmlResultV2 parseVideoXmlResultV2(String xmlResult) {
        // Returns null when the conversion yields no object or any step throws.
        VideoXmlResultV2 videoXmlResult = null;
        try {
            JSONObject obj = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(xmlResult).build().toJson());
            if (obj != null) {
                String test_data = obj.toString();
                videoXmlResult = OntvVideoGson.create().fromJson(test_data, VideoXmlResultV2.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoXmlResult;
    }


    /**
     * Same pipeline as requestChannelList but against the keyword domain and with no year
     * fallback. A failed request or a null parse ends in an error for the caller.
     */
    public static Observable<List<VideoGroup.MultiMediaRecordList.Video>> requestVideoKeywordList(String keyword, String today_year) {
        final List<VideoGroup.MultiMediaRecordList.Video> videoList = new ArrayList<>();

        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvKeywordListDomain())
                .create(TvApi.class)
                .getVideoKeywordXml(today_year, keyword, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<List<VideoGroup.MultiMediaRecordList.Video>>>() {
                    @Override
                    public Observable<List<VideoGroup.MultiMediaRecordList.Video>> call(String xmlResult) {
                        VideoXmlResultKeyword keywordXmlResult = parseVideoXmlResultKeyword(xmlResult);

                        VideoGroup videoGroup = keywordXmlResult.getVideoGroup();
                        Collections.sort(videoGroup.getMultiMediaRecordList().getVideoList(), new Comparator<VideoGroup.MultiMediaRecordList.Video>() {
                            @Override
                            public int compare(VideoGroup.MultiMediaRecordList.Video o1, VideoGroup.MultiMediaRecordList.Video o2) {
                                return Integer.parseInt(o2.getCreateTime()) - Integer.parseInt(o1.getCreateTime());
                            }
                        });
                        videoList.addAll(videoGroup.getMultiMediaRecordList().getFilteredVideoListById());
                        return Observable.just(videoList);
                    }
                });
    }


    /**
     * parse keyword video xml to VideoXmlResultKeyword (GSON)
     *
     * @param xmlResult
     * @return
     */
    public static VideoXmlResultKeyword parseVideoXmlResultKeyword(String xmlResult) {
        VideoXmlResultKeyword videoXmlResultKeyword = null;
        try {
            JSONObject obj = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(xmlResult).build().toJson());

            if (obj != null) {
                String test_data = obj.toString();
                videoXmlResultKeyword = OntvVideoGson.create().fromJson(test_data, VideoXmlResultKeyword.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoXmlResultKeyword;
    }

    /**
     * Video hit count country api
     *
     * @param videoId
     * @return
     */
    public static Observable<String> requestVideoHitCountList(String videoId) {
        // Emits the raw response body unparsed, on the main thread.
        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvHitCountListDomain())
                .create(TvApi.class)
                .getVideoHitCountListV2(videoId, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Video quality map (description to stream url) from the playlist
     *
     * @param model_url
     * @return
     */
    public static Observable<Map<String, String>> requestVideoQualityMap(String model_url) {
        // Downloads the playlist text at model_url and splits it at each stream entry. The first
        // piece is the header before any entry and is skipped.
        return RetrofitManager.getString(model_url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<Map<String, String>>>() {
                    @Override
                    public Observable<Map<String, String>> call(String response) {
                        String[] splitStr = response.split("#EXT-X-STREAM-INF:");
                        List<VideoQuality> videoQualityList = new ArrayList<>();
                        Map<String, String> videoQualityMap = new HashMap<>();

                        // auto always comes first and points at the playlist itself.
                        videoQualityList.add(new VideoQuality("auto", model_url));
                        try {
                            if (splitStr.length > 1) {
                                for (int i = 1; i < splitStr.length; i++) {
                                    // The description is the text between the first "x" and the
                                    // first line break, and the source is everything after that
                                    // break. For example, a piece RESOLUTION=640x360 followed by
                                    // the line low/index.m3u8 gives 360 and low/index.m3u8. An
                                    // exception stops the loop but keeps the entries already
                                    // added; duplicates, as judged by VideoQuality's equals, are
                                    // skipped.
                                    String description = splitStr[i].substring(splitStr[i].indexOf("x") + 1,
                                            splitStr[i].indexOf("\n")).trim();
                                    String streamSource = splitStr[i].substring(splitStr[i].indexOf("\n") + 1).trim();
                                    VideoQuality videoQuality = new VideoQuality(description, streamSource);
                                    if (!videoQualityList.contains(videoQuality)) {
                                        videoQualityList.add(videoQuality);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Collections.sort(videoQualityList);

                        for (VideoQuality videoQuality : videoQualityList) {
                            String all_path = model_url.split("/")[model_url.split("/").length - 1];
                            // auto and absolute http(s) sources are used as they are. A relative
                            // source replaces the last path segment of model_url, so
                            // .../live/master.m3u8 with low/index.m3u8 becomes
                            // .../live/low/index.m3u8. String.replace swaps every occurrence of
                            // that segment text, and a repeated description overwrites the earlier
                            // one in the map.
                            if (videoQuality.getDescription().equalsIgnoreCase("auto")
                                    || videoQuality.getStreamSource().startsWith("http://")
                                    || videoQuality.getStreamSource().startsWith("https://")) {
                                videoQualityMap.put(videoQuality.getDescription(), videoQuality.getStreamSource());
                            } else {
                                videoQualityMap.put(videoQuality.getDescription(),
                                        model_url.replace(all_path, videoQuality.getStreamSource()));
                            }
                        }
                        return Observable.just(videoQualityMap);
                    }
                });
    }

    /**
     * Video segment list, sorted by segment time
     *
     * @param videoId    [video id]
     * @param createTime [create time]
     * @return
     */
    public static Observable<List<VideoSegment>> requestVideoSegmentList(String videoId, String createTime) {
        // Fetches the segments for a video id and create time as JSON and emits them in ascending
        // segment time.
        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvVideoSegmentDomain())
                .create(TvApi.class)
                .getVideoSegments(videoId, createTime, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<List<VideoSegment>>>() {
                    @Override
                    public Observable<List<VideoSegment>> call(String response) {
                        List<VideoSegment> videoSegments = new ArrayList<>();
                        try {
                            // Any parsing failure yields an empty list rather than an error; a
                            // failure during the sort leaves the list as parsed.
                            videoSegments.addAll(new Gson().fromJson(response, VideoSegmentResult.class).getVideoSegments());
                            Collections.sort(videoSegments, new Comparator<VideoSegment>() {
                                @Override
                                public int compare(VideoSegment o1, VideoSegment o2) {
                                    // A segment time that is not an integer compares as equal to
                                    // every other segment.
                                    try {
                                        int ot = Integer.parseInt(o1.getSegmentTime());
                                        int at = Integer.parseInt(o2.getSegmentTime());
                                        return ot - at;
                                    } catch (Exception e) {
                                        return 0;
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                        return Observable.just(videoSegments);
                    }
                });
    }


}
