/*
 * Builds a fixed map from the names "bannerA" through "bannerJ" to a MiniSiteAd, using a
 * downloaded data table and section layout. For each name, its three locations (for example
 * "bannerA1" to "bannerA3") are looked up in the first section's data. Their mini-site paths are
 * then resolved to table entries by case-insensitive path. The map is built once in the
 * constructor, and getBannerData only reads it.
 */
package oncc.packages.custom_view.adController.advert.mini_site_helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import oncc.packages.jsondata.minisite.Banner;
import oncc.packages.jsondata.minisite.Data;
import oncc.packages.jsondata.minisite.MiniSiteAdData;
import oncc.packages.jsondata.minisite.MiniSiteAdSection;

public class MiniSiteAdManager
{
    private MiniSiteAdData[] dataTable;
    /**
     * Only the first section's data is kept.
     */
    private Data[] sectionData;
    private Map<String, MiniSiteAd> bannerDataMap;

    MiniSiteAdManager(MiniSiteAdData[] dataTable, MiniSiteAdSection[] sectionData)
    {
        this.dataTable = dataTable;
        this.sectionData = null;

        // An empty section array leaves this null, so every name maps to null. The array itself
        // must not be null.
        if (sectionData.length > 0) {
            this.sectionData = sectionData[0].getData();
        }

        bannerDataMap = new HashMap<>();
        reformat();
    }

    private void reformat()
    {
        String[] names = {"bannerA", "bannerB", "bannerC", "bannerD", "bannerE", "bannerF", "bannerG", "bannerH", "bannerI", "bannerJ"};
        bannerDataMap = new HashMap<>();

        for (int i = 0; i < names.length; ++i) {
            String index = names[i];
            // A name whose locations are incomplete is stored with a null value, so getBannerData
            // returns null for it too.
            bannerDataMap.put(index, format(index));
        }
    }

    private MiniSiteAd format(String index)
    {
        Banner[] p1 = findBannerSub(index + "1");
        Banner[] p2 = findBannerSub(index + "2");
        Banner[] p3 = findBannerSub(index + "3");

        // All three locations must exist, even if empty; otherwise the whole banner is null.
        if (p1 != null && p2 != null && p3 != null) {
            List<String> validPath = new ArrayList<>();

            for (Banner p1Banner: p1) {
                String path = p1Banner.getMinisitePath();

                if (path != null && !path.isEmpty()) {
                    validPath.add(path);
                }
            }

            String ad1Path = null;
            String ad2Path = null;
            String ad3Path = null;

            // The random pick is made once per manager, so a new download can show a different ad.
            if (validPath.size() > 1) { // randomly select one, leave ad2 and ad3 empty
                int randomIndex = new Random().nextInt(validPath.size());
                ad1Path = validPath.get(randomIndex);
            }
            else {
                if (validPath.size() == 1) { // select the one
                    ad1Path = validPath.get(0);
                }

                // For locations 2 and 3, only the first banner is considered, and only when its
                // path is non-empty.
                if (p2.length > 0 && p2[0].getMinisitePath() != null && !p2[0].getMinisitePath().isEmpty()) {
                    ad2Path = p2[0].getMinisitePath();
                }

                if (p3.length > 0 && p3[0].getMinisitePath() != null && !p3[0].getMinisitePath().isEmpty()) {
                    ad3Path = p3[0].getMinisitePath();
                }
            }

            // A null path, or a path absent from the table, yields a null slot.
            MiniSiteAdData ad1Table = findTableData(ad1Path);
            MiniSiteAdData ad2Table = findTableData(ad2Path);
            MiniSiteAdData ad3Table = findTableData(ad3Path);

            return new MiniSiteAd(ad1Table, ad2Table, ad3Table);
        }

        return null;
    }

    private MiniSiteAdData findTableData(String path)
    {
        if (dataTable != null && path != null) {
            for (MiniSiteAdData data: dataTable) {
                // The first case-insensitive match wins, and every table entry must have a
                // non-null path.
                if (data.getPath().equalsIgnoreCase(path)) {
                    return data;
                }
            }
        }

        return null;
    }

    private Banner[] findBannerSub(String location)
    {
        if (sectionData != null && location != null) {
            for (Data data: sectionData) {
                // The first location matching case-insensitively wins, and every entry must have a
                // non-null location.
                if (data.getLocation().equalsIgnoreCase(location)) {
                    return data.getBanner();
                }
            }
        }

        return null;
    }

    public MiniSiteAd getBannerData(String key)
    {
        if (bannerDataMap != null && bannerDataMap.containsKey(key)) {
            return bannerDataMap.get(key);
        }

        return null;
    }
}
