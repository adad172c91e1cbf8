/*
 * Indexes a list of ONTV news items once, when it is built. It maps items by article id, collects
 * distinct date, section name and section code keys for video lookups, and collects date and
 * section code keys for view counts. Items that fail the total-hit filter, or are dated before the
 * view-count cut-off, are set to "-1" and left out of the view-count set. The collections are
 * created lazily by their getters, so reading them through the getters never gives null.
 */
package oncc.packages.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.newslist.OntvNewsListJsonData;

public class OntvNewsListDataHolder {
    /**
     * Read from the config by getCutOffDate on first use.
     */
    Date cutOffDate;
    ArrayList<OntvNewsListJsonData> results;
    //key format is "yyyyMMdd,section name,section code"
    public HashSet<String> yyyyMMddSectionNameAndCode;
    //key format is "yyyyMMdd,section code"
    public HashSet<String> yyyyMMddSectionCodeForValidViewCount;

    public HashMap<String, OntvNewsListJsonData> articleId_to_NewList_map;

    public OntvNewsListDataHolder(ArrayList<OntvNewsListJsonData> results) {
        this.results = results;
        try{
            // An exception stops indexing partway, and the collections keep whatever was added
            // before it. The constructor itself never throws from this.
            createData();
        }catch (Exception e){}
    }

    void createData(){
        if ( !AppUtils.isValidList(results) ) return;
        for ( OntvNewsListJsonData data : results ){
            if ( data == null || TextUtils.isEmpty(data.getArticleId()) ) continue;
            // When an article id repeats, the later item replaces the earlier one in the map.
            getMap().put(data.getArticleId(), data);

            //create section set with yyyyMMdd and section name and section code
            String yyyyMMdd = data.getYYYYMMdd();
            String sectionName = data.getSection();
            String sectionCode = data.getSectionCode();
            if ( !TextUtils.isEmpty(yyyyMMdd) && !TextUtils.isEmpty(sectionName)
                    && !TextUtils.isEmpty(sectionCode) ){
                // A date D, name N and code C give "D,N,C", and items sharing all three give one
                // key. The managers split this key on commas, so a comma inside a part would shift
                // the fields.
                String key = yyyyMMdd + "," + sectionName + "," + sectionCode;
                getSectionSet().add(key);
            }

            //create section code set with yyyyMMdd
            if ( !TextUtils.isEmpty(yyyyMMdd) && !TextUtils.isEmpty(sectionCode) ){
                String key = yyyyMMdd + "," + sectionCode;
                try{
                    // If the date lookup or comparison throws, the item is neither marked nor
                    // added to the view-count set.
                    if ( !data.isTotalHitFilter() || AppUtils.getDate(yyyyMMdd).before(getCutOffDate()) ){
                        data.setViewCount("-1");
                        continue;
                    }
                    getViewCountSectionSet().add(key);
                }catch (Exception e){}
            }
        }
    }

    public HashSet<String> getSectionSet(){
        if ( yyyyMMddSectionNameAndCode == null )
            yyyyMMddSectionNameAndCode = new HashSet<>();
        return yyyyMMddSectionNameAndCode;
    }

    public HashSet<String> getViewCountSectionSet(){
        if ( yyyyMMddSectionCodeForValidViewCount == null )
            yyyyMMddSectionCodeForValidViewCount = new HashSet<>();
        return yyyyMMddSectionCodeForValidViewCount;
    }

    public HashMap<String, OntvNewsListJsonData> getMap(){
        if ( articleId_to_NewList_map == null )
            articleId_to_NewList_map = new HashMap<>();
        return articleId_to_NewList_map;
    }

    Date getCutOffDate(){
        // Uses the general view-count cut-off setting, not the one read by OdnViewCountManager.
        if ( cutOffDate == null )
            cutOffDate = AppUtils.getDate(BasicConfigIns.getConfig().getNewsConfig().getViewCountCutOff());
        return cutOffDate;
    }

}
