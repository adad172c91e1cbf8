/*
 * Picks out video ids containing "nicam" from lists of several record types, requests a nicam
 * record for each one, and reports those that have both CN and HK data. The constructor builds an
 * id to create time map. downloadNicam subscribes to requestNicam, and both completion and error
 * lead to onDownloadCompleted, which passes the listener an array of whatever was collected.
 * requestNicam can also be used on its own as an Observable, filling the same nicamList that
 * getNicamData reads.
 */
package oncc.packages.request;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import oncc.packages.drawerfragment_bkn.ontvRevamp.TvApi;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.TvVideo;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NicamManager {
    private static String TAG = "NicamManager";

    /**
     * Maps video id to create time; duplicate ids across the lists collapse to the last create
     * time seen.
     */
    private HashMap<String, String> map;
    private List<NicamData> nicamList;
    private NicamData[] nicamArray;
    private NicamDownloadListener listener;

    /**
     * Accepts any number of lists and checks each element's runtime type against four record
     * classes, ignoring every other type. An id qualifies only if it has a create time and
     * contains "nicam" in any case, so "abcNICAM1" counts.
     */
    public NicamManager(List<?> ... lists) {
        this.map = new HashMap<>();
        if (lists != null) {
            for (List<?> multimediaRecordList : lists) {
                for (int i = 0; i < multimediaRecordList.size(); i++) {
                    if (multimediaRecordList.get(i) instanceof MultimediaRecord) {
                        MultimediaRecord multimediaRecord = (MultimediaRecord) multimediaRecordList.get(i);
                        if (multimediaRecord.getCreateTime() != null && multimediaRecord.getVideoId() != null && multimediaRecord.getVideoId().toLowerCase().contains("nicam")) {
                            map.put(multimediaRecord.getVideoId(), multimediaRecord.getCreateTime());
                        }
                    } else if (multimediaRecordList.get(i) instanceof TvVideo) {
                        TvVideo tvVideo = (TvVideo) multimediaRecordList.get(i);
                        if (tvVideo.getCreatetime() != null && tvVideo.getId() != null && tvVideo.getId().toLowerCase().contains("nicam")) {
                            map.put(tvVideo.getId(), tvVideo.getCreatetime());
                        }
                    } else if (multimediaRecordList.get(i) instanceof VideoData) {
                        VideoData videoData = (VideoData) multimediaRecordList.get(i);
                        if (videoData.getVcreateTime() != null && videoData.getVid() != null && videoData.getVid().toLowerCase().contains("nicam")) {
                            map.put(videoData.getVid(), videoData.getVcreateTime());
                        }
                    } else if (multimediaRecordList.get(i) instanceof NewsListData) {
                        NewsListData newsListData = (NewsListData) multimediaRecordList.get(i);
                        if (newsListData.getCreateTime() != null && newsListData.getVid() != null && newsListData.getVid().toLowerCase().contains("nicam")) {
                            map.put(newsListData.getVid(), newsListData.getCreateTime());
                        }
                    }
                }
            }
        }

        this.nicamArray = new NicamData[0];
    }

    /**
     * Returns null when there are no ids, after calling the listener synchronously with an empty
     * array.
     */
    public Subscription downloadNicam(NicamDownloadListener listener) {
        this.listener = listener;
        return loadNicamJs();
    }

    private Subscription loadNicamJs() {
        this.nicamArray = new NicamData[0];
        this.nicamList = new ArrayList<>();

        // The list is used only to check whether any id exists.
        HashSet<String> hashSet = new HashSet<>(this.map.keySet());
        ArrayList<String> vidList = new ArrayList<>(hashSet);
        if (vidList.size() == 0) {
            onDownloadCompleted();
            return null;
        }

        Observable<List<NicamData>> observable = requestNicam();
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<NicamData>>() {
                    @Override
                    public void onCompleted() {
                        onDownloadCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onDownloadCompleted();
                    }

                    // Left empty because requestNicam already adds results to nicamList, which
                    // onDownloadCompleted reads.
                    @Override
                    public void onNext(List<NicamData> nicamDataList) {

                    }
                });

        return subscription;
    }

    /**
     * Both result holders are reset first. With no ids it emits a single null instead of a list.
     */
    public Observable<List<NicamData>> requestNicam() {
        this.nicamArray = new NicamData[0];
        this.nicamList = new ArrayList<>();
        if (map == null || map.isEmpty()) return Observable.just(null);

        // Each id is requested at the same time, toList waits for all of them, and null entries
        // are dropped before the shared list is emitted.
        return Observable.from(map.entrySet())
                .flatMap(this::requestNicam)
                .toList()
                .flatMap(new Func1<List<NicamData>, Observable<List<NicamData>>>() {
                    @Override
                    public Observable<List<NicamData>> call(List<NicamData> nicamDataList) {
                        for (NicamData nicamData : nicamDataList) {
                            if (nicamData != null) nicamList.add(nicamData);
                        }
                        return Observable.just(nicamList);
                    }
                });
    }

    // Responses without both CN and HK data are skipped.
    private Observable<NicamData> requestNicam(Map.Entry<String, String> entry) {
        // The key is the video id and the value is its create time, and both are passed to the
        // nicam request.
        String vid = entry.getKey();
        String vcreateTime = entry.getValue();
        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvNicamMapDomain())
                .create(TvApi.class)
                .getNicamJsByVid(vid, vcreateTime)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<NicamData>>() {
                    @Override
                    public Observable<NicamData> call(String responseString) {
                        // Gson returns null for an empty body, and that case falls to the empty
                        // branch below.
                        NicamData nicamData = new Gson().fromJson(responseString, NicamData.class);
                        if (nicamData != null && nicamData.getCN() != null && nicamData.getHK() != null) {
                            return Observable.just(nicamData);
                        } else {
                            // Emitting nothing drops this id without ending the others; a failed
                            // request, by contrast, errors the whole sequence and reaches onError.
                            return Observable.empty();
                        }
                    }
                });
    }

    /**
     * The zero-length array only fixes the element type, so toArray allocates a new array of the
     * right size.
     */
    public NicamData[] getNicamData() {
        return nicamList.toArray(nicamArray);
    }

    /**
     * Only reports when a listener is set; nicamList is never null here because loadNicamJs
     * creates it before anything can call this method.
     */
    private void onDownloadCompleted() {
        if (listener != null) {
            this.nicamArray = nicamList.toArray(nicamArray);
            listener.onCompleted(this.nicamArray);
        }
    }

    /**
     * Receives the nicam records kept so far, which is an empty array when nothing qualified or
     * the request failed.
     */
    public interface NicamDownloadListener {
        void onCompleted(NicamData[] nicamList);
    }
}
