/*
 * Resolves a section ID to a list of event IDs, read from a JSON object whose keys are section IDs
 * and whose values are arrays of objects with an "eventID" string. Lookups come first from a
 * per-section cache, then from the parsed JSON, which is loaded lazily from EmojiSectionConfigIns.
 * fetchMap downloads a fresh map on an IO thread and handles the reply on the main thread. There
 * it saves the raw text, swaps the JSON, empties the cache and notifies the registered listeners.
 */
package oncc.packages.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.EmojiSectionConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.retrofit_api.API_EmojiArticle;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmojiSectionToEventManager {

    /**
     * Created by the first getInstance call; every caller then shares its cache, JSON and
     * listeners.
     */
    private static EmojiSectionToEventManager instance;
    /**
     * Section ID to parsed event IDs; filled only by getFromJSON and emptied when a fetch
     * succeeds.
     */
    private HashMap<String, ArrayList<String>> map = new HashMap<>();
    private Subscription sub;

    public static EmojiSectionToEventManager getInstance(){
        if(instance == null){
            instance = new EmojiSectionToEventManager();
        }
        return instance;
    }

    private JSONObject data;
    /**
     * True from the start of a request until onNext or onError runs; while it is true, fetchMap
     * returns at once.
     */
    private boolean isFetching = false;

    /**
     * Cached sections come from map until a successful fetchMap replaces data and clears map, after
     * which every section sees fetched IDs.
     */
    public ArrayList<String> getEventIdList(String sectionID){
        if(map != null && map.containsKey(sectionID)){
            return map.get(sectionID);
        }
        // If the stored config is also null, data.getJSONArray in getFromJSON throws a
        // NullPointerException that is swallowed, so an empty list comes back.
        if(data == null){
            data = EmojiSectionConfigIns.getConfig();
        }
        return getFromJSON(sectionID);
    }

    private ArrayList<String> getFromJSON(String sectionId){
        // A missing key, a non-array value or an element without "eventID" stops the loop, and IDs
        // read before that point are kept, so [{"eventID":"a"},{}] yields ["a"].
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = data.getJSONArray(sectionId);
            for(int i = 0 ; i  < array.length() ; i ++){
                list.add(array.getJSONObject(i).getString("eventID"));
            }
        }catch (Exception ignore){
        }
        // Lists that AppUtils.isValidList rejects are not cached, so that section is parsed again
        // on the next lookup.
        if(AppUtils.isValidList(list)){
            map.put(sectionId, list);
        }
        return list;
    }

    public void fetchMap(){
        if(isFetching || TextUtils.isEmpty(getDomain())){
            return;
        }
        isFetching = true;
        // Drops any earlier subscription so its callbacks no longer reach the shared fields.
        if(sub != null){
            sub.unsubscribe();
            sub = null;
        }
        sub = RetrofitManager.getRetrofit(getDomain()).create(API_EmojiArticle.class).getEmojiSectionToEventMap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isFetching = false;
                        notifyOnError();
                    }

                    @Override
                    public void onNext(String s) {
                        isFetching = false;
                        try {
                            // The reply is saved before it is parsed; if a step here throws, data
                            // and map keep their old contents and listeners get onError instead.
                            EmojiSectionConfigIns.saveConfig(s);
                            data = new JSONObject(s);
                            map.clear();
                            notifyOnDataCompleted();
                        }catch (Exception ignored){
                            notifyOnError();
                        }
                    }
                });
    }

    /**
     * Empty when no IP config exists, which makes fetchMap skip the request.
     */
    String getDomain(){
        if(IpConfigIns.getConfig() == null){
            return "";
        }
        return IpConfigIns.getConfig().getEmojiSectionToEventMapDomain();
    }

    /**
     * Null entries are skipped when notifying; the same listener added twice is called twice.
     */
    private ArrayList<OnDataCompletedListener> listeners = new ArrayList<>();

    public interface OnDataCompletedListener {
        void onDataCompleted();
        void onError();
    }

    public void notifyOnDataCompleted(){
        if(AppUtils.isValidList(listeners)){
            for (OnDataCompletedListener listener : listeners) {
                if(listener == null){
                    continue;
                }
                listener.onDataCompleted();
            }
        }
    }

    public void notifyOnError(){
        if(AppUtils.isValidList(listeners)){
            for (OnDataCompletedListener listener : listeners) {
                if(listener == null){
                    continue;
                }
                listener.onError();
            }
        }
    }

    public void addOnDataCompletedListener(OnDataCompletedListener listener){
        try {
            listeners.add(listener);
        }catch (Exception ignore){}
    }

    public void removeOnDataCompletedListener(OnDataCompletedListener listener){
        try {
            listeners.remove(listener);
        }catch (Exception ignore){}
    }
}
