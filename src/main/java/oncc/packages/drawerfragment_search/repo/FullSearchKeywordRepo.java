/*
 * Fetches the hot-keyword payload from the filter-hot-keyword domain, parses it with Gson and
 * reduces it to a short list of display strings, which it hands to the listener on the main
 * thread. Each instance keeps at most one request open, because a new call cancels the previous
 * one. Network errors and parse failures are swallowed, so the listener is called only when a
 * response parses and filters without throwing.
 */
package oncc.packages.drawerfragment_search.repo;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.search.CombineKeyword;
import oncc.packages.jsondata.search.FilterHotKeywordResponse;
import oncc.packages.jsondata.search.HotKeyword;
import oncc.packages.retrofit_api.API_Full_Search;
import oncc.packages.util.AppUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FullSearchKeywordRepo {
    public interface OnFilterHotKeywordListener {
        void onResult(ArrayList<String> keywords);
    }

    /**
     * Subscription of the request in flight, kept so that the next call can cancel it before it
     * starts another.
     */
    Subscription mSubs;

    public FullSearchKeywordRepo() {
    }

    /**
     * Unsubscribing first means a result from an older call can no longer arrive after a newer
     * call has been made.
     */
    public void getFilterHotKeyword(OnFilterHotKeywordListener listener) {
        if (mSubs != null) {
            mSubs.unsubscribe();
            mSubs = null;
        }
        String domain = IpConfigIns.getConfig().getFilterHotKeywordDomain();
        API_Full_Search api = RetrofitManager.getRetrofit(domain).create(API_Full_Search.class);
        Observable<String> ob = api.getFilterHotKeywords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mSubs = new RxSubHandler().subscribe(ob, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                // The catch covers both the Gson parse and the listener call, so a failure in
                // either is dropped silently and the caller gets no result.
                try {
                    FilterHotKeywordResponse data = new Gson().fromJson(s, FilterHotKeywordResponse.class);
                    listener.onResult(getKeywords(data));
                } catch (Exception ex) {
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Builds the list from the enabled added keywords followed by the combined keywords that are
     * not ignored, then cuts it to the display size. Example: added [A,B], ignored [B], combined
     * texts [C,B,D] gives [A,C,D]. With a display size of 2 that becomes [A,C].
     */
    private ArrayList<String> getKeywords(FilterHotKeywordResponse response) {
        HotKeyword addKeyword = response.getAddKeyword();
        HotKeyword ignoreKeyword = response.getIgnoreKeyword();
        ArrayList<CombineKeyword> keywordNoFilter = response.getCombinedKeywords();

        //如果屏蔽詞開啟
        if (ignoreKeyword != null && ignoreKeyword.isEnable()) {
            //把屏蔽關鍵字在新增列表中去除
            if (addKeyword != null && addKeyword.isEnable()) {
                ArrayList<String> keywordA = addKeyword.getKeywords();
                ArrayList<String> keywordI = ignoreKeyword.getKeywords();
                // Removes the ignored words from the response's own added-keyword list in place,
                // so that list is already filtered when it is copied below.
                keywordA.removeAll(keywordI);
            }
            //標注合併關鍵字中的被屏蔽內容
            if (keywordNoFilter != null) {
                ArrayList<String> keywordI = ignoreKeyword.getKeywords();
                for (CombineKeyword item : keywordNoFilter) {
                    if (!TextUtils.isEmpty(item.getText())) {
                        if (keywordI.contains(item.getText())) {
                            // This flag is what the second loop checks to skip the item, so the
                            // ignore rule takes effect only for a response that has been through
                            // this marking step.
                            item.isIgnore = true;
                        }
                    }
                }
            }
        }


        ArrayList<String> filtedKeyword = new ArrayList<>();
        if (addKeyword != null && addKeyword.isEnable()) {
            filtedKeyword.addAll(addKeyword.getKeywords());
        }
        // Items with empty text are skipped here as well as in the marking loop above.
        if (AppUtils.isValidList(keywordNoFilter)) {
            for (CombineKeyword item : keywordNoFilter) {
                if (!TextUtils.isEmpty(item.getText()) && !item.isIgnore) {
                    filtedKeyword.add(item.getText());
                }
            }
        }
        // Defaults to 5 when the basic config or its search config is missing. The list is then
        // cut only if it is longer than this size.
        int displaySize = 5;
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getSearchConfig() != null) {
            displaySize = BasicConfigIns.getConfig().getSearchConfig().getSearchDisplayKeywordSize();
        }
        if (filtedKeyword.size() > displaySize) {
            filtedKeyword = new ArrayList<>(filtedKeyword.subList(0, displaySize));
        }
        return filtedKeyword;
    }
}
