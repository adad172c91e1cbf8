/*
 * Loads daily Chinese calendar, lucky-hour and zodiac data from a configured server and shows it
 * as one multi-type RecyclerView list, with advert rows inserted at configured positions. On first
 * visibility, loadData runs fetchToday: server time gives currentCalendar and a request date one
 * hour ahead, fetchMystery falls back once to "current", and at 23:00 fetchCurrentZodiac swaps in
 * the same day's zodiac data before onFetchTodayCompleted rebuilds the list and loads adverts.
 * Picking a day in the calendar overlay either restores the cached todayJson or runs
 * fetchOtherDay, and updateItems then patches the first three rows and the tab headers in place.
 * The items list, todayJson, currentCalendar, isToday and tabItem are shared by all of these
 * paths. Overlays opened through showFragment pause the adverts and block further overlays until
 * onFragmentDestroyListener runs.
 */
package oncc.packages.drawerfragment_mystery.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.ViewVisibilityMonitor;
import oncc.packages.core.App;
import oncc.packages.custom_behavior.OnccBottomBarsBehavior;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.advert.AdvertController_multiple;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.BknPagerFragment;
import oncc.packages.drawerfragment_mystery.data.BlessAgain;
import oncc.packages.drawerfragment_mystery.data.BlessType;
import oncc.packages.drawerfragment_mystery.data.MySteryBless;
import oncc.packages.drawerfragment_mystery.data.MySteryLREC;
import oncc.packages.drawerfragment_mystery.data.MySteryPurple;
import oncc.packages.drawerfragment_mystery.data.MySteryTabItem;
import oncc.packages.drawerfragment_mystery.data.MySteryTimeBottom;
import oncc.packages.drawerfragment_mystery.data.MySteryTimeTonSing;
import oncc.packages.drawerfragment_mystery.data.PurpleUserData;
import oncc.packages.drawerfragment_mystery.data.ZodiacChiHeaderItem;
import oncc.packages.drawerfragment_mystery.data.ZodiacHeaderItem;
import oncc.packages.drawerfragment_mystery.interfaces.OnFragmentDestroyListener;
import oncc.packages.drawerfragment_mystery.provider.MySteryBlessProvider;
import oncc.packages.drawerfragment_mystery.provider.MySteryLrecProvider;
import oncc.packages.drawerfragment_mystery.provider.MySteryPurpleMainProvider;
import oncc.packages.drawerfragment_mystery.provider.MySteryTabProvider;
import oncc.packages.drawerfragment_mystery.provider.MySteryTimeBottomProvider;
import oncc.packages.drawerfragment_mystery.provider.MySteryTimeRevampProvider;
import oncc.packages.drawerfragment_mystery.provider.MySteryTopProvider;
import oncc.packages.drawerfragment_mystery.provider.ZodiacChiHeaderProvider;
import oncc.packages.drawerfragment_mystery.provider.ZodiacChiSignProvider;
import oncc.packages.drawerfragment_mystery.provider.ZodiacHeaderProvider;
import oncc.packages.drawerfragment_mystery.provider.ZodiacSignProvider;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.frontpage.BaseOverlayFragment;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.PurpleDescriptionIns;
import oncc.packages.jsondata.config.basic_config.MySteryConfig;
import oncc.packages.jsondata.mystery.ChineseCalendar;
import oncc.packages.jsondata.mystery.LuckyTimes;
import oncc.packages.jsondata.mystery.MysteryJson;
import oncc.packages.jsondata.mystery.Sign;
import oncc.packages.jsondata.mystery.Zodiac;
import oncc.packages.jsondata.mystery.ZodiacChi;
import oncc.packages.jsondata.mystery.ZodiacChiSign;
import oncc.packages.jsondata.mystery.ZodiacSign;
import oncc.packages.retrofit_api.API_Mystery;
import oncc.packages.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MySteryFragment extends AddOnLifeCyclePagerSubFragment {
	TopMenu.MenuItemData menuItemData;
	AppBarLayout appBarLayout;
	AppBarLayout.OnOffsetChangedListener offsetChangedListener;
	/**
	 * isChildFragmentRunning blocks a second overlay, isToday picks the calendar and current-hour
	 * marking in updateItems, isFetchCurrent limits the "current" fallback to once per fetchToday,
	 * isFetchingOtherDay drops calendar picks while a request runs, isShowingAlert keeps a single
	 * dialog, and isPause gates showFragment and advert resume.
	 */
	boolean isChildFragmentRunning = false, isToday = true, isFetchCurrent = false, isFetchingOtherDay = false, isShowingAlert = false, isPause = false;
	RecyclerView rvMyStery;
	/**
	 * totalOffset is the app bar's scroll range read once in setAppBarLayout, offSet its latest
	 * absolute offset; getBottomBarHeight uses their difference.
	 */
	int totalOffset = 0, offSet;
	/**
	 * Cached response for today, reused by onClickToday without a network call; addItems always
	 * reads zodiac lists from it, even while another day is shown.
	 */
	MysteryJson todayJson;
	MultiTypeAdapter adapter;
	/**
	 * Guards loadData against reloading; cleared when the fragment becomes visible and when
	 * fetchToday fails, so a later loadData retries.
	 */
	boolean isLoaded = false;

	/**
	 * Calendar months are 0-based and CalendarDay months 1-based, so MONTH 0 becomes month 1;
	 * returns null while currentCalendar is still unset, because the exception is caught.
	 */
	CalendarDay createTodayCalendarDay() {
		try {
			return CalendarDay.from(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH) + 1, currentCalendar.get(Calendar.DAY_OF_MONTH));
		} catch (Exception e) {
			return null;
		}
	}

	Calendar currentCalendar;
	/**
	 * Day last shown; passed to the calendar overlay as its selected day.
	 */
	CalendarDay lastCalendarDay;
	/**
	 * Set from setUserVisibleHint; loadData does nothing until it is true.
	 */
	boolean isFragmentVisibleToUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mystery, container, false);
	}

	/**
	 * Refresh, back and load-more from the base class do nothing here; the swipe layout is only a
	 * spinner for fetchOtherDay.
	 */
	@Override
	protected void refreshCallBack() {

	}

	@Override
	protected void backCallBack() {

	}

	@Override
	protected void loadMoreCallBack() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Disables the swipe gesture as well as the spinner, so the user cannot pull to refresh
		// this list.
		showSwipeRefreshLayout(false);

		setRecyclerView();

		setAppBarLayout();

		loadData();
	}

	void setRecyclerView() {
		// getView is non-null here because onActivityCreated runs after onCreateView has inflated
		// the layout.
		rvMyStery = getView().findViewById(R.id.rList);
		rvMyStery.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvMyStery.setAdapter(getAdapter());

		// No item animator, so the in-place notifyItemChanged calls in updateItems and switchItem
		// redraw rows without change animations.
		rvMyStery.setItemAnimator(null);
		rvMyStery.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rvMyStery.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				try {
					// Each scroll step re-measures advert video visibility; failures are ignored
					// so scrolling continues.
					setAdVideoScrollInfo(getActivity(), getLrecController());
				} catch (Exception e) {

				}
			}
		});

	}

	/**
	 * Only fetchToday's chain is kept here; clearSub cancels it before a new fetch and in
	 * onDestroy.
	 */
	Subscription sub;

	/**
	 * Drops the request while another day is loading or no domain is configured; the day is
	 * formatted as yyyyMMdd, and an unformattable day leaves an empty string and returns early.
	 */
	void fetchOtherDay(CalendarDay day) {
		if (isFetchingOtherDay || IpConfigIns.getConfig() == null || TextUtils.isEmpty(IpConfigIns.getConfig().getMySteryDomain())) {
			return;
		}

		String date = "";
		try {
			date = getDateTimeFormatter().format(day.getDate());
		} catch (Exception ignored) {
		}

		if (TextUtils.isEmpty(date)) {
			return;
		}

		// Set before subscribing and cleared in both onError and onNext, so the next calendar pick
		// is accepted after either outcome.
		isFetchingOtherDay = true;
		showSwipeRefreshLayout(true);
		RetrofitManager.getRetrofit(IpConfigIns.getConfig().getMySteryDomain())
				.create(API_Mystery.class)
				.getMystery(date)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Response<String>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						isFetchingOtherDay = false;
						showSwipeRefreshLayout(false);
						showNoDataAlert();
					}

					@Override
					public void onNext(Response<String> stringResponse) {
						isFetchingOtherDay = false;
						showSwipeRefreshLayout(false);
						// isErrorResponse parses the body once to validate it; the body is parsed
						// again below to use it.
						if (isErrorResponse(stringResponse)) {
							showNoDataAlert();
							return;
						}

						try {
							MysteryJson mysteryJson = new Gson().fromJson(stringResponse.body(), MysteryJson.class);
							// isToday and lastCalendarDay change only after a valid response, so a
							// failed fetch keeps the previous day on screen and in the calendar.
							isToday = false;
							lastCalendarDay = day;
							updateItems(mysteryJson);
						} catch (Exception ignored) {
						}
					}
				});

	}

	/**
	 * isFetchCurrent and isToday are reset first so this load may use the "current" fallback once
	 * and shows today's data.
	 */
	void fetchToday() {
		isFetchCurrent = false;
		isToday = true;
		clearSub();
		sub = Observable.just(null)
				.subscribeOn(Schedulers.io())
				.flatMap(o -> App.getInstance().getServerTime())
				.flatMap(date -> {
					// currentCalendar is set on the IO thread before the request, so onNext can
					// read its hour; the date sent is one hour ahead.
					currentCalendar = getCalendar(date);
					return fetchMystery(getFormatDate(date));
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// Resetting isLoaded lets the next loadData retry the whole chain.
						isLoaded = false;
						showNoDataAlert();
					}

					@Override
					public void onNext(String s) {
						try {
							lastCalendarDay = createTodayCalendarDay();
							todayJson = new Gson().fromJson(s, MysteryJson.class);

							// At hour 23 getFormatDate asked for the next day, so its zodiac data
							// belongs to tomorrow; the refetch replaces it with the current day's.
							// It is skipped when the "current" fallback already supplied the data.
							if (!isFetchCurrent && currentCalendar.get(Calendar.HOUR_OF_DAY) == 23) {
								// from 23:00 the next day's data was fetched, so take zodiac data of the current date
								fetchCurrentZodiac();
							} else {
								onFetchTodayCompleted();
							}
						} catch (Exception e) {
							// error 都 just 顯示
							onFetchTodayCompleted();
						}
					}
				});
	}

	/**
	 * Rebuilds the whole list; loadLREC must follow createItems because createItems fills lrecList
	 * through addLrec and createLrecList.
	 */
	void onFetchTodayCompleted() {
		if (adapter != null) {
			adapter.setItems(createItems());
			adapter.notifyDataSetChanged();
			loadLREC();
		}
	}

	/**
	 * Emits the body of a valid response; on an invalid one it retries once with "current", and
	 * otherwise emits an empty string, which gives no usable todayJson, so createItems returns an
	 * empty list.
	 */
	Observable<String> fetchMystery(String date) {
		String domain = IpConfigIns.getConfig() != null ? IpConfigIns.getConfig().getMySteryDomain() : "";

		if (TextUtils.isEmpty(domain)) {
			return Observable.just("");
		} else {
			return RetrofitManager.getRetrofit(domain)
					.create(API_Mystery.class)
					.getMystery(date)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.flatMap(stringResponse -> {
						if (!isErrorResponse(stringResponse)) {
							return Observable.just(stringResponse.body());
						}

						if (!isFetchCurrent) {
							// Set before the recursive call so a second invalid response emits ""
							// instead of retrying again; it also makes fetchToday skip
							// fetchCurrentZodiac.
							isFetchCurrent = true;
							return fetchMystery("current");
						}

						return Observable.just("");
					});
		}
	}

	/**
	 * Reads the domain without a null check, so callers depend on fetchCurrentZodiac having
	 * checked it first.
	 */
	void getMyStery(String date, Subscriber<Response<String>> subscriber) {
		RetrofitManager.getRetrofit(IpConfigIns.getConfig().getMySteryDomain())
				.create(API_Mystery.class)
				.getMystery(date)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	/**
	 * Requests the date of currentCalendar itself, without the one-hour shift; with no domain or
	 * no formattable date it shows the data already loaded.
	 */
	void fetchCurrentZodiac() {
		if (TextUtils.isEmpty(IpConfigIns.getConfig() != null ? IpConfigIns.getConfig().getMySteryDomain() : "")) {
			onFetchTodayCompleted();
			return;
		}

		String date = "";
		try {
			date = new SimpleDateFormat("yyyyMMdd").format(currentCalendar.getTime());
		} catch (Exception ignored) {
		}

		if (TextUtils.isEmpty(date)) {
			onFetchTodayCompleted();
			return;
		}

		getMyStery(date, new Subscriber<Response<String>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// On a network error it falls back to fetchCurrent, which replaces todayJson
				// entirely rather than only its zodiac parts.
				fetchCurrent();
			}

			@Override
			public void onNext(Response<String> stringResponse) {
				try {
					if (isErrorResponse(stringResponse)) {
						// error 都 just fetch current
						fetchCurrent();
						return;
					}

					MysteryJson mysteryJson = new Gson().fromJson(stringResponse.body(), MysteryJson.class);

					// success 先至好更新星座同 12 生肖
					todayJson.setZodiac(mysteryJson.getZodiac());
					todayJson.setZodiacChi(mysteryJson.getZodiacChi());

				} catch (Exception ignored) {
				}

				// Runs even when parsing fails, so the list is still built from the data already
				// held.
				onFetchTodayCompleted();
			}
		});

	}

	/**
	 * Replaces todayJson with the "current" response, or with null on an invalid response or
	 * error; a null todayJson makes createItems return an empty list.
	 */
	void fetchCurrent() {
		getMyStery("current", new Subscriber<Response<String>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				todayJson = null;
				onFetchTodayCompleted();
			}

			@Override
			public void onNext(Response<String> stringResponse) {
				try {
					todayJson = isErrorResponse(stringResponse) ? null : new Gson().fromJson(stringResponse.body(), MysteryJson.class);
				} catch (Exception ignored) {

				}
				onFetchTodayCompleted();
			}
		});
	}

	/**
	 * Lazily created threetenbp formatter, used for the LocalDate of a CalendarDay in
	 * fetchOtherDay.
	 */
	DateTimeFormatter FORMATTER;

	DateTimeFormatter getDateTimeFormatter() {
		if (FORMATTER == null) {
			FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");
		}

		return FORMATTER;
	}

	/**
	 * A response counts as valid only when the HTTP call succeeded and the body parses with a
	 * non-empty Chinese calendar date; a null response or a parse exception counts as an error.
	 */
	boolean isErrorResponse(Response<String> stringResponse) {
		if (stringResponse != null && stringResponse.isSuccessful()) {
			try {
				MysteryJson mysteryJson = new Gson().fromJson(stringResponse.body(), MysteryJson.class);
				if (mysteryJson != null && mysteryJson.getChineseCalendar() != null && !TextUtils.isEmpty(mysteryJson.getChineseCalendar().getDate())) {
					return false;
				}
			} catch (Exception ignored) {

			}
		}

		return true;
	}

	/**
	 * setTime fixes the instant first and setTimeZone then makes field reads such as hour and day
	 * use Hong Kong time without moving that instant; if setTime throws, for example on a null
	 * date, the device's current time in the same zone is used.
	 */
	Calendar getCalendar(Date date) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			calendar.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
			return calendar;
		} catch (Exception e) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));

			return calendar;
		}
	}

	/**
	 * Adds one hour before formatting, so 23:15 yields the following day's date and 22:59 yields
	 * the same day; any failure returns an empty string.
	 */
	String getFormatDate(Date date) {
		try {
			Calendar calendar = getCalendar(date);
			// one hour ahead, so that from 23:00 the next day's date is requested
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			String formatDate = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
			return formatDate;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * MultiTypeAdapter picks a provider by the row object's class, so every class put into items
	 * needs a registration here; the click callbacks route back to the calendar overlay,
	 * onClickToday, the bless overlay, switchItem and the purple result overlay.
	 */
	MultiTypeAdapter getAdapter() {
		if (adapter == null) {
			adapter = new MultiTypeAdapter();
			adapter.register(ChineseCalendar.class, new MySteryTopProvider(v -> showFragment(createCalendarFragment()), v -> onClickToday()));
			adapter.register(MySteryTimeTonSing.class, new MySteryTimeRevampProvider());
			adapter.register(MySteryTimeBottom.class, new MySteryTimeBottomProvider());
			adapter.register(MySteryBless.class, new MySteryBlessProvider(blessType -> showFragment(createBlessMainFragment(blessType))));
			adapter.register(MySteryLREC.class, new MySteryLrecProvider(getLrecController()));
			adapter.register(MySteryTabItem.class, new MySteryTabProvider(v -> switchItem(0), v -> switchItem(1)));
			adapter.register(ZodiacChiHeaderItem.class, new ZodiacChiHeaderProvider());
			adapter.register(ZodiacHeaderItem.class, new ZodiacHeaderProvider());
			adapter.register(ZodiacChiSign.class, new ZodiacChiSignProvider());
			adapter.register(ZodiacSign.class, new ZodiacSignProvider());
			adapter.register(MySteryPurple.class, new MySteryPurpleMainProvider(getChildFragmentManager(), this::showProgress, this::createPurpleResultFragment));
		}

		return adapter;
	}

	/**
	 * Restores today from the cached todayJson; if that is null, updateItems returns without
	 * changes.
	 */
	void onClickToday() {
		try {
			// onClickToday 即刻用本地今日數據更新
			isToday = true;
			lastCalendarDay = createTodayCalendarDay();
			updateItems(todayJson);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Needs a list already built by createItems with at least three rows; only rows 0 to 2 and the
	 * today flags of the tab and headers change, while the zodiac sign rows keep today's data.
	 */
	void updateItems(MysteryJson mysteryJson) {
		if (mysteryJson == null || mysteryJson.getChineseCalendar() == null || TextUtils.isEmpty(mysteryJson.getChineseCalendar().getDate()) || !AppUtils.isValidList(items) ||
				!(items.size() >= 3)) {
			return;
		}

		// 通勝
		ChineseCalendar chineseCalendar = mysteryJson.getChineseCalendar();
		// Today uses the server-based currentCalendar; another day uses the calendar the API
		// response itself provides.
		chineseCalendar.setCalendar(isToday ? currentCalendar : chineseCalendar.getApiCalendar());
		chineseCalendar.setIsToday(isToday);
		if (items.get(0) instanceof ChineseCalendar) {
			items.set(0, chineseCalendar);
		}

		ArrayList<LuckyTimes> luckyTimesList = mysteryJson.getChineseCalendar().getLuckyTimes();
		// Lucky hours are applied only when exactly 12 are present; they are split 0 to 5 and 6 to
		// 11, matching the two rows built in createItems.
		if (AppUtils.isValidList(luckyTimesList) && luckyTimesList.size() == 12) {
			for (int k = 0; k < luckyTimesList.size(); k++) {
				LuckyTimes item = luckyTimesList.get(k);
				item.setIndex(k);

				if (isToday) {
					// Only today marks the current hour; another day leaves the items unmarked.
					item.setIsCurrentHour(currentCalendar);
				}
			}

			// 黃道吉時
			if (items.get(1) instanceof MySteryTimeTonSing) {
				((MySteryTimeTonSing) items.get(1)).luckyTimes = luckyTimesList.subList(0, 6);
			}

			if (items.get(2) instanceof MySteryTimeBottom) {
				((MySteryTimeTonSing) items.get(2)).luckyTimes = luckyTimesList.subList(6, 12);
			}
		}

		// Positions 0 to 2 are notified even when an instanceof check skipped a row.
		getAdapter().notifyItemRangeChanged(0, 3);

		// 隊尾 星座 & 12 生肖
		if (tabItem != null) {
			tabItem.setToday(isToday);
		}

		// The tab row is found by scanning for its exact class, because advert rows can shift its
		// position.
		int k = getTabItemIndex(MySteryTabItem.class);
		if (k >= 0 && k < items.size()) {
			getAdapter().notifyItemChanged(k);
		}

		k = getTabItemIndex(ZodiacChiHeaderItem.class);
		if (k >= 0 && k < items.size() && items.get(k) instanceof ZodiacChiHeaderItem) {
			((ZodiacChiHeaderItem) items.get(k)).setToday(isToday);
			getAdapter().notifyItemChanged(k);
		}
		k = getTabItemIndex(ZodiacHeaderItem.class);
		if (k >= 0 && k < items.size() && items.get(k) instanceof ZodiacHeaderItem) {
			((ZodiacHeaderItem) items.get(k)).setToday(isToday);
			getAdapter().notifyItemChanged(k);
		}
	}

	/**
	 * Kept so the selected tab and today flag can change without searching the list; tabIndex 0
	 * shows the ZodiacChi rows, any other value the Zodiac rows.
	 */
	MySteryTabItem tabItem;
	/**
	 * The adapter's row list; createItems replaces it, while updateItems, switchItem, removeItems
	 * and addItems change it in place.
	 */
	Items items;

	/**
	 * Returns a fresh empty list without touching the current one when todayJson lacks a calendar
	 * date; otherwise rows run calendar, two lucky-hour rows (only with 12 entries), bless,
	 * purple, tab and ZodiacChi rows, so with 12 lucky hours the tab sits at position 5 before
	 * adverts are inserted.
	 */
	Items createItems() {
		if (todayJson == null || todayJson.getChineseCalendar() == null || TextUtils.isEmpty(todayJson.getChineseCalendar().getDate())) {
			return new Items();
		}

		if (items != null) {
			// The old list object is emptied before a new one is assigned; the adapter still holds
			// it until onFetchTodayCompleted calls setItems.
			items.clear();
		}

		items = new Items();

		// Fallback when the fetch chain never set currentCalendar.
		if (currentCalendar == null) {
			currentCalendar = getCalendar(App.getInstance().getServerTimeDate());
		}

		// 通勝
		ChineseCalendar chineseCalendar = todayJson.getChineseCalendar();
		chineseCalendar.setCalendar(currentCalendar);
		chineseCalendar.setIsToday(true);
		items.add(chineseCalendar);
		// 黃道吉時
		ArrayList<LuckyTimes> luckyTimesList = todayJson.getChineseCalendar().getLuckyTimes();
		if (AppUtils.isValidList(luckyTimesList) && luckyTimesList.size() == 12) {
			for (int k = 0; k < luckyTimesList.size(); k++) {
				LuckyTimes item = luckyTimesList.get(k);
				item.setIndex(k);
				item.setIsCurrentHour(currentCalendar);
			}

			items.add(new MySteryTimeTonSing(luckyTimesList.subList(0, 6)));
			items.add(new MySteryTimeBottom(luckyTimesList.subList(6, 12)));
		}

		// 祈福
		items.add(new MySteryBless());

		// 紫微
		items.add(new MySteryPurple());

		// 隊尾 星座 & 12 生肖
		items.add(tabItem = new MySteryTabItem(0, true));

		ZodiacChi zodiacChi = todayJson.getZodiacChi();
		if (zodiacChi != null && zodiacChi.getGoodSign() != null && zodiacChi.getBadSign() != null) {
			items.add(new ZodiacChiHeaderItem(zodiacChi.getGoodSign(), zodiacChi.getBadSign(), true));
		}

		if (zodiacChi != null && AppUtils.isValidList(zodiacChi.getSigns())) {
			items.addAll(zodiacChi.getSigns());
			setFirstLastItem(zodiacChi.getSigns());
		}

		// Adverts are inserted last, so their indexes refer to positions in the finished list.
		addLrec(items);

		return items;
	}

	/**
	 * Inserts adverts in configuration order, each shifting later rows: indexes 3 and 8 put the
	 * first advert at 3 and the second at 8, counting the first. An index equal to or past the
	 * list size is skipped, so an advert cannot be appended at the end.
	 */
	void addLrec(Items items) {
		if (items == null) return;
		ArrayList<MySteryLREC> list = createLrecList();
		if (list == null) return;
		try {
			for (MySteryLREC item : list) {
				int k = item.getIndex();
				if (k >= 0 && k < items.size()) {
					items.add(k, item);
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Ignores a tap on the selected tab; otherwise it redraws the tab row, removes every row after
	 * it and appends the chosen tab's rows. Any advert rows placed after the tab are removed with
	 * them and are not inserted again.
	 */
	void switchItem(int index) {
		if (tabItem == null || index == tabItem.tabIndex || !AppUtils.isValidList(items) || todayJson == null) {
			return;
		}

		tabItem.tabIndex = index;

		// notify tab change
		int k = getTabItemIndex(MySteryTabItem.class);
		int start = k + 1;
		if (k >= 0 && k < items.size()) {
			getAdapter().notifyItemChanged(k);
		}

		// remove all previous then insert new items of selected tab
		removeItems(start);
		addItems(index, start);
		logTabGAUrchin();
	}

	/**
	 * Matches the exact class only, so subclasses are not found; returns the first match or -1.
	 */
	int getTabItemIndex(Class clazz) {
		if (items == null) {
			return -1;
		}

		for (int k = 0; k < items.size(); k++) {
			if (items.get(k).getClass().equals(clazz)) {
				return k;
			}
		}

		return -1;
	}

	/**
	 * Removes from start to the end through the backing subList; start equal to the size removes
	 * nothing and notifies a range of zero.
	 */
	void removeItems(int start) {
		if (items == null || start == -1 || start > items.size()) {
			return;
		}

		int end = items.size();
		items.subList(start, end).clear();
		getAdapter().notifyItemRangeRemoved(start, end - start);
	}

	/**
	 * Appends at the end of the list, so end must equal items.size(), as it does right after
	 * removeItems. Both zodiac sections must be present even though only one is shown, and count
	 * holds the exact number of rows added for notifyItemRangeInserted.
	 */
	void addItems(int index, int end) {
		if (todayJson == null || todayJson.getZodiacChi() == null || todayJson.getZodiac() == null) {
			return;
		}

		if (items == null || end == -1 || end > items.size()) {
			return;
		}

		int count = 0;

		switch (index) {
			case 0: { // 12 生肖
				ZodiacChi zodiacChi = todayJson.getZodiacChi();
				if (zodiacChi.getGoodSign() != null && zodiacChi.getBadSign() != null) {
					// The header takes the current isToday, although the sign rows below always
					// come from todayJson.
					items.add(new ZodiacChiHeaderItem(zodiacChi.getGoodSign(), zodiacChi.getBadSign(), isToday));
					count++;
				}

				if (AppUtils.isValidList(zodiacChi.getSigns())) {
					items.addAll(zodiacChi.getSigns());
					setFirstLastItem(zodiacChi.getSigns());
					count += zodiacChi.getSigns().size();
				}
				break;
			}

			default: { // 星座
				Zodiac zodiac = todayJson.getZodiac();
				if (!TextUtils.isEmpty(zodiac.getBestSign())) {
					items.add(new ZodiacHeaderItem(zodiac.getBestSign(), isToday));
					count++;
				}

				if (AppUtils.isValidList(zodiac.getSigns())) {
					items.addAll(zodiac.getSigns());
					setFirstLastItem(zodiac.getSigns());
					count += zodiac.getSigns().size();
				}
				break;
			}
		}

		getAdapter().notifyItemRangeInserted(end, count);
	}

	/**
	 * The same sign objects are reused on each switch, so the flags stay set; a one-element list
	 * gets both flags on the same item.
	 */
	void setFirstLastItem(ArrayList<? extends Sign> signs) {
		if (!AppUtils.isValidList(signs)) {
			return;
		}

		signs.get(0).setIsFirst(true);
		signs.get(signs.size() - 1).setIsLast(true);
	}

	void clearSub() {
		if (sub != null) {
			sub.unsubscribe();
			sub = null;
		}
	}

	/**
	 * Passed to the purple provider to show or hide the loading overlay.
	 */
	void showProgress(boolean isShow) {
		if (getActivity() == null || getView() == null) {
			return;
		}

		getView().findViewById(R.id.loProgress).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	void showSwipeRefreshLayout(boolean isShow) {
		if (getActivity() == null || getView() == null) {
			return;
		}

		SwipeRefreshLayout swipeRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
		// Enabled and refreshing are set together, so the pull gesture only works while the
		// spinner is showing.
		swipeRefreshLayout.setEnabled(isShow);
		swipeRefreshLayout.setRefreshing(isShow);
	}

	/**
	 * Filled by createLrecList; read by loadLREC and setAdVideoScrollInfo.
	 */
	ArrayList<MySteryLREC> lrecList;
	AdvertController_multiple lrecController;

	/**
	 * Returns null until there is an activity and menu data; afterwards it is created once, and
	 * clearAd nulls it so the next call creates a new one.
	 */
	AdvertController_multiple getLrecController() {
		if (getActivity() == null || getMenuData() == null) {
			return null;
		}

		if (lrecController == null) {
			lrecController = new AdvertController_multiple(getActivity(), getAdPosKey());
		}

		return lrecController;
	}

	/**
	 * Builds parallel arrays, so zones[k] is loaded into the row at indexes[k]; any failure skips
	 * loading adverts.
	 */
	void loadLREC() {
		if (AppUtils.isValidList(lrecList)) {
			try {
				String[] zones = new String[lrecList.size()];
				int[] indexes = new int[lrecList.size()];
				for (int k = 0; k < lrecList.size(); k++) {
					MySteryLREC item = lrecList.get(k);
					zones[k] = item.getZone();
					indexes[k] = item.getIndex();
				}

				getLrecController().loadMySteryAdverts(zones, indexes);
			} catch (Exception ignored) {

			}
		}
	}

	BannerController bottomBannerController;

	/**
	 * Needs a banner zone in the menu data; a later call reuses the controller and only clears its
	 * web view before loading again.
	 */
	void loadBottomBanner() {
		if (getActivity() == null || getMenuData() == null || TextUtils.isEmpty(getMenuData().frag_bannerzone)) {
			return;
		}

		if (bottomBannerController == null) {
			bottomBannerController = new BannerController(getActivity(), getActivity().findViewById(R.id.bannerLayer), getAdPosKey());
		} else {
			// reuse the existing controller, only clear its webview
			bottomBannerController.cleanWebViewWithoutDestroy();
		}

		bottomBannerController.startLoadOpx("list", getMenuData().frag_bannerzone, "");
	}

	TranspageController transPageController;

	/**
	 * The zone is passed through App.getTranspageZoneIfIsOpened before loading.
	 */
	private void loadTranspage(String zone) {
		if (getActivity() == null || getMenuData() == null || TextUtils.isEmpty(zone)) {
			return;
		}

		if (transPageController == null) {
			transPageController = new TranspageController(getActivity(), getAdPosKey());
		}


		transPageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(zone), "");
	}

	/**
	 * Returns an empty key when the activity or menu data is missing.
	 */
	String getAdPosKey() {
		if (getActivity() == null || getMenuData() == null || TextUtils.isEmpty(getMenuData().frag_adPosKey)) {
			return "";
		}

		return getMenuData().frag_adPosKey;
	}

	/**
	 * Releases and nulls each controller so later getters create new ones; called from onDestroy.
	 */
	void clearAd() {
		if (bottomBannerController != null) {
			bottomBannerController.release();
			bottomBannerController = null;
		}

		if (lrecController != null) {
			lrecController.release();
			lrecController = null;
		}

		if (transPageController != null) {
			transPageController.release();
			transPageController = null;
		}
	}

	/**
	 * Places the overlay between the top bars and the bottom bar through margins. The container
	 * height is the coordinator height minus both bars, for example 2000 - 300 - 150 = 1550; a
	 * BlessMainFragment also loses the background and inner paddings and two line sizes, so
	 * paddings totalling 200 leave 1350.
	 */
	void setMySteryContainer(BaseOverlayFragment blessMainFragment) {
		if (getActivity() == null) {
			return;
		}

		// top bar height
		View topMenu = getActivity().findViewById(R.id.topMenu);
		int topBarHeight = (appBarLayout != null ? appBarLayout.getHeight() : 0) + (topMenu != null ? topMenu.getHeight() : 0);

		// bottom bar height
		View bottomLayer = getActivity().findViewById(R.id.navBarLayer);
		int bottomBarHeight = bottomLayer != null ? bottomLayer.getHeight() : 0;

		ViewGroup container = getActivity().findViewById(R.id.blessWrapper);
		if (getActivity() != null) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
			layoutParams.topMargin = topBarHeight;
			layoutParams.bottomMargin = bottomBarHeight;
			container.requestLayout();
		}

		Resources resources = App.getInstance().getResources();
		int bg_padding_bottomSize = (int) resources.getDimension(R.dimen.bless_bg_padding_bottom);
		int bg_padding_topSize = (int) resources.getDimension(R.dimen.bless_bg_padding_top);
		int bg_inner_padding_topSize = (int) resources.getDimension(R.dimen.bless_bg_inner_padding_top);
		int bg_inner_padding_bottom = (int) resources.getDimension(R.dimen.bless_bg_inner_padding_bottom);
		float containerHeight = (getActivity().findViewById(R.id.fontpageCoorLayout) != null ? getActivity().findViewById(R.id.fontpageCoorLayout).getHeight() : 0) - topBarHeight - bottomBarHeight;
		float blessFragHeight = containerHeight - (bg_padding_topSize + bg_padding_bottomSize + getResources().getDimension(R.dimen.bless_line_size) * 2 + bg_inner_padding_topSize + bg_inner_padding_bottom);

		if (blessMainFragment != null) {
			// full height except for the bless fragment
			blessMainFragment.setContainerHeight(blessMainFragment instanceof BlessMainFragment ? blessFragHeight : containerHeight);
		}
	}

	/**
	 * Refused while paused, while another overlay runs or outside a BaseActivity. The app bar is
	 * expanded without animation and the bottom bar hidden before the container is sized, so the
	 * measured bar heights match the layout the overlay gets, and sizing runs before the activity
	 * receives the fragment.
	 */
	void showFragment(BaseOverlayFragment fragment) {
		if (isPause || isChildFragmentRunning || getActivity() == null || !(getActivity() instanceof BaseActivity)) {
			return;
		}

		if (appBarLayout != null) {
			appBarLayout.setExpanded(true, false);
		}

		scrollBottomBar(-1);
		isChildFragmentRunning = true;
		showFloatingBtn(false);
		pauseLrecController();
		showBlessWrapper(true);
		setMySteryContainer(fragment);
		((BaseActivity) getActivity()).replaceMySteryContainer(fragment);
	}

	/**
	 * The overlay opens on lastCalendarDay within getMinDay and getMaxDay; picking today restores
	 * the cache and any other day calls fetchOtherDay.
	 */
	MySteryCalendarFragment createCalendarFragment() {
		return MySteryCalendarFragment.newInstance(lastCalendarDay, getMinDay(), getMaxDay(), day -> {
			try {
				CalendarDay today = createTodayCalendarDay();
				// 即刻 update
				if (today != null && today.equals(day)) {
					onClickToday();
				} else {
					// hit api 攞 content
					fetchOtherDay(day);
				}
			} catch (Exception e) {

			}
		}, onFragmentDestroyListener);
	}

	/**
	 * Parses the configured start date as yyyy-MM-dd and reads its fields in Hong Kong time; a
	 * missing config or parse failure gives null.
	 */
	CalendarDay getStartDay() {
		MySteryConfig mySteryConfig = getMySteryConfig();
		if (mySteryConfig == null) {
			return null;
		}

		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(getMySteryConfig().getStartDate());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
			return CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Gives the later of today minus dayBefore and the configured start day, for example today
	 * minus 30 when the start day is earlier; it is null when today, the start day or a positive
	 * dayBefore is missing.
	 */
	CalendarDay getMinDay() {
		MySteryConfig mySteryConfig = getMySteryConfig();
		if (mySteryConfig == null) {
			return null;
		}

		CalendarDay today = createTodayCalendarDay();
		LocalDate date = today != null ? today.getDate() : null;
		int dayBefore = getMySteryConfig() != null ? getMySteryConfig().getDayBefore() : 0;

		CalendarDay startDay = getStartDay();
		CalendarDay dayBeforeCalendarDay = date != null && dayBefore > 0 ? CalendarDay.from(date.minusDays(dayBefore)) : null;
		if (dayBeforeCalendarDay != null && startDay != null) {
			if (dayBeforeCalendarDay.isAfter(startDay)) {
				return dayBeforeCalendarDay;
			} else {
				return startDay;
			}
		}

		return null;
	}

	/**
	 * Today plus dayAfter, or null when today is unknown or dayAfter is not positive.
	 */
	CalendarDay getMaxDay() {
		MySteryConfig mySteryConfig = getMySteryConfig();
		if (mySteryConfig == null) {
			return null;
		}

		CalendarDay today = createTodayCalendarDay();
		LocalDate date = today != null ? today.getDate() : null;
		int dayAfter = getMySteryConfig() != null ? getMySteryConfig().getDayAfter() : 0;

		if (date != null && dayAfter > 0) {
			return CalendarDay.from(date.plusDays(dayAfter));
		}

		return null;
	}

	/**
	 * Shared by every overlay; it re-allows showFragment and resumes adverts paused when the
	 * overlay opened.
	 */
	OnFragmentDestroyListener onFragmentDestroyListener = () -> {
		isChildFragmentRunning = false;
		// 原本開前有開 lrec banner, 已經 onPause, 返 mystery fragment 應 onResume 佢
		resumeLrecController();
	};

	MySteryConfig getMySteryConfig() {
		if (BasicConfigIns.getConfig() != null) {
			return BasicConfigIns.getConfig().getMySteryConfig();
		}

		return null;
	}

	BlessMainFragment createBlessMainFragment(BlessType type) {
		return BlessMainFragment.newInstance(type, onFragmentDestroyListener);
	}

	void removeBlessingFragment() {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).removeMySteryContainer();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isPause = false;
		// 返 mystery fragment, 應 resume 返 banner 同 video
		resumeLrecController();
	}

	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
		// 跳出 mystery 入面其他 fragment, 應 pause 返 banner 同 video
		pauseLrecController();
	}

	/**
	 * The isPause check keeps an overlay closing while the fragment is paused from resuming
	 * adverts.
	 */
	void resumeLrecController() {
		if (!isPause && lrecController != null) {
			lrecController.onResume();
		}
	}

	void pauseLrecController() {
		if (lrecController != null) {
			lrecController.onPause();
		}
	}

	/**
	 * The app bar belongs to the activity; the listener is stored so onDestroyView can remove it.
	 */
	void setAppBarLayout() {
		AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
		this.appBarLayout = appBarLayout;

		if (appBarLayout == null) {
			return;
		}

		this.totalOffset = appBarLayout.getTotalScrollRange();
		// Records the offset for getBottomBarHeight and re-measures advert video visibility, since
		// collapsing the bar moves the list as well.
		appBarLayout.addOnOffsetChangedListener(offsetChangedListener = (AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
			offSet = Math.abs(verticalOffset);

			try {
				// scroll 空間都要 check 廣告影片
				setAdVideoScrollInfo(getActivity(), getLrecController());
			} catch (Exception e) {

			}
		});
	}

	/**
	 * Goes through ViewVisibilityMonitor rather than setting visibility on the button directly.
	 */
	void showFloatingBtn(boolean isShow) {
		if (getActivity() == null || getActivity().findViewById(R.id.btnFloating) == null) {
			return;
		}

		ViewVisibilityMonitor.getInstance(getActivity().findViewById(R.id.btnFloating)).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	void showBlessWrapper(boolean isShow) {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showBlessWrapper(isShow);
		}
	}

	/**
	 * Starts from 5dp and adds the unscrolled part of the app bar, plus the navigation bar height
	 * when it is shown: with a range of 200, an offset of 50 and a 120px bar, it adds 150 + 120.
	 */
	public int getBottomBarHeight() {
		int height = App.getInstance().dpToPx(5);
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			boolean isHidden = ((BaseActivity) getActivity()).isBottomBarHidden();
			View view = getActivity().findViewById(R.id.navBarLayer);
			if (view != null) {
				int amount = totalOffset - offSet;
				if (isHidden) {
					height += amount;
				} else {
					height += (view.getHeight() + amount);
				}
			}
		}

		return height;
	}

	/**
	 * Only the sign of delY is passed on, so zero counts as negative.
	 */
	void scrollBottomBar(int delY) {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).scrollBottomBar(delY > 0 ? 1 : -1);
		}
	}

	void scrollToPosition(int index) {
		if (rvMyStery == null || rvMyStery.getLayoutManager() == null) return;
		rvMyStery.scrollToPosition(index);
	}

	/**
	 * The result is cached after the first lookup; under BknPagerFragment it is read by pager
	 * position, under MySteryPagerFragment from the first add-on entry.
	 */
	private TopMenu.MenuItemData getMenuData() {
		if (this.menuItemData != null) {
			return this.menuItemData;
		}

		if (getActivity() != null && getArguments() != null && getParentFragment() != null && getParentFragment() instanceof BknPagerFragment) {
			int position = getArguments().getInt("pagerPosition", 0);
			View view = getActivity().findViewById(R.id.topMenu);
			if (view != null && view instanceof TopMenu) {
				this.menuItemData = ((TopMenu) view).getMenuItemData(position);
				return this.menuItemData;
			}
		}

		try {
			if (getParentFragment() != null && getParentFragment() instanceof MySteryPagerFragment) {
				this.menuItemData = ((TopMenu) getActivity().findViewById(R.id.topMenu)).getMenuItemAddOn(0);
				return this.menuItemData;
			}
		} catch (Exception ignored) {
		}

		return null;
	}

	/**
	 * Logs the three main sections and then the selected tab.
	 */
	void logGAUrchin() {
		if (getActivity() == null)
			return;

		GaHandler.gaLogWithScreenName(
				getActivity(),
				"Mystery TongSheng",
				"/mystery/tongsheng/main",
				"玄機_通勝_主頁",
				"主頁",
				"Finish loading",
				null, null);

		GaHandler.gaLogWithScreenName(
				getActivity(),
				"Mystery AskSign",
				"/mystery/asksign/main",
				"玄機_求籤_主頁",
				"主頁",
				"Finish loading",
				null, null);

		GaHandler.gaLogWithScreenName(
				getActivity(),
				"Mystery Astrology",
				"/mystery/astrology/main",
				"玄機_紫微斗數_主頁",
				"主頁",
				"Finish loading",
				null, null);

		logTabGAUrchin();
	}

	void logTabGAUrchin() {
		if (getActivity() == null)
			return;

		// Falls back to tab 0 before the list exists.
		int index = tabItem != null ? tabItem.tabIndex : 0;
		String urchinName = index == 0 ? "Mystery Zodiac" : "Mystery Constellation";
		String screenUrl = index == 0 ? "/mystery/zodiac" : "/mystery/constellation";
		String gaScreenName = index == 0 ? "玄機_生肖" : "玄機_星座";

		GaHandler.gaLogWithScreenName(
				getActivity(),
				urchinName,
				screenUrl + "/main",
				gaScreenName + "_主頁",
				"主頁",
				"Finish loading",
				null, null);
	}

	/**
	 * Visibility map from the previous check; a new map replaces it after each measurement.
	 */
	SparseArray<Boolean> lastVisibleSparseArray = new SparseArray<>();

	// reports to the ad controller which video adverts are more than half visible
	public void setAdVideoScrollInfo(Context context, AdvertController_multiple adController) {
		if (!AppUtils.isValidList(lrecList) || getActivity() == null) {
			return;
		}

		if (adController != null && adController.hasVideoAd()) {
			try {
				SparseArray<Boolean> sparseArray = new SparseArray<>();
				for (MySteryLREC data : lrecList) {
					final View lrecView = adController.getView(data.getIndex());

					View videoContainer = lrecView.findViewWithTag("VIDEOADVERT");
					View videoView = lrecView.findViewWithTag("VIDEOWEBVIEW");
					if (videoContainer != null && videoView != null) {
						Rect rect = new Rect();
						Rect videoRect = new Rect();
						Rect globalRect = new Rect();
						videoContainer.getLocalVisibleRect(rect);
						videoView.getLocalVisibleRect(videoRect);
						lrecView.getLocalVisibleRect(globalRect);

						boolean isFullScreen = lrecView.findViewWithTag("VIDEO_ON_TOP") != null;

						double fullHeight = videoContainer.getHeight();
						double videoViewHeight = videoView.getHeight();
						// The container counts only when its visible rectangle lies within its own
						// height; otherwise the percentage stays 0.
						boolean isTopInBound = rect.top >= 0 && rect.bottom >= 0 && rect.top <= fullHeight && rect.bottom <= fullHeight;
						boolean isVideoTopInBound = videoRect.top >= 0 && videoRect.bottom >= 0 && videoRect.top <= videoViewHeight && videoRect.bottom <= videoViewHeight;

						double precent = 0;
						boolean isVideoInBounds = videoContainer != null && isTopInBound;
						if (isVideoInBounds) {
							int visibleHeight = Math.abs(rect.bottom - rect.top);
							// When the rectangle starts at the top and the video is on top, a
							// shown bottom bar covers part of it: 400 visible minus a 100 bar
							// gives 300.
							if (rect.top == 0 && isFullScreen) {
								// take the bottom bars into account when they are shown
								try {
									View bb = ((Activity) context).findViewById(R.id.bottomBars);
									OnccBottomBarsBehavior bottomBarsBehavior = ((OnccBottomBarsBehavior) ((CoordinatorLayout.LayoutParams) bb.getLayoutParams()).getBehavior());

									if (bottomBarsBehavior.isHidden()) {
										visibleHeight = Math.abs(rect.bottom - rect.top);
									} else if (isVideoTopInBound) {
										visibleHeight = Math.abs(rect.bottom - rect.top + (videoRect.bottom - videoRect.top) - bb.getHeight());
									} else {
										visibleHeight = Math.abs(rect.bottom - rect.top - bb.getHeight());
									}
								} catch (Exception ignored) {

								}
							}
							// Visible height over container height, for example 250 / 400 gives
							// 62.5, capped at 100 and truncated to 62, which counts as more than
							// half visible.
							precent = visibleHeight / fullHeight * 100;
						}

						int intPercent = (int) Math.min(100, precent);
						sparseArray.put(data.getIndex(), intPercent > 50);
					}
				}

				// check values not same then trigger callback when it's not same
				if (!(AppUtils.checkBooleanSparseArrayEqual(lastVisibleSparseArray, sparseArray))) {
					adController.setVisible30Percent(sparseArray);
				}

				lastVisibleSparseArray = sparseArray;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pairs comma-separated zones with indexes by position: zones "a,b" with indexes "3,8" give
	 * two entries. A non-numeric index or fewer indexes than zones throws and returns null,
	 * leaving lrecList as the new empty list.
	 */
	ArrayList<MySteryLREC> createLrecList() {
		if (getMenuData() == null) {
			return null;
		}

		lrecList = new ArrayList<>();

		try {
			String[] zones = getMenuData().frag_contentAdvertzone.split(",");
			String[] indexes = getMenuData().frag_contentAdvertindex.split(",");
			int[] intIndexes = new int[indexes.length];
			for (int k = 0; k < indexes.length; k++) {
				intIndexes[k] = Integer.parseInt(indexes[k]);
			}
			for (int k = 0; k < zones.length; k++)
				lrecList.add(new MySteryLREC(getAdPosKey(), zones[k], intIndexes[k]));
		} catch (Exception e) {
			return null;
		}

		return lrecList;
	}

	/**
	 * isShowingAlert stays true until the dialog is dismissed, so repeated failures show a single
	 * dialog.
	 */
	void showNoDataAlert() {
		if (isShowingAlert || getActivity() == null) return;
		isShowingAlert = true;
		String message = App.getInstance().translate(getString(R.string.mystery_other_day_no_data));
		String positive = App.getInstance().translate(getString(R.string.alert_confirm));
		new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(positive, null)
				.setOnDismissListener(dialogInterface -> isShowingAlert = false)
				.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The isRegistered check prevents registering twice, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering, cancelling the fetch, releasing adverts and removing any overlay end
		// everything this fragment started.
		EventBus.getDefault().unregister(this);
		clearSub();
		clearAd();
		removeBlessingFragment();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The app bar outlives this view, so the listener is removed here.
		if (appBarLayout != null && offsetChangedListener != null) {
			appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
			offsetChangedListener = null;
		}
	}

	/**
	 * Runs once per visible period: it needs the flag set by setUserVisibleHint and an activity,
	 * and isLoaded blocks repeats.
	 */
	void loadData() {
		if (!isFragmentVisibleToUser || getActivity() == null || isLoaded) return;
		isLoaded = true;

		fetchToday();

		loadAdvertUrchin();

		loadPurpleDescription();
	}

	/**
	 * Logs screens and loads the first interstitial zone and the bottom banner.
	 */
	void loadAdvertUrchin() {
		logGAUrchin();
		loadTranspage(getMenuData() != null ? getMenuData().frag_transpagezone : "");
		loadBottomBanner();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(BlessAgain blessAgain) {
		if (getMenuData() != null && !TextUtils.isEmpty(getMenuData().frag_transpagezone2)) {
			loadTranspage(getMenuData().frag_transpagezone2);
		}
	}

	/**
	 * Before the activity exists only the flag is stored, and onActivityCreated's loadData uses it
	 * later; each time the page becomes visible isLoaded is cleared so data is fetched again, and
	 * hiding pauses adverts and scrolls back to the top.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isFragmentVisibleToUser = isVisibleToUser;

		if (getActivity() == null) {
			return;
		}

		if (isFragmentVisibleToUser) {
			isLoaded = false;
			loadData();
			resumeLrecController();
		} else {
			pauseLrecController();
			// scroll to top
			scrollToPosition(0);
		}
	}

	private void createPurpleResultFragment(PurpleUserData purpleData) {
		if (purpleData == null)
			return;

		// Result overlays go through showFragment, so they share its pause and single-overlay
		// rules.
		showFragment(PurpleMainFragment.newInstance(purpleData, onFragmentDestroyListener));
	}

	/**
	 * Stores the raw description text for later use; it needs its own configured domain and only
	 * logs failures.
	 */
	private void loadPurpleDescription() {
		String domain = IpConfigIns.getConfig() != null ? IpConfigIns.getConfig().getPurpleDescriptionDomain() : "";

		if (TextUtils.isEmpty(domain)) return;

		RetrofitManager.getRetrofit(domain)
				.create(API_Mystery.class)
				.getPurpleDescription()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(String s) {
						PurpleDescriptionIns.saveConfig(s);
					}
				});
	}
}
