/*
 * Shows a paged football news list in a two-column grid on one view-pager page. A refresh deletes
 * the stored rows for the page, then runs a chain of requests: server time, then daily-list pages
 * until at least 15 items or the end, then per-date article video lists, then per-date 360 lists.
 * Each step starts the next from its onNext. onDataComplete then merges the video data into the
 * items, hands the list to the adapter, adds inline ads and saves the rows to the local database.
 * All steps share the single _subscription field and the _subscriptionLock flag, and each step
 * unsubscribes the previous request before it starts its own.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.DailyListData;
import oncc.packages.jsondata.newslist.FocusList;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccImgResolution;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the pull-to-refresh target and the adapter's load-more target. As the DomainListener it
 * supplies the hosts for list, content, image, video and ad-related requests.
 */
public class FootballListFragmentCn extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener,
	DomainListener, NewsListAdapter.OnLoadMoreListener {
	private TranspageController mTranspageController;
	protected BannerController mBannerController;
	/**
	 * Configuration for this pager page, looked up in onViewCreated from the TopMenu by pager
	 * position and menu type. Section codes, page id, ad zones and GA tags all come from here.
	 */
	private TopMenu.MenuItemData _menuItem;
	/**
	 * Stays null until onViewCreated, which is why the item click handler null-checks it.
	 */
	private LongWaitManager _lManager = null;
	private SwipeRefreshLayout _swLayout;
	private Subscription _subscription;
	private List<NewsListData> _newsListData;
	private RecyclerView _rList;
	private NewsListAdapter _newsListAdapter;
	/**
	 * _currentPage is the next daily-list page to request. It is reset to 1 on refresh and
	 * advanced only while more pages are allowed. _currentPosition counts every item accepted by
	 * addNewsListData_nonDuplicate.
	 */
	private int _currentPage, _currentPosition;
	private boolean _hasLoadMore, _subscriptionLock;
	private RecyclerView.OnScrollListener _onScrollListener = null;
	private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
	/**
	 * Number of upcoming daily items that are still to be turned into half-width focus cells.
	 */
	private int _stillNeedNFocus;
	/**
	 * Server date as yyyyMMdd. It is the reference day for the frag_daysLimit check in
	 * loadDailyList.
	 */
	private String _serverTime;
	private String topMenuType;

	/**
	 * Article video lists keyed by yyyyMMdd date folder. It is reset to null on refresh, so a
	 * load-more request fetches only folders for dates not seen yet.
	 */
	private Map<String, ArticleVideo[]> _mapVideoList;
	private Map<String, Video360List[]> _map360VideoList;

	/**
	 * Every view type assigned during the current load. clearAndUpdateDb passes it to the adapter
	 * so that only these item kinds are written back to the database.
	 */
	private Set<Integer> crtNewsTypeSet = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_newslist, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The pager position is read again in several callbacks to check whether this page is the
		// current one in the activity's ViewPager.
		int position = getArguments().getInt("pagerPosition");
		TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
		topMenuType = getArguments().getString("topMenuType", "");
		_menuItem = topMenu.getMenuItemData(position, topMenuType);
		_swLayout = view.findViewById(R.id.swLayout);
		_swLayout.setOnRefreshListener(this);
		_swLayout.setRefreshing(false);

		_rList = view.findViewById(R.id.rList);
		addOnScrollListener();
		_newsListData = new ArrayList<>();
		// The click handler ignores taps while a refresh is running or while the long-wait manager
		// locks clicks, because the stored rows are being rebuilt.
		_newsListAdapter = new NewsListAdapter(getActivity(), this, this,
			_menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(NewsListData item) {
				if (_swLayout.isRefreshing()) return;
				if (_lManager != null && _lManager.clickIsLock()) return;
				// This must run before the row count below. The stored rows are replaced by the
				// adapter's current list, renumbered from 0, so selectedPosition and totalPage
				// match what the content page will read for this page_id.
				clearAndUpdateDb();

				Intent intent = new Intent(getActivity(), ContentPageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
				intent.putExtra("selectedPosition", item.getPosition());
				intent.putExtra("sectionID", _menuItem.titlebar_section);
				int countNews = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
					.where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size();
				intent.putExtra("totalPage", countNews);
				intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
				intent.putExtra("pageId", _menuItem.page_id);
				intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
				intent.putExtra("hasFlipAd", true);
				intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
				// Result request code 1 is not handled anywhere in this class.
				startActivityForResult(intent, 1);
			}
		});
		setTheme(_newsListAdapter);
		_rList.setAdapter(_newsListAdapter);
		// Two spans per row. The lookup below gives small focus cells one span and every other
		// view type two spans.
		GridLayoutManager gLayoutManager = new GridLayoutManager(getActivity(), 2);
		gLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int type = _newsListAdapter.getItemViewType(position);
				int size = 1;
				// focus items (type 45) take half a row, everything else a full row
				if (type != NewsListAdapter.TYPE_SMALL_FOCUS_FOOTBALL) {
					size = 2;
				}
				return size;
			}
		});
		_rList.setLayoutManager(gLayoutManager);

		// Timeout handler. If loading takes too long, it cancels whichever chain step is in
		// flight, releases the load lock and stops the spinner, so a new refresh can start.
		_lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
			@Override
			public void run() {
				if (_subscription != null) {
					_subscription.unsubscribe();
					_subscription = null;
				}
				_subscriptionLock = false;
				_swLayout.setRefreshing(false);
			}
		});

		// The first load starts as soon as the view exists, whether or not this page is visible.
		onRefresh();
	}

	@Override
	public void onDestroyView() {
		// Teardown order matters. The in-flight request is cancelled and the lock cleared first,
		// so no callback touches _rList after it is set to null below.
		super.onDestroyView();

		if (_subscription != null) {
			_subscription.unsubscribe();
			_subscription = null;
		}
		_subscriptionLock = false;
		if (_newsListAdapter != null) {
			_newsListAdapter.removeADData();
		}
		removeOnScrollListener();
		_rList.setAdapter(null);
		_rList.removeAllViews();
		_rList = null;

		_swLayout.setRefreshing(false);

		if (mTranspageController != null) {
			mTranspageController.release();
		}
		if (mBannerController != null) {
			mBannerController.release();
		}
		if (_lManager != null) _lManager.stopTimer();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		try {
			if (isVisibleToUser) {
				if (getActivity() != null && getView() != null) {
					refreshCallBack();
					if (_newsListAdapter != null && !_swLayout.isRefreshing()) {
						_newsListAdapter.removeADData();
						loadAdvert();
					}
				}
			} else {
				if (getView() != null) {
					onRefresh();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Only one load chain may run at a time, because every step reuses the single
		// _subscription field. The lock is released in onDataComplete, by the long-wait timeout
		// runnable and in onDestroyView.
		if (_subscriptionLock) return;
		_subscriptionLock = true;

		App.getInstance().hideKeyboard(getActivity());
		// Null check because onRefresh may run after onDestroyView has cleared _rList.
		if (_rList != null) _rList.scrollToPosition(0);
		refreshCallBack();
		startLoadingFirstPage();
	}

	/**
	 * Resets paging, video caches, the list and the type set, and clears this page's stored rows
	 * before the chain starts again from server time. Must run on the main thread, because it
	 * touches the refresh spinner.
	 */
	public void startLoadingFirstPage() {
		CLog.d("sectionCode", _menuItem.frag_sectionCode);
		DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(
			DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
				.where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());

		_swLayout.setRefreshing(true);
		_lManager.startTimer();

		if (_newsListAdapter != null) {
			_newsListAdapter.removeADData();
		}
		_currentPage = 1;
		_mapVideoList = null;
		_hasLoadMore = true;
		_newsListData = new ArrayList<>();
		if (_newsListAdapter != null) {
			_newsListAdapter.removeADData();
		}

		crtNewsTypeSet = new HashSet<>();
		// The chain order is server time, then daily list, then video lists, then 360 lists, then
		// onDataComplete.
		loadServerTime();
	}

	public void loadServerTime() {
		if (_subscription != null) {
			_subscription.unsubscribe();
			_subscription = null;
		}
		// The timestamp argument is passed with the request. The response is delivered on the main
		// thread, because onNext touches fields and views.
		Observable<String> ob = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
			.create(API_NewsList_DateFolder.class).getServerTime(App.getInstance().getTimeStampSecond())
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		_subscription = new RxSubHandler().subscribe(ob, new CusSubscriber<String>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void tryOnError(Throwable e) {
				// Retry after one second, but only if the view still exists and no later step has
				// replaced _subscription. Without the identity check, a stale retry would restart
				// a chain that has already moved on.
				final Subscription failed = _subscription;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getView() != null && _subscription == failed) {
							loadServerTime();
						}
					}
				}, 1000);
			}

			@Override
			public void onNext(String result) {
				// Example: a server time of the form yyyyMMddHHmmss is cut to its yyyyMMdd day. If
				// parsing fails, _serverTime keeps its previous value.
				SimpleDateFormat fromSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
				SimpleDateFormat toSdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
				try {
					ServerTime serverTime = new Gson().fromJson(result, ServerTime.class);
					_serverTime = toSdf.format(fromSdf.parse(serverTime.getServerTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// The first 10 daily items of a fresh load become small focus cells.
				_stillNeedNFocus = 10;
				loadDailyList();
			}
		});
	}

	/**
	 * Builds focus cells from the first focus group. Special highlights become big cells and the
	 * rest become small cells. It then asks loadDailyList to convert enough daily items to fill
	 * the half-width slots.
	 */
	public void loadFocusList() {
		if (_subscription != null) {
			_subscription.unsubscribe();
			_subscription = null;
		}

		String loadFocusAndDailyNo = App.getInstance().getTimeStamp();

		Observable<String> ob = RetrofitManager.getRetrofit(getListDomain())
			.create(API_NewsList_DateFolder.class).getFootballHighLight(loadFocusAndDailyNo)
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		_subscription = new RxSubHandler().subscribe(ob, new CusSubscriber<String>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void tryOnError(Throwable e) {
				final Subscription failed = _subscription;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getView() != null && _subscription == failed) {
							loadFocusList();
						}
					}
				}, 1000);
			}

			@Override
			public void onNext(String result) {
				FocusList[] focusList = App.getInstance().getFormattedFocusList(result);

				// Assumes the formatted result has at least one entry. Only the first group is
				// used.
				FocusNews[] focusNews = focusList[0].getFocusNews();
				int focusNewsIndex = 0;
				for (FocusNews news : focusNews) {
					NewsListData item = NewsListData.createNewsListData(news, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);

					if (news.getIsSpecialHighlight()) {
						crtNewsTypeSet.add(NewsListAdapter.TYPE_BIG_FOCUS_FOOTBALL);

						item.setType(NewsListAdapter.TYPE_BIG_FOCUS_FOOTBALL);
					} else {
						crtNewsTypeSet.add(NewsListAdapter.TYPE_SMALL_FOCUS_FOOTBALL);
						item.setType(NewsListAdapter.TYPE_SMALL_FOCUS_FOOTBALL);
						++focusNewsIndex;
					}

					OnccImgResolution.replaceHdThumbnail(news.getHdenlarge(), news.getHdthumbnail(), item, news.getSection());

					addNewsListData_nonDuplicate(_newsListData, item);
				}

				// Example: 5 small cells give 8 - 5 = 3 more from the daily list. 11 small cells
				// give 1, making 12, so the two-column rows pair up. 10 small cells give 0.
				_stillNeedNFocus = 0;
				if (focusNewsIndex <= 8) {
					_stillNeedNFocus = 8 - focusNewsIndex;
				} else if (focusNewsIndex % 2 == 1) {
					_stillNeedNFocus = 1;
				}

				loadDailyList();
			}
		});
	}

	/**
	 * Requests _currentPage of the daily list and appends items that are within frag_daysLimit
	 * days of _serverTime. It repeats for the next page while more exist and fewer than 15 items
	 * are held, then moves on to the video lists. onLoadMore calls it directly for later pages.
	 */
	public void loadDailyList() {
		if (_subscription != null) {
			_subscription.unsubscribe();
			_subscription = null;
		}

		String loadDailyNo = App.getInstance().getTimeStamp();

		Observable<String> ob = RetrofitManager.getRetrofit(getListDomain())
			.create(API_NewsList_DateFolder.class).getFootballDailyList(_currentPage, loadDailyNo)
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		_subscription = new RxSubHandler().subscribe(ob, new CusSubscriber<String>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void tryOnError(Throwable e) {
				final Subscription failed = _subscription;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getView() != null && _subscription == failed) {
							loadDailyList();
						}
					}
				}, 1000);
			}

			@Override
			public void onNext(String result) {
				DailyListData[] dailyListData = new Gson().fromJson(result, DailyListData[].class);
				// An empty page means no more pages. Otherwise each item overwrites the flag with
				// its own hasNextPage, then ANDs in the date-limit check.
				_hasLoadMore = dailyListData.length > 0;
				for (DailyListData data : dailyListData) {
					_hasLoadMore = data.getHasNextPage();
					NewsListData item = NewsListData.createNewsListData(data, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
					// While the quota lasts, daily items are turned into half-width focus cells,
					// which also need HD thumbnails. Other items keep the type set by
					// createNewsListData.
					if (_stillNeedNFocus > 0) {

						crtNewsTypeSet.add(NewsListAdapter.TYPE_SMALL_FOCUS_FOOTBALL);

						item.setType(NewsListAdapter.TYPE_SMALL_FOCUS_FOOTBALL);
						--_stillNeedNFocus;
						OnccImgResolution.replaceHdThumbnail(data.getHdenlarge(), data.getHdthumbnail(), item, data.getSection());
					} else {
						crtNewsTypeSet.add(item.getType());
					}

					try {
						SimpleDateFormat fromSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
						SimpleDateFormat toSdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
						// Once an item falls outside the day limit, the flag is false and that
						// item is not added. A pubDate that fails to parse also stops paging.
						_hasLoadMore &= App.getInstance().isWithinLimitDate(_serverTime, toSdf.format(fromSdf.parse(item.getPubDate())), _menuItem.frag_daysLimit);
						if (_hasLoadMore) {
							addNewsListData_nonDuplicate(_newsListData, item);
						}
					} catch (ParseException e) {
						e.printStackTrace();
						_hasLoadMore = false;
					}
				}
				if (_hasLoadMore) ++_currentPage;

				// Example: the first page gives 12 items within the limit, and the last item
				// reports a next page. _currentPage becomes 2, and since 12 < 15 the next page is
				// fetched. At 15 or more items, or once paging stops, the video step starts.
				if (_hasLoadMore && _newsListData.size() < 15) {
					loadDailyList();
				} else {
					startLoadingVideoList();
				}
			}
		});
	}

	/**
	 * Turns each item's pubDate (yyyy-MM-dd HH:mm:ss) into a yyyyMMdd folder name and collects the
	 * folders not yet in _mapVideoList. If none are new, the video requests are skipped and the
	 * data is shown straight away.
	 */
	public void startLoadingVideoList() {
		SimpleDateFormat fromSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		SimpleDateFormat toSdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

		Set<String> folderSet = new HashSet<>();
		for (int i = 0; i < _newsListData.size(); ++i) {
			try {
				String folderName = toSdf.format(fromSdf.parse(_newsListData.get(i).getPubDate()));
				// The map is created here even when nothing is fetched, which marks the folder
				// cache as started for this load.
				if (_mapVideoList == null) {
					_mapVideoList = new HashMap<>();
				}
				if (!_mapVideoList.containsKey(folderName)) {
					folderSet.add(folderName);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (folderSet.size() > 0) {
			loadVideoList(folderSet);
		} else {
			onDataComplete();
		}
	}

	/**
	 * Sends one 360-video request per date folder through a single combined subscription. Each
	 * response is stored under the folder name at the same index. Any failure goes straight to
	 * onDataComplete, so the list is still shown without 360 data.
	 */
	public void load360VideoList(final Set<String> folderSet) {
		if (_subscription != null) {
			_subscription.unsubscribe();
			_subscription = null;
		}

		// The array fixes one order for the set, so requests and the returned responses line up
		// index by index.
		final String[] folderNameArr = folderSet.toArray(new String[folderSet.size()]);
		List<Observable<String>> ObList = new ArrayList<>();

		for (int i = 0; i < folderSet.size(); ++i) {
			Observable<String> ob = RetrofitManager.getRetrofit(getArticle360Domain())
				.create(API_NewsList_DateFolder.class).get360VideoList(_menuItem.frag_ctcode, folderNameArr[i], _menuItem.frag_sectionCode)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
			ObList.add(ob);
		}

		_subscription = new RxSubHandler().subscribe(ObList, new CusSubscriber<String[]>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void tryOnError(Throwable e) {
				onDataComplete();
			}

			@Override
			public void onNext(String[] responses) {
				for (int i = 0; i < responses.length; ++i) {
					try {
						// A response that fails to parse is skipped alone. The other folders are
						// still stored.
						Video360List[] lists = new Gson().fromJson(responses[i], Video360List[].class);
						if (_map360VideoList == null) {
							_map360VideoList = new HashMap<>();
						}
						_map360VideoList.put(folderNameArr[i], lists);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				onDataComplete();
			}
		});
	}

	/**
	 * Same per-folder fan-out as load360VideoList, but for article videos. On success it chains to
	 * the 360 lists for the same folders. On failure it skips both and shows the list.
	 */
	public void loadVideoList(final Set<String> folderSet) {
		if (_subscription != null) {
			_subscription.unsubscribe();
			_subscription = null;
		}

		final String[] folderNameArr = folderSet.toArray(new String[folderSet.size()]);
		List<Observable<String>> ObList = new ArrayList<>();

		for (int i = 0; i < folderSet.size(); ++i) {
			Observable<String> ob = RetrofitManager.getRetrofit(getArticleVideoDomain())
				.create(API_NewsList_DateFolder.class).getArticleAllVideo(_menuItem.frag_ctcode, folderNameArr[i], _menuItem.frag_section, App.getInstance().getTimeStamp())
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
			ObList.add(ob);
		}

		_subscription = new RxSubHandler().subscribe(ObList, new CusSubscriber<String[]>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void tryOnError(Throwable e) {
				onDataComplete();
			}

			@Override
			public void onNext(String[] responses) {
				for (int i = 0; i < responses.length; ++i) {
					try {
						ArticleVideo[] videos = new Gson().fromJson(responses[i], ArticleVideo[].class);
						if (_mapVideoList == null) {
							_mapVideoList = new HashMap<>();
						}
						_mapVideoList.put(folderNameArr[i], videos);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				load360VideoList(folderSet);
			}
		});
	}

	/**
	 * Final step of every load. Returns without doing anything if the fragment is detached.
	 * Positions are renumbered 0..n-1 so the adapter, the click handler and the stored rows agree.
	 * The read state comes from DimSet by article id.
	 */
	public void onDataComplete() {
		if (getActivity() == null) return;
		try {
			modifyVideoPathFromVideoListData();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		for (int position = 0; position < _newsListData.size(); ++position) {
			NewsListData data = _newsListData.get(position);
			data.setPosition(position);
		}

		for (NewsListData data : _newsListData) {
			data.setRead(DimSet.isDim(data.getArticleId()));
		}

		// The load-more footer is shown only while another daily page is allowed.
		_newsListAdapter.setData(_newsListData);
		if (_hasLoadMore) {
			_newsListAdapter.addLoadMore();
		} else {
			_newsListAdapter.removeLoadMore();
		}

		ViewPager vPager = getActivity().findViewById(R.id.vpager);
		int position = getArguments().getInt("pagerPosition");
		// Inline ads are inserted only when this pager page is on screen. Otherwise
		// setUserVisibleHint inserts them when the page becomes visible.
		if (vPager.getCurrentItem() == position) {
			loadAdvert();
		}

		_lManager.stopTimer();
		_swLayout.setRefreshing(false);
		// The lock is released before the database write, so a failed write cannot block later
		// loads. Write errors are ignored.
		_subscriptionLock = false;

		try {
			DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds one ad placeholder item per comma-separated ad zone, numbered in zone order from 0.
	 * Each index in frag_advertindex has all non-digit characters stripped before parsing.
	 * Example: "3, 10" becomes {3, 10}. The adapter then places the ads. Nothing happens if no ad
	 * zone is configured.
	 */
	public void loadAdvert() {
		if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {
			String adZones[] = _menuItem.frag_advertzone.split(",");
			List<NewsListData> adData = new ArrayList<>();
			int insertPosition = 0;
			for (String str : adZones) {
				NewsListData item = NewsListData.creatNewsListADDate(str, insertPosition++);
				adData.add(item);
			}

			String adIndexStr[] = _menuItem.frag_advertindex.split(",");
			int advertIndex[] = new int[adIndexStr.length];
			for (int i = 0; i < advertIndex.length; ++i) {
				advertIndex[i] = Integer.parseInt(adIndexStr[i].replaceAll("\\D", ""));
			}

			_newsListAdapter.setADData(_rList, adData, adZones, advertIndex, _menuItem.frag_miniSiteId);
		}
	}

	/**
	 * For each item, looks up its date folder in both video maps and matches by article id,
	 * ignoring case. A matched article video clears the four video fields, then takes the first HK
	 * entry and the first CN entry, with paths rebuilt for the video and thumbnail domains. A
	 * matched 360 entry sets the uuid and the enabled status. A pubDate that cannot be parsed
	 * throws and ends the pass for the remaining items.
	 */
	public void modifyVideoPathFromVideoListData() throws ParseException {
		for (NewsListData data : _newsListData) {
			SimpleDateFormat fromSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
			SimpleDateFormat toSdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
			String dateFolderStr = toSdf.format(fromSdf.parse(data.getPubDate()));

			if (_mapVideoList != null && _mapVideoList.containsKey(dateFolderStr)) {
				for (ArticleVideo videoData : _mapVideoList.get(dateFolderStr)) {
					if (videoData.getArticleId().equalsIgnoreCase(data.getArticleId())) {
						data.setVideoPath("");
						data.setVideoThumbnailPath("");
						data.setVideoPath_cn("");
						data.setVideoThumbnailPath_cn("");
						for (int i = 0; videoData.getVideoData() != null && i < videoData.getVideoData().length; ++i) {
							if (data.getVideoPath().isEmpty() && videoData.getVideoData()[i].getVideo_lang().equalsIgnoreCase("HK")) {
								data.setVideoPath(videoData.getVideoData()[i].getModifyVideoPath(getVideoDomain()));
								data.setVideoThumbnailPath(videoData.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
							}
							if (data.getVideoPath_cn().isEmpty() && videoData.getVideoData()[i].getVideo_lang().equalsIgnoreCase("CN")) {
								data.setVideoPath_cn(videoData.getVideoData()[i].getModifyVideoPath(getVideoDomain()));
								data.setVideoThumbnailPath_cn(videoData.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
							}
						}
						break;
					}
				}
			}

			if (_map360VideoList != null && _map360VideoList.containsKey(dateFolderStr)) {
				for (Video360List video360Data : _map360VideoList.get(dateFolderStr)) {
					if (video360Data.getArticleId().equalsIgnoreCase(data.getArticleId())) {
						data.set_360uuid(video360Data.getFile360uuid());
						data.setEnable360(video360Data.getFile360status());
						break;
					}
				}
			}
		}
	}

	/**
	 * Compares article ids ignoring case and keeps the first occurrence. This matters because
	 * focus and daily lists, and successive daily pages, can return the same article. Each check
	 * scans the whole list.
	 */
	public void addNewsListData_nonDuplicate(List<NewsListData> list, NewsListData newsData) {
		boolean isDuplicate = false;
		for (NewsListData data : list) {
			if (data.getArticleId().equalsIgnoreCase(newsData.getArticleId())) {
				isDuplicate = true;
				break;
			}
		}

		if (!isDuplicate) {
			list.add(newsData);
			++_currentPosition;
		}
	}

	/**
	 * Shares the lock with onRefresh, so load-more cannot overlap a refresh. It continues from the
	 * already advanced _currentPage and still ends in onDataComplete, which resets the adapter
	 * data with the grown list.
	 */
	@Override
	public void onLoadMore() {
		if (_subscriptionLock) return;
		_subscriptionLock = true;

		loadDailyList();
		loadMoreCallBack();
	}

	@Override
	public String getListDomain() {
		OnccChannel.getCountry();
		return IpConfigIns.getConfig().getHkListDomain();
	}

	@Override
	public String getContentDomain() {
		OnccChannel.getCountry();
		return IpConfigIns.getConfig().getHkContentDomain();
	}

	@Override
	public String getImageDomain() {
		OnccChannel.getCountry();
		return IpConfigIns.getConfig().getHkPhotoDomain();
	}

	@Override
	public String getVideoThumbnailDomain() {
		OnccChannel.getCountry();
		return IpConfigIns.getConfig().getHkVideoThumbnailDomain();
	}

	@Override
	public String getVideoDomain() {
		OnccChannel.getCountry();
		return IpConfigIns.getConfig().getHkVideoDomain();
	}

	@Override
	public String getHitCountDomain() {
		OnccChannel.getCountry();
		return IpConfigIns.getConfig().getHkHitcountFaceDomain();
	}

	/**
	 * Picks the adapter theme from the channel country, ignoring case: cn, tw, and HK for anything
	 * else.
	 */
	public void setTheme(NewsListAdapter newsListAdapter) {
		if (newsListAdapter != null) {
			ThemeManager.Theme theme;
			String pageCountry = OnccChannel.getCountry();
			if (pageCountry.equalsIgnoreCase("cn")) {
				theme = ThemeManager.Theme.CN;
			} else if (pageCountry.equalsIgnoreCase("tw")) {
				theme = ThemeManager.Theme.TW;
			} else {
				theme = ThemeManager.Theme.HK;
			}
			newsListAdapter.setThemeManager(new ThemeManager(theme, false));
		}
	}

	@Override
	public String getEmojiCountDomain() {
		OnccChannel.getCountry();
		return IpConfigIns.getConfig().getHkEmojiCountDomain();
	}

	@Override
	public String getEmojiPhotoDomain() {
		OnccChannel.getCountry();
		return IpConfigIns.getConfig().getHkEmojiPhotoDomain();
	}

	@Override
	public String getArticleVideoDomain() {
		OnccChannel.getCountry();
		return IpConfigIns.getConfig().getHkArticleVideoDomain();
	}

	@Override
	public String getArticle360Domain() {
		OnccChannel.getCountry();
		return IpConfigIns.getConfig().getHkArticle360Domain();
	}

	@Override
	public String getArticle360PhotoOrLandingDomain() {
		OnccChannel.getCountry();
		return IpConfigIns.getConfig().getHkArticle360PhotoOrLandingDomain();
	}

	@Override
	public String GetPushContentDomain() {
		return null;
	}

	/**
	 * Bottom banner and transpage ads load only when this page is the ViewPager's current item.
	 */
	public void startPageLoadAds() {
		ViewPager vPager = getActivity().findViewById(R.id.vpager);
		int position = getArguments().getInt("pagerPosition");
		if (vPager.getCurrentItem() == position) {
			loadBottomBanner();
			loadTranspage();
		}
	}

	/**
	 * Creates the banner controller once and reuses it afterwards, clearing its web content before
	 * each new load.
	 */
	public void loadBottomBanner() {
		if (mBannerController == null) {
			LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
			mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
		} else {
			mBannerController.cleanWebViewWithoutDestroy();
		}

		CLog.d("chris", "bottom " + _menuItem.frag_bannerzone);
		mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
	}

	public void loadTranspage() {
		if (mTranspageController == null) {
			// Created once per view and released in onDestroyView.
			mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
		}
		CLog.d("chris", "transpage " + _menuItem.frag_transpagezone);
		mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds visible rows, for example to pick up read-state changes made in the content
		// page, and hands the scroll listener back to the adapter's resume logic.
		if (_newsListAdapter != null) {
			_newsListAdapter.notifyDataSetChanged();
			_newsListAdapter.onResume(_rList, _onScrollListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (_newsListAdapter != null) _newsListAdapter.onPause();
	}

	@Override
	protected void backCallBack() {
		ViewPager vPager = getActivity().findViewById(R.id.vpager);
		int position = getArguments().getInt("pagerPosition");
		if (vPager.getCurrentItem() == position) {
			GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_" + "主頁",
				"主頁", "Finish loading", null, null);
			if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
				GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1",
					_menuItem.urchin_content + "_" + "主頁延伸1", "主頁延伸1", "Finish loading", null, null);
			}

			loadBottomBanner();

			CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
			toolbar.select(_menuItem.titlebar_section, false);
		}
	}

	@Override
	protected void refreshCallBack() {
		ViewPager vPager = getActivity().findViewById(R.id.vpager);
		int position = getArguments().getInt("pagerPosition");
		if (vPager.getCurrentItem() == position) {
			GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_" + "主頁",
				"主頁", "Finish loading", null, null);
			if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
				GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1",
					_menuItem.urchin_content + "_" + "主頁延伸1", "主頁延伸1", "Finish loading", null, null);
			}

			startPageLoadAds();
		}
	}

	@Override
	protected void loadMoreCallBack() {
		GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more",
			_menuItem.urchin_content + "_" + "主頁延伸", "主頁延伸", "Finish loading", null, null);
	}

	/**
	 * Registers two listeners. App bar offset changes and list scrolls both update the adapter's
	 * ad video scroll info. A settling fling is stopped once the first or last item is fully
	 * visible. Both are removed in removeOnScrollListener, called from onDestroyView.
	 */
	public void addOnScrollListener() {
		AppBarLayout appbar = getActivity().findViewById(R.id.appbar);
		if (appbar != null) {
			_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
					try {
						_newsListAdapter.setAdVideoScrollInfo(_rList);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			appbar.addOnOffsetChangedListener(_onOffsetChangedListener);
		}

		_onScrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
					try {
						int scrollPositionTop = ((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
						int scrollPositionBottom = ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
						// Both checks run inside a try block, because the layout manager or
						// adapter may not be ready. Exceptions are ignored here.
						if (scrollPositionTop == 0 || scrollPositionBottom == _newsListAdapter.getItemCount() - 1) {
							_rList.stopScroll();
						}
					} catch (Exception ex) {
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				try {
					int scrollPositionTop = ((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
					int scrollPositionBottom = ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
					if (scrollPositionTop == 0 || scrollPositionBottom == _newsListAdapter.getItemCount() - 1) {
						_rList.stopScroll();
					}
					_newsListAdapter.setAdVideoScrollInfo(_rList);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		_rList.addOnScrollListener(_onScrollListener);
	}

	/**
	 * Runs before _rList is set to null in onDestroyView, because removing the scroll listener
	 * needs the list.
	 */
	public void removeOnScrollListener() {
		if (_onOffsetChangedListener != null) {
			AppBarLayout appbar = getActivity().findViewById(R.id.appbar);
			if (appbar != null) {
				appbar.removeOnOffsetChangedListener(_onOffsetChangedListener);
				_onOffsetChangedListener = null;
			}
		}
		if (_rList != null && _onScrollListener != null) {
			_rList.removeOnScrollListener(_onScrollListener);
			_onScrollListener = null;
		}
	}


	/**
	 * Replaces this page's stored rows with the adapter's current items of the kinds in
	 * crtNewsTypeSet, numbered from 0. The content page opened afterwards reads these rows by
	 * page_id.
	 */
	private void clearAndUpdateDb() {
		List<NewsListData> delList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
			.where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();

		DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(delList);

		if (_newsListAdapter != null) {
			List<NewsListData> updateList = _newsListAdapter.getCurrentList(crtNewsTypeSet);
			for (int i = 0; i < updateList.size(); i++) {
				updateList.get(i).setPosition(i);
			}
			DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(updateList);
		}
	}
}
