/*
 * Collects up to three recommended articles for one piece of content and reports them through a
 * listener. It first asks the emoji-article service for the content's group. If that group is
 * enabled and yields enough articles, the work ends there; otherwise noOfEventToCall records how
 * many are still missing, and a second source tops them up: the sport list endpoints when the
 * section is "882", or one related-news lookup per event id for other sections. savedArticles,
 * noOfEventToCall and the subscriptions are shared across these asynchronous steps, and each fetch
 * cancels its own earlier subscription before it starts.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import oncc.packages.common.FullSearchSectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.emojiArticle.EmojiArticle;
import oncc.packages.jsondata.emojiArticle.EmojiArticleGroup;
import oncc.packages.jsondata.emojiArticle.EmojiArticleJson;
import oncc.packages.jsondata.newslist.AllListData;
import oncc.packages.jsondata.newslist.DailyListData;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.jsondata.newsrelated.RelatedNews;
import oncc.packages.retrofit_api.API_EmojiArticle;
import oncc.packages.retrofit_api.API_EntList_DateFolder;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.retrofit_api.API_RelatedNews;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmojiArticleRepo {
    /**
     * Target size of the final list. It also serves as the marker for "nothing usable from the
     * emoji source yet".
     */
    public static final int ARTICLE_LIMIT = 3;
    ContentData newsContent;
    /**
     * The accumulated result. Top-up handlers replace it when the full limit is needed and append
     * to it otherwise.
     */
    ArrayList<EmojiArticle> savedArticles = new ArrayList<>();
    Subscription emojiSub;
    Subscription dailySub;
    /**
     * How many articles the second source must still supply. A value equal to ARTICLE_LIMIT tells
     * the top-up handlers to discard savedArticles first.
     */
    int noOfEventToCall = 0;
    Subscription sportSub;
    Subscription eventSub;

    ArrayList<String> emojiEventIdList;

    public EmojiArticleRepo(ContentData newsContent) {
        this.newsContent = newsContent;
    }

    public void fetchData() {
        // When isHorse() holds, no request is made and the listener is never called.
        if (isHorse()) return;
        fetchEmojiArticles();
    }

    private void fetchEmojiArticles() {
        // A missing content, domain or group id returns silently, without notifying the listener.
        if (this.newsContent == null || TextUtils.isEmpty(getEmojiArticleDomain()) || TextUtils.isEmpty(newsContent.getEmoji_group_id())) return;

        // Cancelling the earlier request means only the latest response writes to savedArticles.
        if (this.emojiSub != null) {
            this.emojiSub.unsubscribe();
            this.emojiSub = null;
        }
        this.emojiSub = RetrofitManager
                .getRetrofit(getEmojiArticleDomain())
                .create(API_EmojiArticle.class)
                .getEmojiArticle(newsContent.getEmoji_group_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure here still completes with whatever is saved, which is
                        // an empty list on a first call, rather than calling onError.
                        notifyOnDataCompleted();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            EmojiArticleJson json = new Gson().fromJson(s, EmojiArticleJson.class);
                            EmojiArticleGroup group = getEmojiGroup(json.getEmojiArticleGroups());
                            if (group == null || !group.isEnableRecommendArticle()) {
                                // not enabled, finish with what is saved
                                notifyOnDataCompleted();
                                return;
                            }

                            ArrayList<EmojiArticle> articles = group.getArticles();
                            if (articles == null) {
                                // no article, fetch the full limit from the next source
                                fetchNextWithArticleLimit();
                                return;
                            }

                            // remove current article from article list
                            articles.removeAll(Collections.singleton(new EmojiArticle(newsContent.getArticleId())));
                            // Duplicates are removed and the order is shuffled, so the first
                            // ARTICLE_LIMIT entries form a random pick.
                            ArrayList<EmojiArticle> tempList = new ArrayList<>(createNonRepeatRandomList(articles));
                            if (!AppUtils.isValidList(tempList)) {
                                // no valid list, fetch the full limit from the next source
                                fetchNextWithArticleLimit();
                                return;
                            }

                            // have valid list
                            if (tempList.size() >= ARTICLE_LIMIT) {
                                // For example, five unique articles become three randomly chosen
                                // ones, and no top-up request is made.
                                savedArticles = new ArrayList<>(tempList.subList(0, ARTICLE_LIMIT));
                                // got 3 articles, directly return
                                notifyOnDataCompleted();
                            } else {
                                // no of article fetched less than 3
                                // minus limit to decide how many more articles to fetch
                                savedArticles = new ArrayList<>(tempList.subList(0, tempList.size()));
                                // For example, with one usable article, savedArticles keeps it and
                                // noOfEventToCall becomes 2. Because 2 is below the limit, the
                                // top-up handlers append to it instead of resetting it.
                                noOfEventToCall = ARTICLE_LIMIT - tempList.size();
                                fetchNext();
                            }

                        } catch (Exception e) {
                            // Parse errors also complete with the saved data rather than reporting
                            // an error.
                            notifyOnDataCompleted();
                        }
                    }
                });
    }

    /**
     * Asking for the full limit signals the top-up handlers to start from an empty savedArticles.
     */
    private void fetchNextWithArticleLimit() {
        noOfEventToCall = ARTICLE_LIMIT;
        fetchNext();
    }

    private void fetchNext() {
        if (isSport()) {
            // sport part
            if (hasSubsection()) fetchSubsectionList();
            else fetchDailyList();
        } else {
            // event part
            fetchEmojiEventIdList();
        }
    }

    private void fetchDailyList() {
        if (TextUtils.isEmpty(getListDomain()) || newsContent == null) return;
        // The numeric section code is mapped to the country and section names the list endpoints
        // expect.
        String country = FullSearchSectionCodeMap.getCtName(newsContent.getSection());
        String section = FullSearchSectionCodeMap.getSectionName(newsContent.getSection());
        if (dailySub != null) {
            dailySub.unsubscribe();
            dailySub = null;
        }

        // Requests page 1 of today's list. The date is the server time formatted in Hong Kong
        // time, and it becomes "" if server time throws.
        dailySub = RetrofitManager.getRetrofit(getListDomain())
                .create(API_NewsList_DateFolder.class)
                .getDailyList(country, getCurrentDate(), section, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the emoji step, failures in the top-up report onError, so the
                        // listener does not receive the partial list.
                        notifyOnError();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            if (noOfEventToCall == ARTICLE_LIMIT) savedArticles = new ArrayList<>();
                            DailyListData[] datas = new Gson().fromJson(s, DailyListData[].class);
                            EmojiArticle[] articles = convertToEmojiArray(datas);
                            // Asks for exactly the missing count. createEmojiArticle already drops
                            // the current article and anything saved, so the result adds no
                            // repeats.
                            ArrayList<EmojiArticle> emojiArticles = createEmojiArticle(articles, noOfEventToCall);
                            if (AppUtils.isValidList(emojiArticles)) savedArticles.addAll(emojiArticles);
                            notifyOnDataCompleted();

                        } catch (Exception e) {
                            notifyOnError();
                        }
                    }
                });

    }

    private void fetchSubsectionList() {
        if (TextUtils.isEmpty(getListDomain()) || newsContent == null) return;
        String country = FullSearchSectionCodeMap.getCtName(newsContent.getSection());
        String section = FullSearchSectionCodeMap.getSectionName(newsContent.getSection());
        // Which subsection is requested comes from newsContent.getRandomSubsection().
        String subsection = newsContent.getRandomSubsection();
        if (sportSub != null) {
            sportSub.unsubscribe();
            sportSub = null;
        }

        sportSub = RetrofitManager.getRetrofit(getListDomain())
                .create(API_EntList_DateFolder.class)
                .getAllList(country, section, subsection, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyOnError();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            if (noOfEventToCall == ARTICLE_LIMIT) savedArticles = new ArrayList<>();
                            AllListData[] datas = new Gson().fromJson(s, AllListData[].class);
                            EmojiArticle[] articles = convertToEmojiArray(datas);
                            ArrayList<EmojiArticle> emojiArticles = createEmojiArticle(articles, noOfEventToCall);
                            if (AppUtils.isValidList(emojiArticles)) savedArticles.addAll(emojiArticles);
                            notifyOnDataCompleted();

                        } catch (Exception e) {
                            notifyOnError();
                        }
                    }
                });

    }

    private void fetchEmojiEventIdList() {
        String sectionName = getSectionName();
        // Without a section name the event path stops silently and no listener callback is made.
        if (TextUtils.isEmpty(sectionName)) return;

        EmojiSectionToEventManager manager = EmojiSectionToEventManager.getInstance();

        // Event ids already held by the manager are used directly; otherwise the map is loaded
        // first and the flow resumes in the callback.
        if (AppUtils.isValidList(manager.getEventIdList(sectionName))) {
            emojiEventIdList = manager.getEventIdList(sectionName);
            fetchRelatedEvents();
        } else {
            manager.fetchMap();
            manager.addOnDataCompletedListener(new EmojiSectionToEventManager.OnDataCompletedListener() {
                @Override
                public void onDataCompleted() {
                    // Reads the ids only after the map has loaded. fetchRelatedEvents reports an
                    // error if the section has no ids.
                    emojiEventIdList = manager.getEventIdList(sectionName);
                    fetchRelatedEvents();
                }

                @Override
                public void onError() {
                    notifyOnError();
                }
            });
        }
    }

    private void fetchRelatedEvents() {
        // Besides missing data, a noOfEventToCall outside 1..ARTICLE_LIMIT is treated as an error.
        if (this.newsContent == null || TextUtils.isEmpty(this.newsContent.getSection()) ||
                this.emojiEventIdList == null || noOfEventToCall <= 0 || noOfEventToCall > ARTICLE_LIMIT ||
                TextUtils.isEmpty(getListDomain())) {
            // detect error
            notifyOnError();
            return;
        }

        List<Observable<String>> eventList = new ArrayList<>();
        // Makes one request per missing article, taking event ids in list order. The loop stops
        // early when the ids run out or one is empty; for example, needing 3 with only 2 ids
        // yields 2 requests.
        for (int i=0;i<noOfEventToCall;i++) {
            String country = getCountry();
            String sectionName = getSectionName();
            if (i >= emojiEventIdList.size() || TextUtils.isEmpty(emojiEventIdList.get(i))) break;
            String eventId = emojiEventIdList.get(i);

            // onErrorReturn turns one event's failure into an empty response so it does not fail
            // the whole batch. Empty responses are skipped in onNext.
            eventList.add(RetrofitManager
                    .getRetrofit(getListDomain())
                    .create(API_RelatedNews.class)
                    .getRelatedNews(country, sectionName, eventId, 1)
                    .onErrorReturn(throwable -> "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        if (eventSub != null) {
            eventSub.unsubscribe();
            eventSub = null;
        }

        // The handler delivers all the responses of the batch as a single array.
        eventSub = new RxSubHandler().subscribe(eventList, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable throwable) {
                notifyOnError();
            }

            @Override
            public void onNext(String[] responses) {
                try {
                    if (noOfEventToCall == ARTICLE_LIMIT) savedArticles = new ArrayList<>();

                    for (String s : responses) {
                        if (TextUtils.isEmpty(s)) continue;

                        // Only the first RelatedNews element is used. An empty array throws here,
                        // which is caught and reported as onError.
                        RelatedArticle[] article = new Gson().fromJson(s, RelatedNews[].class)[0].getArticle();
                        EmojiArticle[] articles = convertToEmojiArray(article);
                        // At most one article is taken per event, so the number of requests caps
                        // how many are added.
                        ArrayList<EmojiArticle> emojiArticleList = createEmojiArticle(articles, 1);
                        if (AppUtils.isValidList(emojiArticleList)) {
                            savedArticles.addAll(emojiArticleList);
                        }
                    }

                    notifyOnDataCompleted();
                } catch (Exception e) {
                    notifyOnError();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Keeps candidates that have an id and a modTime no older than two months. It copies them,
     * drops the current and already-saved articles, then de-duplicates, shuffles and returns at
     * most count of them. For example, count 2 with five eligible articles returns two random
     * ones, while count 3 with one eligible returns just that one.
     */
    private ArrayList<EmojiArticle> createEmojiArticle(EmojiArticle[] articles, int count) {
        // modTime is expected as yyyyMMddHHmmss in Hong Kong time.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        Date twoMonthBefore = getTwoMonthsDateBefore();

        ArrayList<EmojiArticle> list = new ArrayList<>();
        for (EmojiArticle e : articles) {
            if (e == null || TextUtils.isEmpty(e.getArticleId())) continue;
            // skip article whose modTime is older than 2 months
            try {
                // A null or malformed modTime throws on parse, so that article is skipped rather
                // than kept.
                if (format.parse(e.getModTime()).before(twoMonthBefore)) continue;
                EmojiArticle a = new EmojiArticle(e.getArticleId(), e.getTitle(), e.getLink(), e.getPubDate(), e.getModTime());
                list.add(a);
            } catch (Exception ex) {
                // ignore
            }
        }

        // remove current article
        list.removeAll(Collections.singleton(new EmojiArticle(newsContent.getArticleId())));
        if (AppUtils.isValidList(savedArticles)) list.removeAll(savedArticles);

        ArrayList<EmojiArticle> tempList = createNonRepeatRandomList(list);
        ArrayList<EmojiArticle> finalList = new ArrayList<>();

        if (AppUtils.isValidList(tempList)) {
            if (count <= tempList.size()) finalList.addAll(tempList.subList(0, count));
            else finalList.addAll(tempList);
        }

        return finalList;
    }

    /**
     * Maps each entry one-to-one into the common article type so that createEmojiArticle can
     * filter every source the same way.
     */
    private EmojiArticle[] convertToEmojiArray(DailyListData[] datas) {
        EmojiArticle[] articles = new EmojiArticle[datas.length];
        for (int i=0;i<datas.length;i++) {
            articles[i] = new EmojiArticle(datas[i].getArticleId(), datas[i].getTitle(), datas[i].getLink(), datas[i].getPubDate(), datas[i].getModTime());
        }
        return articles;
    }

    private EmojiArticle[] convertToEmojiArray(RelatedArticle[] articles) {
        EmojiArticle[] emojiArticles = new EmojiArticle[articles.length];
        for (int i=0;i<articles.length;i++) {
            emojiArticles[i] = new EmojiArticle(articles[i].getArticleId(), articles[i].getTitle(), articles[i].getLink(), articles[i].getPubDate(), articles[i].getModTime());
        }
        return emojiArticles;
    }

    private EmojiArticle[] convertToEmojiArray(AllListData[] datas) {
        EmojiArticle[] articles = new EmojiArticle[datas.length];
        for (int i=0;i<datas.length;i++) {
            articles[i] = new EmojiArticle(datas[i].getArticleId(), datas[i].getTitle(), datas[i].getLink(), datas[i].getPubDate(), datas[i].getModTime());
        }
        return articles;
    }

    /**
     * Goes back two calendar months from server time in Hong Kong time, falling back to the device
     * clock if server time throws. Calendar clamps the day of the month, so 30 April gives 28
     * February, or 29 in a leap year.
     */
    private Date getTwoMonthsDateBefore() {
        try {
            Date date = App.getInstance().getServerTimeDate();
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            c.setTime(date);
            c.add(Calendar.MONTH, -2);
            return c.getTime();
        } catch (Exception e) {
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            c.add(Calendar.MONTH, -2);
            return c.getTime();
        }
    }

    /**
     * Returns the first group whose id matches the content's group id, or null when none matches.
     */
    private EmojiArticleGroup getEmojiGroup(ArrayList<EmojiArticleGroup> list) {
        if (list == null) return null;
        for (EmojiArticleGroup g : list) {
            if (g.getEmojiGroupId().equals(newsContent.getEmoji_group_id())) {
                return g;
            }
        }
        return null;
    }

    private String getCountry() {
        if (newsContent == null || TextUtils.isEmpty(newsContent.getSection())) return "";
        return FullSearchSectionCodeMap.getCtName(newsContent.getSection());
    }

    /**
     * Maps the section code to its name. An entertainment article whose divType is "life" is
     * looked up under "lifestyle" instead.
     */
    private String getSectionName() {
        if (newsContent == null || TextUtils.isEmpty(newsContent.getSection())) return "";
        String section = FullSearchSectionCodeMap.getSectionName(newsContent.getSection());
        if (section.equalsIgnoreCase("entertainment")) {
            String divType = AppUtils.nullToEmpty(newsContent.getDivType());
            if (divType.equalsIgnoreCase("life")) {
                section = "lifestyle";
            }
        }
        return section;
    }

    /**
     * The HashSet removes entries that are equal under EmojiArticle's equals and hashCode; the
     * shuffle then randomises the order.
     */
    private ArrayList<EmojiArticle> createNonRepeatRandomList(ArrayList<EmojiArticle> list) {
        Set<EmojiArticle> set = new HashSet<>();
        set.addAll(list);
        ArrayList<EmojiArticle> result = new ArrayList<>();
        result.addAll(set);
        Collections.shuffle(result);
        return result;
    }

    private String getListDomain() {
        if (IpConfigIns.getConfig() == null) return "";
        return IpConfigIns.getConfig().getHkListDomain();
    }

    private String getEmojiArticleDomain() {
        if (IpConfigIns.getConfig() == null) return "";
        return IpConfigIns.getConfig().getEmojiArticleDomain();
    }

    /**
     * Formatted in Hong Kong time. Returns "" if server time throws.
     */
    private String getCurrentDate() {
        try {
            Date date = App.getInstance().getServerTimeDate();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            format.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            return  format.format(date);
        } catch (Exception e){
            return "";
        }
    }

    private boolean hasSubsection() {
        return AppUtils.isValidList(newsContent.getSubSection());
    }

    /**
     * Section code "882" routes the top-up to the list endpoints instead of the event lookups.
     */
    private boolean isSport() { return this.newsContent != null && AppUtils.nullToEmpty(this.newsContent.getSection()).equals("882"); }
    private boolean isHorse() { return this.newsContent != null && AppUtils.nullToEmpty(this.newsContent.getSection()).equals("1002"); }

    /**
     * Runs before every completion callback. It flags the first article and replaces the last one
     * with its bottom variant, and any exception leaves the list as it is.
     */
    private void setData() {
        if (AppUtils.isValidList(savedArticles)) {
            try {
                savedArticles.get(0).setIsFirstItem(true);
                savedArticles.set(savedArticles.size()-1, savedArticles.get(savedArticles.size()-1).createEmojiArticleBottom());

            } catch (Exception e) {
                // ignore
            }

        }
    }

    private void notifyOnDataCompleted() {
        setData();
        // Passes the live savedArticles list itself, not a copy.
        if (onDataCompleteListener != null) onDataCompleteListener.onDataCompleted(savedArticles);
    }

    private void notifyOnError() {
        // onError carries no articles, so a listener cannot see anything saved so far.
        if (onDataCompleteListener != null) onDataCompleteListener.onError();
    }

    public interface OnDataCompleteListener {
        void onDataCompleted(ArrayList<EmojiArticle> list);
        void onError();
    }

    OnDataCompleteListener onDataCompleteListener;
    /**
     * The field is read when each callback fires, so whichever listener is set at that moment
     * receives the result; when it is null the result is dropped.
     */
    public void setOnDataCompleteListener(OnDataCompleteListener onDataCompleteListener) {
        this.onDataCompleteListener = onDataCompleteListener;
    }
}
