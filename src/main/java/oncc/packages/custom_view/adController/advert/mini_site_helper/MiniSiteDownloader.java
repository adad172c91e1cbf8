/*
 * Fetches two JSON documents: a shared data table and a section-specific layout chosen by an id.
 * Their paths come from the mini-site settings in the basic config. Both are parsed with Gson and
 * passed to the callback as a new MiniSiteAdManager. Each instance keeps at most one live request,
 * because a new call unsubscribes the previous one. Missing path config is reported as
 * onComplete(null), while request or parse failures are reported through onError.
 */
package oncc.packages.custom_view.adController.advert.mini_site_helper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.core.App;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.basic_config.mini_site_config.MiniSite;
import oncc.packages.jsondata.config.basic_config.mini_site_config.Path;
import oncc.packages.jsondata.minisite.MiniSiteAdData;
import oncc.packages.jsondata.minisite.MiniSiteAdSection;

import rx.Subscription;

public class MiniSiteDownloader
{
    public interface Callback
    {
        void onComplete(MiniSiteAdManager adManager);
        void onError();
    }

    /**
     * Attribute
     */
    private String domainDataTable;
    private String domainSectionAd;
    /**
     * Id-to-path entries from config, searched by findPath.
     */
    private Path[] paths;
    private Path pDataTable;
    private Path pSectionAd;
    private Subscription sub;

    /**
     * Constructor
     */
    public MiniSiteDownloader()
    {
        MiniSite miniSite = BasicConfigIns.getConfig().getAdConfig().getMiniSite();
        domainDataTable = miniSite.getDomainDataTable();
        domainSectionAd = miniSite.getDomainSectionAd();
        paths = miniSite.getPath();
        // The data-table path is resolved once here, while the section path is resolved per call
        // from its id.
        pDataTable = findPath("data_table");
        pSectionAd = null;
        sub = null;
    }

    /**
     * Public Method
     */
    public void downloadMiniSite(String co_ordinate, final Callback callback)
    {
        // Cancels the previous request so its late result cannot reach an older callback.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        pSectionAd = findPath(co_ordinate);

        // With no usable path, the callback gets onComplete(null) synchronously and no request is
        // made.
        if (!checkValid(pDataTable) || !checkValid(pSectionAd)) {
            if (callback != null) {
                callback.onComplete(null);
            }

            return;
        }

        List list = new ArrayList<>();
        // The timestamp query defeats caching. onCompleted reads results[0] as the data table and
        // results[1] as the section layout, so this list order must be kept.
        list.add(RetrofitManager.getFullLinkObs(domainDataTable + pDataTable.getPath() + "?t=" + App.getInstance().getTimeStamp()));
        list.add(RetrofitManager.getFullLinkObs(domainSectionAd + pSectionAd.getPath() + "?t=" + App.getInstance().getTimeStamp()));

        sub = new RxSubHandler().subscribe(list, new CusSubscriber<String[]>() {
            // Filled by onNext. If completion arrives without a result, indexing it throws, which
            // is caught and reported as onError.
            private String[] results;

            @Override
            public void tryOnError(Throwable e) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCompleted()
            {
                try {
                    MiniSiteAdData[] dataTable = new Gson().fromJson(results[0], MiniSiteAdData[].class);
                    MiniSiteAdSection[] sectionAd = new Gson().fromJson(results[1], MiniSiteAdSection[].class);

                    if (callback != null) {
                        callback.onComplete(new MiniSiteAdManager(dataTable, sectionAd));
                    }
                }
                catch (Exception e)
                {
                    // A parse failure is logged and reported through onError.
                    FirebaseCrashlytics.getInstance()
                            .log(e.getMessage() == null ? "downloadMiniSite(..) invalid data" : e.getMessage());
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onNext(String[] result)
            {
                results = result;
            }
        });
    }

    private boolean checkValid(Path path)
    {
        if (path == null) {
            return false;
        }

        String value = path.getPath();
        // A path is usable only when it is present and its string is non-null and non-empty.
        return value != null && !value.isEmpty();
    }

    private Path findPath(String id)
    {
        if (paths != null) {
            for (Path path: paths) {
                // The first id matching case-insensitively wins, and an entry with a null id makes
                // the search throw.
                if (path.getId().equalsIgnoreCase(id)) {
                    return path;
                }
            }
        }

        return null;
    }
}
