/*
 * Shared base for ODN view-count managers. It holds the parsed counts by article id, decides from
 * a configured cut-off which yyyyMMdd dates get no count, and supplies the ODN domain. Subclasses
 * fetch the raw JSON, hand the response strings to createViewCountMap, look counts up in
 * viewCountMap and report through their own notifyComplete.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.NewsListViewCount;

public abstract class OdnBaseViewCountManager {
    HashMap<String, NewsListViewCount> viewCountMap;

    SimpleDateFormat dateFormat;

    Date cutOffDate;    // dates before this get no view count

    public static final String NOT_SHOW = "-1";

    public  interface OnCompleteListener{
        void onComplete();
    }

    public boolean hasViewCount() {
        return viewCountMap != null && !viewCountMap.isEmpty();
    }

    /**
     * Replaces any earlier map rather than merging, so the map holds only the latest responses. A
     * string that fails to parse ends the loop in the catch, dropping the items after it but
     * keeping those already stored.
     */
    protected void createViewCountMap(String[] data){
        try{
            viewCountMap = new HashMap<>();
            if(data == null) return;

            for (String item : data) {
                NewsListViewCount[] viewCounts = new Gson().fromJson(item, NewsListViewCount[].class);
                if (viewCounts == null) continue;
                for (NewsListViewCount viewCount : viewCounts) {
                    if(viewCount == null || TextUtils.isEmpty(viewCount.getId())) continue;
                    viewCountMap.put(viewCount.getId(), viewCount);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * The checked date and the cut-off both use yyyyMMdd, so a date equal to the cut-off is not
     * before it. Any parse or config failure returns true and hides the count.
     */
    protected boolean isBeforeCutOffDate(String date) {
        try {
            Date checkDate = getDateFormat().parse(date);
            Date cutOffDate = getCutOffDate();
            return checkDate.before(cutOffDate);
        } catch (Exception e) {
            // default to make no results shown
            return true;
        }
    }

    /**
     * Cached after the first successful parse; a missing config throws, and isBeforeCutOffDate
     * turns that into true.
     */
    protected Date getCutOffDate() throws Exception {
        if (cutOffDate == null)
            cutOffDate = getDateFormat().parse(BasicConfigIns.getConfig().getNewsConfig().getOdnViewCountCutOff());

        return cutOffDate;
    }

    protected SimpleDateFormat getDateFormat() {
        if(dateFormat == null) dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        return dateFormat;
    }

    protected String getDomain(){
        return IpConfigIns.getConfig() != null ? IpConfigIns.getConfig().getOdnViewCountDomain() : "";
    }
    
    protected abstract void notifyComplete(OnCompleteListener listener);

    /*
    * 重置viewCount, 之後需要重新 request
    * */
    public void clearViewCountMap(){
        // Setting the map to null makes hasViewCount false until a new response is parsed.
        if(viewCountMap == null) return;
        viewCountMap.clear();
        viewCountMap = null;
    }
}
