package oncc.packages.drawerfragment_bkn.pager_subfragment.content;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import oncc.packages.common.CusDate;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.related_news.ContentRelatedPageActivity_revamp;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.TopTenNewsData.EditorPickType;
import oncc.packages.jsondata.TopTenNewsData.TopTenNewsData;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.Event;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.jsondata.newsrelated.RelatedNews;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_HIT_COUNT_LIST;
import oncc.packages.retrofit_api.API_RelatedNews;
import oncc.packages.retrofit_api.API_TopTenNews;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.ContentEmojiViewProvider;

import rx.Observable;
import rx.functions.Func1;

/*
 * Content list fragment. Builds the reactive pipelines that load related news,
 * related comments, top ten news and hit count lists for the content page.
 */
public class ContentListFragment_revamp extends BaseContentListFragment
        implements RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface,
        TopTenNewsNormalProvider.TopTenNewsItemClickInterface,
        TopTenCommNewsProvider.TopTenCommItemClickInterface,
        ContentHeaderViewProvider2.OnNightClickListener,
        ContentEmojiViewProvider.OnEmojiItemClickInterface,
        NightModeFragmentManager.NightModeFragmentInterface,
        ContentHitCountProvider.ItemClickListener,
        ContentHitCountBtnViewProvider.HitCountBtnListener,
        ContentClubEarnPointsProvider.OnClickListener,
        ContentKeywordViewProvider.OnClickListener,
        ContentTaboolaNewViewProvider.TaboolaClickListener,
        TranspageObserver,
        ContentMenuDataInterface {

    private String hotEventName = null;
    private String eventId = null;
    private String commId = null;
    private String top10Uuid = null;
    private String top10Style = "";
    /**
     * Both limits are read from config once, when the fragment is constructed.
     */
    private int eventPageLimit = BasicConfigIns.getConfig().getNewsConfig().getEventPage();
    private int eventCountLimit = BasicConfigIns.getConfig().getNewsConfig().getEventCount();
    /**
     * Only set to true in this file, so later events stay skipped for as long as it stays true.
     */
    private boolean validEventFound = false;

    /**
     * One set per list. Each set is passed to appendArticleList together with its list.
     */
    private Set<String> relatedNonDupSet = new HashSet<>();
    private Set<String> commNonDupSet = new HashSet<>();
    private Set<String> top10NonDupSet = new HashSet<>();
    private Set<String> hitCountNonDupSet = new HashSet<>();

    private ContentData newsContent = null;

    private List<RelatedArticle> relatedList;
    private List<RelatedArticle> commList;
    private List<RelatedArticle> top10List;
    private List<RelatedArticle> hitCountList;

    /**
     * relatedList is reset when the function is built, not each time it is called.
     */
    private Func1<Object, Observable<?>> processRelatedNewsObs() {
        relatedList = new ArrayList<>();

        // if content activity is clicked from RelatedPage, retrieve related news from database directly
        if (eventId != null && getActivity() instanceof ContentRelatedPageActivity_revamp) {
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object aVoid) {
                    relatedList = getDBArticleList(eventId);
                    return Observable.just(null);
                }
            };
        }
        // else, obtain data from api as usual
        else {
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object aVoid) {
                    if (newsContent != null) {
                        // With no events, one null is emitted and no request is made.
                        if (newsContent.getEvent().length > 0) {
                            return Observable.just(Arrays.asList(newsContent.getEvent()))
                                    .flatMapIterable(new Func1<List<Event>, Iterable<Event>>() {
                                        @Override
                                        public Iterable<Event> call(List<Event> events) {
                                            return events;
                                        }
                                    })

                                    .flatMap(new Func1<Event, Observable<?>>() {
                                        @Override
                                        public Observable<?> call(final Event event) {

                                            // After an earlier response has set validEventFound,
                                            // later events emit a single null and send no request.
                                            // The flag is read only when this event's inner stream
                                            // is built.
                                            if (validEventFound)
                                                return Observable.just(null);
                                            else {

                                                // Pages are numbered from 1. A limit of 3 gives [1,
                                                // 2, 3], and a limit of 0 or less sends no request.
                                                List<Integer> pageList = new ArrayList<>();
                                                for (int i = 0; i < eventPageLimit; i++)
                                                    pageList.add(i + 1);

                                                // concatMap requests the pages one after another, so
                                                // the size and hasNextPage checks see the articles
                                                // appended from the previous page.
                                                return Observable.just(pageList)
                                                        .concatMapIterable(new Func1<List<Integer>, Iterable<Integer>>() {
                                                            @Override
                                                            public Iterable<Integer> call(List<Integer> numbers) {
                                                                return numbers;
                                                            }
                                                        })

                                                        .concatMap(new Func1<Integer, Observable<String>>() {
                                                            @Override
                                                            public Observable<String> call(Integer index) {
                                                                try {

                                                                    // Paging stops once the last stored article says
                                                                    // hasNextPage "false", in any case. A null
                                                                    // hasNextPage keeps paging.
                                                                    if (relatedList.size() > 0) {
                                                                        if (relatedList.get(relatedList.size() - 1).getHasNextPage() != null)
                                                                            if (relatedList.get(relatedList.size() - 1).getHasNextPage().equalsIgnoreCase("false"))
                                                                                return Observable.just(null);
                                                                    }

                                                                    // Fetching continues while the list holds at most
                                                                    // eventCountLimit articles. With a limit of 10, no
                                                                    // new page is requested once the list reaches 11.
                                                                    if (relatedList.size() < eventCountLimit + 1) {

                                                                        // Commas are stripped before the lookup, and the
                                                                        // looked-up pair is split into ctNo and ctName. If
                                                                        // the pair has no comma, result[1] throws, the catch
                                                                        // below takes it, and this page emits null.
                                                                        String section = newsContent.getSection().replace(",", "");
                                                                        String[] result = SectionCodeMap.getCtNamePair(section).split(",");
                                                                        String ctNo = result[0];
                                                                        String ctName = result[1];
                                                                        // This local shadows the field eventId, so each
                                                                        // request uses the id of the event being paged.
                                                                        String eventId = event.getEventid();

                                                                        return RetrofitManager.getRetrofit(getDomainListener().getListDomain()).create(API_RelatedNews.class)
                                                                                .getRelatedNews(ctNo, ctName, eventId, index, App.getInstance().getTimeStamp());
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return Observable.just(null);
                                                            }
                                                        })

                                                        .flatMap(new Func1<String, Observable<?>>() {
                                                            @Override
                                                            public Observable<?> call(String jsonstr) {
                                                                if (jsonstr != null) {
                                                                    try {
                                                                        RelatedNews[] objs = new Gson().fromJson(jsonstr, RelatedNews[].class);

                                                                        // objs[0] and getEvent()[0] throw on an empty
                                                                        // response, and the catch below takes that. A status
                                                                        // of RELATED_NEWS or HOT_EVENT, in any case, marks a
                                                                        // valid event and switches the field eventId to the
                                                                        // uuid from the response.
                                                                        if (objs[0].getEvent()[0].getStatus().matches("(?i)(RELATED_NEWS|HOT_EVENT)")) {
                                                                            validEventFound = true;
                                                                            eventId = objs[0].getEvent()[0].getUuid();
                                                                        }

                                                                        // Articles are tagged with the field eventId, not
                                                                        // the event being paged. Before a valid status is
                                                                        // seen, that is whatever value the field already
                                                                        // held.
                                                                        appendArticleList(relatedList, relatedNonDupSet, eventId, new Gson().toJson(objs[0].getArticle()));
                                                                        if (objs[0].getEvent()[0].getStatus().equalsIgnoreCase("HOT_EVENT"))
                                                                            hotEventName = objs[0].getEvent()[0].getName();

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                return Observable.just(null);
                                                            }
                                                        }).
                                                                        toList();
                                            }
                                        }
                                    })

                                    .toList();
                        }
                    }
                    return Observable.just(null);
                }
            };
        }
    }

    /**
     * commList is reset when the function is built. Unlike related news, this path does not look
     * at newsContent's events.
     */
    private Func1<Object, Observable<?>> processRelatedCommObs() {

        commList = new ArrayList<>();

        // if content activity is clicked from RelatedPage, retrieve related news from database directly
        if (commId != null && getActivity() instanceof ContentRelatedPageActivity_revamp) {
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object aVoid) {
                    commList = getDBArticleList(commId);
                    return Observable.just(null);
                }
            };
        }
        // else, obtain data from api as usual
        else {
            return new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object aVoid) {

                    List<Integer> pageList = new ArrayList<>();
                    for (int i = 0; i < eventPageLimit; i++)
                        pageList.add(i + 1);

                    return Observable.just(pageList)
                            .concatMapIterable(new Func1<List<Integer>, Iterable<Integer>>() {
                                @Override
                                public Iterable<Integer> call(List<Integer> numbers) {
                                    return numbers;
                                }
                            })

                            .concatMap(new Func1<Integer, Observable<String>>() {
                                @Override
                                public Observable<String> call(Integer index) {
                                    try {

                                        if (commList.size() > 0) {
                                            if (commList.get(commList.size() - 1).getHasNextPage() != null)
                                                if (commList.get(commList.size() - 1).getHasNextPage().equalsIgnoreCase("false"))
                                                    return Observable.just(null);
                                        }

                                        if (commList.size() < eventCountLimit + 1) {

                                            String section = newsContent.getSection().replace(",", "");
                                            String ctNo = SectionCodeMap.getCtNamePair(section).split(",")[0];

                                            // the comment id is the author name encoded as upper-case hex char codes
                                            commId = "";
                                            String author = newsContent.getAuthorname();
                                            for (int i = 0; i < author.length(); i++)
                                                commId += Integer.toHexString(author.charAt(i)).toUpperCase();

                                            // A failed request becomes an empty string, so the
                                            // remaining pages and toList still run. The empty
                                            // string still reaches appendArticleList.
                                            return RetrofitManager.getRetrofit(getDomainListener().getListDomain()).create(API_RelatedNews.class)
                                                    .getCommRelatedNews(ctNo, commId, index, App.getInstance().getTimeStamp())
                                                    .onErrorResumeNext(Observable.just(""));
                                        }
                                    } catch (Exception e) {
                                        // fall through to an empty result
                                    }

                                    return Observable.just(null);
                                }
                            })

                            .flatMap(new Func1<String, Observable<?>>() {
                                @Override
                                public Observable<?> call(String jsonstr) {
                                    if (jsonstr != null) {
                                        // The raw response is passed on as is. The related-news
                                        // path instead re-serializes only the article array.
                                        appendArticleList(commList, commNonDupSet, commId, jsonstr);
                                    }
                                    return Observable.just(null);
                                }
                            }).

                                    toList();
                }
            };
        }
    }

    private Func1<Object, Observable<?>> processTop10Obs(ContentData cData, EditorPickType epType) {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object aVoid) {
                try {
                    // Drops the time part of the publish date, turning "yyyy-MM-dd HH:mm:ss" into
                    // "yyyyMMdd" for the request.
                    String date = CusDate.reformat(cData.getPubDate(), "yyyy-MM-dd HH:mm:ss", "yyyyMMdd");
                    String folderId = epType.getUuid();

                    // Let a class variable keep current uuid and style
                    top10Uuid = epType.getUuid();
                    top10Style = epType.getStyle();

                    // This request uses the HK list domain from IpConfigIns, not the domain
                    // listener. A failed request is not caught here and reaches the subscriber as
                    // an error.
                    return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkListDomain())
                            .create(API_TopTenNews.class).getTopTenNews(date, folderId, App.getInstance().getTimeStamp())

                            .flatMap(new Func1<String, Observable<?>>() {
                                @Override
                                public Observable<?> call(String content) {
                                    try {
                                        TopTenNewsData[] objs = new Gson().fromJson(content, TopTenNewsData[].class);
                                        // Only the first element of the response is used. An empty
                                        // array appends nothing.
                                        if (objs.length > 0) {
                                            appendArticleList(top10List, top10NonDupSet, top10Uuid, new Gson().toJson(objs[0].getArticle()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return Observable.just(null);
                                }
                            });
                } catch (Exception e) {
                    // fall through to an empty result
                }
                // Reached when the date reformat or the request setup throws.
                return Observable.just(null);
            }
        };
    }

    /**
     * hitCountList is reset when the function is built. Nothing is fetched unless
     * shouldShowHitCountList() is true.
     */
    private Func1<Object, Observable<?>> processHitCountNewsObs() {
        hitCountList = new ArrayList<>();
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object aVoid) {

                if (shouldShowHitCountList()) {
                    try {
                        String section = newsContent.getSection().replace(",", "");
                        String[] result = SectionCodeMap.getCtNamePair(section).split(",");
                        String ctNo = result[0];

                        return RetrofitManager.getRetrofit(getDomainListener().getListDomain()).create(API_HIT_COUNT_LIST.class)
                                .getContentHitCount(ctNo, section, App.getInstance().getTimeStamp())
                                .onErrorReturn(new Func1<Throwable, String>() {
                                    @Override
                                    public String call(Throwable throwable) {
                                        CLog.d("int-debug", "processHitCountNewsObs() onErrorReturn() e > " + throwable.getMessage());
                                        return null;
                                    }
                                })
                                .flatMap(new Func1<String, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(String data) {
                                        try {

                                            FocusNews[] objs = App.getInstance().getFormattedHitCountList(data);

                                            List<RelatedArticle> articles = new ArrayList<>();
                                            for (FocusNews obj : objs) {
                                                // Each item gets its position in the new list as an
                                                // index: 0, 1, 2 and so on.
                                                articles.add(RelatedArticle.create(obj, "hitCount", articles.size()));
                                            }

                                            // The articles are serialized back to JSON because
                                            // appendArticleList takes a JSON string, the same as
                                            // for the other lists.
                                            appendArticleList(hitCountList, hitCountNonDupSet, "hitCount", new Gson().toJson(articles));

                                            return Observable.just(null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return Observable.just(null);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                return Observable.just(null);
            }
        };
    }
}
