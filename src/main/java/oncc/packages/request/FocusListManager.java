/*
 * Builds the focus-news list for one section from two downloads: a to-top list fetched by full URL
 * and an on-top list fetched through a Retrofit API. When on-top entries exist, the first one is
 * put in front with priority 1 in the active ranking, and every other ranked item moves down by
 * one. requestToTopAndOnTopList runs the fetches in turn, passing the first result to the second
 * step through the focusNewsList field, while requestToTopAndOnTopListAsync runs them together
 * with zip. loadFocusNewsList subscribes to the sequential chain and reports the outcome to a
 * listener.
 */
package oncc.packages.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oncc.packages.common.StringManager;
import oncc.packages.common.TopListPath;
import oncc.packages.core.App;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.util.AppUtils;
import oncc.packages.util.HttpPathUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class FocusListManager {
    /**
     * Base address for both the Retrofit client and the to-top URL.
     */
    private String domain;
    private String section;
    /**
     * Feeds TopListPath for the to-top URL and also chooses the on-top page rule.
     */
    private String sectionCode;
    private static String TAG = "FocusListManager";
    /**
     * Carries the to-top list from the first flatMap step to the second in
     * requestToTopAndOnTopList, which resets it on every call.
     */
    private List<FocusNews> focusNewsList = new ArrayList<>();

    public FocusListManager(String domain, String section, String sectionCode) {
        this.domain = domain;
        this.section = section;
        this.sectionCode = sectionCode;
    }

    /**
     * Returns the Subscription so the caller can cancel. The listener receives the merged list
     * once, or null when any error reaches this subscriber, and a null listener is simply skipped.
     */
    public Subscription loadFocusNewsList(boolean isSpecialHighlight, final FocusListDownloadListener listener){
        return requestToTopAndOnTopList(isSpecialHighlight)
                .subscribe(new Subscriber<List<FocusNews>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onCompleted(null);
                        }
                    }

                    @Override
                    public void onNext(List<FocusNews> focusNewsList) {
                        if (listener != null) {
                            listener.onCompleted(focusNewsList);
                        }
                    }
                });
    }

    /**
     * zip 用法
     */
    public Observable<List<FocusNews>> requestToTopAndOnTopListAsync(boolean isSpecialHighlight) {
        //중간에 실패하면 빈값처리하기
        return Observable.zip(requestToTopListRevamp(), requestOnTopList(), new Func2<List<FocusNews>, List<FocusNews>, List<FocusNews>>() {
          @Override
          public List<FocusNews> call(List<FocusNews> toTopList, List<FocusNews> onTopList) {
              // Runs once both sources have emitted; both turn network and parse failures into
              // empty or null lists, so in those cases zip sees values rather than errors.
              List<FocusNews> ret = new ArrayList<>();

              try{
                // An invalid to-top list is replaced by the empty ret list, so the sorting and
                // merging below still have a list to work on.
                if (!AppUtils.isValidList(toTopList)) {
                    toTopList = ret;
                }
              }catch (Exception e){
                  return ret;
              }

              try{
                // Sorting and pinning happen only when the on-top list is valid; otherwise the
                // to-top list is returned in its fetched order.
                if (AppUtils.isValidList(onTopList)) {

                    // 우선순위 순서대로 정렬하기
                    Collections.sort(toTopList, new Comparator<FocusNews>() {
                        @Override
                        public int compare(FocusNews m1, FocusNews m2) {
                            return StringManager.optInt(m1.getHighlightPriority(), -1) - StringManager.optInt(m2.getHighlightPriority(), -1);
                        }
                    });

                    // Collections.sort is stable, so this second pass orders by special-highlight
                    // priority and keeps the highlight order among ties, with -1 as optInt's
                    // fallback so unranked items come first. For A(h2,s1), B(h1,s1), C(h3,none),
                    // the first pass gives B, A, C and this pass gives C, B, A.
                    Collections.sort(toTopList, new Comparator<FocusNews>() {
                        @Override
                        public int compare(FocusNews m1, FocusNews m2) {
                            return StringManager.optInt(m1.getSpecialHighlightPriority(), -1) - StringManager.optInt(m2.getSpecialHighlightPriority(), -1);
                        }
                    });

                    List<FocusNews> finalToTopList = new ArrayList<>();
                    // 获取第一个focusNews,优先显示
                    FocusNews focusCrates = onTopList.get(0);
                    // A null first on-top entry yields the sorted to-top list with nothing pinned
                    // or renumbered.
                    if (focusCrates == null) {
                        return toTopList;
                    }
                    // The pinned item takes 1 only in the ranking selected by isSpecialHighlight,
                    // and only that ranking is shifted below.
                    if (isSpecialHighlight) {
                        focusCrates.setSpecialHighlightPriority("1");
                    } else {
                        focusCrates.setHighlightPriority("1");
                    }
                    finalToTopList.add(focusCrates);

                    if (AppUtils.isValidList(toTopList)) {
                        for (FocusNews item : toTopList) {
                            if (item == null) {
                              continue;
                            }
                            // An item is dropped only when both article ids exist and match
                            // ignoring case, which keeps the pinned article from appearing twice.
                            if (focusCrates.getArticleId() == null
                                    || item.getArticleId() == null
                                    || !focusCrates.getArticleId().equalsIgnoreCase(item.getArticleId())) {
                                // Shifting keeps the ranking after the pinned 1: in normal mode,
                                // highlight priorities 1 and 2 become 2 and 3, while -1 (unranked)
                                // is left as it is. The setters change the FocusNews objects
                                // themselves.
                                int priority = StringManager.optInt(item.getHighlightPriority(), -1);
                                if (priority != -1 && !isSpecialHighlight) {
                                    priority++;
                                    item.setHighlightPriority("" + priority);
                                }
                                int specialPriority = StringManager.optInt(item.getSpecialHighlightPriority(), -1);
                                if (specialPriority != -1 && isSpecialHighlight) {
                                    specialPriority++;
                                    item.setSpecialHighlightPriority("" + specialPriority);
                                }
                                finalToTopList.add(item);
                            }
                        }
                    }

                  return finalToTopList;
                }
              }catch (Exception e){
                // Any exception falls back to the to-top list as it stands, which may already be
                // sorted or partly renumbered.
                return toTopList;
              }
            return toTopList;
          }
        });
    }

    public Observable<List<FocusNews>> requestToTopAndOnTopList(boolean isSpecialHighlight){
        // Cleared on each call, so a to-top step that emits null continues with an empty list
        // rather than an earlier result.
        focusNewsList = new ArrayList<>();
        // The on-top request starts only after the to-top list arrives. An error from
        // requestToTopList reaches the subscriber, whereas on-top failures arrive as null and skip
        // the merge.
        return requestToTopList().flatMap(new Func1<List<FocusNews>, Observable<List<FocusNews>>>() {
            @Override
            public Observable<List<FocusNews>> call(List<FocusNews> focusNewslist) {
                if (focusNewslist != null) {
                    focusNewsList = focusNewslist;
                }
                return requestOnTopList();
            }
        }).flatMap(new Func1<List<FocusNews>, Observable<List<FocusNews>>>() {
            @Override
            public Observable<List<FocusNews>> call(List<FocusNews> onTopList) {
                // With no on-top entries, the to-top list is emitted unsorted, exactly as fetched.
                if (onTopList != null && onTopList.size() > 0) {
                    List<FocusNews> finalToTopList = new ArrayList<>();
                    // 获取第一个focusNews,优先显示
                    FocusNews focusCrates = onTopList.get(0);
                    // Null to-top entries are dropped before sorting.
                    focusNewsList.removeAll(Collections.singleton(null));
                    // 우선순위 순서대로 정렬하기
                    Collections.sort(focusNewsList, new Comparator<FocusNews>() {
                        @Override
                        public int compare(FocusNews m1, FocusNews m2) {
                            return StringManager.optInt(m1.getHighlightPriority(), -1) - StringManager.optInt(m2.getHighlightPriority(), -1);
                        }
                    });

                    Collections.sort(focusNewsList, new Comparator<FocusNews>() {
                        @Override
                        public int compare(FocusNews m1, FocusNews m2) {
                            return StringManager.optInt(m1.getSpecialHighlightPriority(), -1) - StringManager.optInt(m2.getSpecialHighlightPriority(), -1);
                        }
                    });

                    if (focusCrates == null) {
                        return Observable.just(focusNewsList);
                    }
                    if (isSpecialHighlight) {
                        focusCrates.setSpecialHighlightPriority("1");
                    } else {
                        focusCrates.setHighlightPriority("1");
                    }
                    finalToTopList.add(focusCrates);

                    for (FocusNews item : focusNewsList) {
                        // Skips the pinned item's own copy, comparing ids case-insensitively; a
                        // null id on either side keeps the item.
                        if (focusCrates.getArticleId() != null
                                && focusCrates.getArticleId().equalsIgnoreCase(item.getArticleId())) {
                            continue;
                        }
                        int priority = StringManager.optInt(item.getHighlightPriority(), -1);
                        if (priority != -1 && !isSpecialHighlight) {
                            priority++;
                            item.setHighlightPriority("" + priority);
                        }
                        int specialPriority = StringManager.optInt(item.getSpecialHighlightPriority(), -1);
                        if (specialPriority != -1 && isSpecialHighlight) {
                            specialPriority++;
                            item.setSpecialHighlightPriority("" + specialPriority);
                        }
                        finalToTopList.add(item);
                    }
                    focusNewsList = finalToTopList;
                }
                return Observable.just(focusNewsList);
            }
        });
    }

    public Observable<List<FocusNews>> requestOnTopList(){
        // 版块 1002 使用 rac，其余使用 hk
        String pageRule = "hk";
        if (sectionCode != null && sectionCode.equals("1002")) {
            pageRule = "rac";
        }

        return RetrofitManager.getRetrofit(this.domain)
                .create(API_NewsList_DateFolder.class)
                .getOnTopList(pageRule, section, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return "";
                    }
                }).flatMap(new Func1<String, Observable<List<FocusNews>>>() {
                    @Override
                    public Observable<List<FocusNews>> call(String response) {
                        // Only the first parsed element's focus news are used; any exception,
                        // including an empty result array, emits a single null.
                        try {
                            // Arrays.asList gives a fixed-size view over the array, and both merge
                            // paths only read this list.
                            return Observable.just(Arrays.asList(App.getInstance().getFormattedFocusList(response)[0].getFocusNews()));
                        }catch (Exception e){
                            e.printStackTrace();
                            return Observable.just(null);
                        }
                    }
                });
    }

    public Observable<List<FocusNews>> requestToTopList(){
        // No error handling here: a network failure or a parse exception, such as an empty result
        // array, ends the stream with an error.
        return RetrofitManager.getFullLinkObs(HttpPathUtils.concat(domain, TopListPath.getPath(sectionCode, App.getInstance().getTimeStamp()))).
                flatMap(new Func1<String, Observable<List<FocusNews>>>() {
                    @Override
                    public Observable<List<FocusNews>> call(String response) {
                        FocusNews[] rawDataCrates = App.getInstance().getFormattedFocusList(response)[0].getFocusNews();
                        List<FocusNews> locCrates = new ArrayList<>();
                        // Copied into a growable list because the sequential chain later calls
                        // removeAll and sort on it, and removeAll on an Arrays.asList view throws
                        // once it finds a null.
                        Collections.addAll(locCrates, rawDataCrates);
                        return Observable.just(locCrates);
                    }
                });
    }

    public Observable<List<FocusNews>> requestToTopListRevamp(){
        // Emits a list even on failure: request errors become an empty string, and parse
        // exceptions leave locCrates empty.
        return RetrofitManager.getFullLinkObs(HttpPathUtils.concat(domain, TopListPath.getPath(sectionCode, App.getInstance().getTimeStamp()))).onErrorReturn(throwable -> "").
                flatMap(new Func1<String, Observable<List<FocusNews>>>() {
                    @Override
                    public Observable<List<FocusNews>> call(String response) {
                        List<FocusNews> locCrates = new ArrayList<>();
                        try{
                          FocusNews[] rawDataCrates = App.getInstance().getFormattedFocusList(response)[0].getFocusNews();
                          Collections.addAll(locCrates, rawDataCrates);
                        }catch (Exception e){

                        }
                        return Observable.just(locCrates);
                    }
                });
    }

    // 焦点新闻列表加载完成回调，失败时返回 null
    public interface FocusListDownloadListener {
        /**
         * Success arrives on the Android main thread, since the last step of the sequential chain
         * follows requestOnTopList's observeOn.
         */
        void onCompleted(List<FocusNews> focusNewsList);
    }
}
