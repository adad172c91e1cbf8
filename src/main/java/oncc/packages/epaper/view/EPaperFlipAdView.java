/*
 * Shows a full-width flip advertisement after a set number of page turns, inside a horizontal
 * RecyclerView that snaps one page at a time. Callers run initAd first, then call showAdIfNeeded
 * on each turn. A shared counter starts loading the ad a few turns early and later makes the view
 * visible. Separate loaded flags track portrait and landscape, while downloadedAd marks an ad
 * already requested but not yet shown. Ad failures, detaching the ad view and hideAd clear these
 * flags, hide the view and may start the next download.
 */
package oncc.packages.epaper.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.AdvertMultiTypeAdapter;
import oncc.packages.epaper.model.EPaperFlipAd;
import oncc.packages.epaper.provider.DummyObjectProvider;
import oncc.packages.epaper.provider.EPaperFlipAdProvider;
import oncc.packages.log.CLog;

public class EPaperFlipAdView extends FrameLayout {
  private static final String TAG = "EPaperFlipAdView";

  /**
   * Chooses how showAdIfNeeded moves the counter. NORMAL adds one and NOT_INCREASE keeps it.
   * INCREASE_BUT_NOT_SHOW adds one but caps it at flipAdCount, so that call can start loading but
   * never crosses the show threshold.
   */
  public enum FlipAdCounterMode {
    NORMAL, NOT_INCREASE, INCREASE_BUT_NOT_SHOW
  }

  private Context context;
  private EPaperFlipAdProvider ePaperFlipAdProvider;
  private RecyclerView recyclerView;
  private MultiTypeAdapter adapter;

  private PagerSnapHelper pagerSnapHelper;
  private LinearLayoutManager linearLayoutManager;
  private boolean isEnableHorizontalScrolling = true;
  /**
   * Holds only portrait or landscape; it is set from resources in init and updated in
   * onConfigurationChanged.
   */
  private int orientation = Configuration.ORIENTATION_PORTRAIT;

  private OpenXAdListener openXAdListener;
  private OpenXAdListener openXAdListener_landscape;

  private boolean isInitFlipAd = false;
  private String flipAdZoneId;
  private String flipAdZoneId_landscape;
  private String flipAdCountStr;
  private String flipAdPreloadStr;
  /**
   * Parsed from the strings passed to initAd; if parsing fails, the previous value, initially
   * zero, remains.
   */
  private int flipAdCount;
  private int flipAdPreload;
  private EPaperFlipAd currentFlipAd;
  private RecyclerView.OnScrollListener onScrollListener;
  private View.OnAttachStateChangeListener onAttachStateChangeListener;
  private Items items;
  /**
   * Counts page turns since the last show; it is reset to zero just before showAd runs.
   */
  private int counter = 0;
  private boolean loadedAd = false;
  /**
   * True from the start of a download in loadAd until the next showAd; while set, loadAd and
   * downloadNextAdIfNeeded do nothing.
   */
  private boolean downloadedAd = false;
  private boolean loadedAd_landscape = false;

  public EPaperFlipAdView(Context context) {
    super(context);
    init();
  }

  public EPaperFlipAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public EPaperFlipAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void onResume() {
    if (ePaperFlipAdProvider != null && recyclerView != null) {
      ePaperFlipAdProvider.onResume(recyclerView, onScrollListener);
    }
  }

  public void onPause() {
    if (ePaperFlipAdProvider != null) {
      ePaperFlipAdProvider.onPause();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // The orientation field keeps its previous value unless the new configuration is exactly
    // landscape or portrait.
    super.onConfigurationChanged(newConfig);
    // Checks the orientation of the screen
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      orientation = newConfig.orientation;
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      orientation = newConfig.orientation;
    }

    if (ePaperFlipAdProvider != null) {
      ePaperFlipAdProvider.onConfigurationChanged(newConfig);
    }
  }

  private void init() {
    context = getContext();
    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      orientation = Configuration.ORIENTATION_LANDSCAPE;
    }

    inflate(context, R.layout.epaper_flip_ad_view, this);

    recyclerView = findViewById(R.id.epaper_flip_ad_recycler_view);

    // In the layout editor the view stops here, so no adapter, provider or listeners are created.
    if (isInEditMode()) {
      return;
    }

    // Stays hidden until showAd finds a loaded ad for the current orientation.
    setVisibility(GONE);

    adapter = new AdvertMultiTypeAdapter(context, "");
    ePaperFlipAdProvider = new EPaperFlipAdProvider(context);
    adapter.register(EPaperFlipAd.class, ePaperFlipAdProvider);
    // Binds the plain Object placeholders that loadAd places around the ad.
    adapter.register(Object.class, new DummyObjectProvider());

    if (pagerSnapHelper == null) {
      pagerSnapHelper = new PagerSnapHelper();
    }
    // Any exception while attaching is ignored, which leaves the list without page snapping.
    try {
      pagerSnapHelper.attachToRecyclerView(recyclerView);
    } catch (Exception ignored) {

    }

    if (linearLayoutManager == null) {
      linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
        @Override
        public boolean canScrollHorizontally() {
          // Lets setEnableHorizontalScrolling lock swiping without replacing the layout manager.
          return isEnableHorizontalScrolling && super.canScrollHorizontally();
        }
      };
    }
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(adapter);

    // Each failure listener hides only its own orientation and clears that orientation's loaded
    // flag.
    openXAdListener = new OpenXAdListener() {
      @Override
      public void onAdSuccess() {
        CLog.d(TAG, "onAdSuccess call");
      }

      @Override
      public void onAdFail() {
        CLog.d(TAG, "onAdFail call");
        hideAd(Configuration.ORIENTATION_PORTRAIT);
      }
    };

    openXAdListener_landscape = new OpenXAdListener() {
      @Override
      public void onAdSuccess() {
        CLog.d(TAG, "onAdSuccess call [landscape]");
      }

      @Override
      public void onAdFail() {
        CLog.d(TAG, "onAdFail call [landscape]");
        hideAd(Configuration.ORIENTATION_LANDSCAPE);
      }
    };

    onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        CLog.d(TAG, "onViewAttachedToWindow called: " + v.hashCode());
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        CLog.d(TAG, "onViewDetachedFromWindow called: " + v.hashCode());
        // Removing the ad view from the window hides both orientations and clears both flags.
        hideAd();
      }
    };

    // Removing the listener before adding it keeps it registered at most once.
    if (onScrollListener == null) {
      onScrollListener = new RecyclerView.OnScrollListener() {

      };
    }
    recyclerView.removeOnScrollListener(onScrollListener);
    recyclerView.addOnScrollListener(onScrollListener);
  }

  public void initAd(String flipAdZoneId, String flipAdCountStr, String flipAdPreloadStr) {
    initAd(flipAdZoneId, null, flipAdCountStr, flipAdPreloadStr);
  }

  public void initAd(String flipAdZoneId, String flipAdZoneId_landscape, String flipAdCountStr, String flipAdPreloadStr) {
    this.flipAdZoneId = flipAdZoneId;
    this.flipAdZoneId_landscape = flipAdZoneId_landscape;
    this.flipAdCountStr = flipAdCountStr;
    this.flipAdPreloadStr = flipAdPreloadStr;
    // A null or non-numeric string leaves the earlier value in place, because the exception is
    // swallowed.
    try {
      this.flipAdCount = Integer.parseInt(flipAdCountStr);
    } catch (Exception ignored) {

    }
    try {
      this.flipAdPreload = Integer.parseInt(flipAdPreloadStr);
    } catch (Exception ignored) {

    }

    // loadAd, showAd and hideAd throw IllegalStateException until this flag is set.
    isInitFlipAd = true;
  }

  public void setEnableHorizontalScrolling(boolean enableHorizontalScrolling) {
    isEnableHorizontalScrolling = enableHorizontalScrolling;
  }

  public boolean isShowingAd() {
    return getVisibility() == VISIBLE;
  }

  public void showAdIfNeeded() {
    showAdIfNeeded(FlipAdCounterMode.NORMAL);
  }

  /**
   * Returns without counting when no count string was given. Example with count 5 and preload 2:
   * turns 4 and 5 exceed 3 and call loadAd, which acts only the first time. Turn 6 exceeds 5, so
   * the counter resets to 0 and showAd runs. Exceptions, including the one an uninitialized loadAd
   * throws, are only printed.
   */
  public void showAdIfNeeded(FlipAdCounterMode mode) {
    try {
      if (flipAdCountStr != null && !flipAdCountStr.isEmpty()) {
        switch (mode) {
          case NORMAL:
            counter = counter + 1;
            break;
          case NOT_INCREASE:

            break;
          case INCREASE_BUT_NOT_SHOW:
            counter = Math.min(flipAdCount, counter + 1);
            break;
        }
        CLog.d(TAG, this.hashCode() + " flipAd counter 1: " + counter);
        if (counter > (flipAdCount - flipAdPreload)) {
          loadAd();
        }
        if (counter > flipAdCount) {
          counter = 0;
          showAd(orientation);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Does nothing when the current orientation already has an ad or a download is pending.
   */
  private void loadAd() {
    if (!isInitFlipAd) {
      throw new IllegalStateException("EPaperFlipAdView cannot loadAd if doesn't init, please call initAd()");
    }

    CLog.d(TAG, "loadAd call: " + loadedAd + ", loadAd_landscape: " + loadedAd_landscape);
    if (!getLoadedAd(orientation) && !downloadedAd) {
      EPaperFlipAd flipAd = new EPaperFlipAd(flipAdZoneId, flipAdZoneId_landscape, -1);
      // Places the ad between two placeholder items, so position 1, which the list scrolls to, is
      // always the ad.
      items = new Items();
      items.add(new Object()); // start
      items.add(flipAd);
      items.add(new Object()); // end
      if (adapter != null) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
      }
      recyclerView.scrollToPosition(1);

      flipAd.initAd(context, openXAdListener, openXAdListener_landscape, onAttachStateChangeListener);
      currentFlipAd = flipAd;

      // Both orientation flags and downloadedAd are set before the request, so repeated calls
      // during loading return early; a failure listener later clears its own flag.
      setLoadedAd(true, Configuration.ORIENTATION_LANDSCAPE);
      setLoadedAd(true, Configuration.ORIENTATION_PORTRAIT);
      downloadedAd = true;

      flipAd.loadAd();
    }
  }

  /**
   * Logs an impression through the controller that matches the orientation, then reveals the view
   * if that orientation is loaded. Clearing downloadedAd lets counting start a new download. If
   * nothing was loaded, the counter is advanced at once, so when preload is at least count the
   * next ad is requested right away.
   */
  private void showAd(int orientation) {
    if (!isInitFlipAd) {
      throw new IllegalStateException("EPaperFlipAdView cannot showAd if doesn't init, please call initAd()");
    }

    CLog.d(TAG, "showAd call: " + loadedAd + ", showAd_landscape: " + loadedAd_landscape);
    if (currentFlipAd != null && getLoadedAd(orientation)) {
      if (currentFlipAd.getOpxAdController() != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
        currentFlipAd.getOpxAdController().loadImpressionLog();
      } else {
        if (currentFlipAd.getOpxAdController_landscape() != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
          currentFlipAd.getOpxAdController_landscape().loadImpressionLog();
        }
      }
    }
    boolean isLoadedAd = getLoadedAd(orientation);
    if (isLoadedAd) {
      setVisibility(VISIBLE);
      recyclerView.scrollToPosition(1);
    }
    downloadedAd = false;
    if (!isLoadedAd) {
      downloadNextAdIfNeeded();
    }
  }

  public void hideAd() {
    hideAd(Configuration.ORIENTATION_PORTRAIT);
    hideAd(Configuration.ORIENTATION_LANDSCAPE);
  }

  /**
   * Only when this orientation had an ad does it hide the view, drop the provider's ads, clear the
   * flag and try to start the next download. The detach listener is removed from that
   * orientation's ad root view either way, so a later detach no longer calls hideAd.
   */
  public void hideAd(int orientation) {
    if (!isInitFlipAd) {
      throw new IllegalStateException("EPaperFlipAdView cannot hideAd if doesn't init, please call initAd()");
    }

    CLog.d(TAG, "hideAd call: " + loadedAd + ", hideAd_landscape: " + loadedAd_landscape);
    if (getLoadedAd(orientation)) {
      setVisibility(GONE);
      if (ePaperFlipAdProvider != null) {
        ePaperFlipAdProvider.clearAds();
      }
      setLoadedAd(false, orientation);
      downloadNextAdIfNeeded();
    }
    if (currentFlipAd != null && currentFlipAd.getRootView() != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
      currentFlipAd.getRootView().removeOnAttachStateChangeListener(onAttachStateChangeListener);
    }
    if (currentFlipAd != null && currentFlipAd.getRootView_landscape() != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
      currentFlipAd.getRootView_landscape().removeOnAttachStateChangeListener(onAttachStateChangeListener);
    }
  }

  /**
   * Runs only while no download is pending; it counts one step and loads once the counter passes
   * count minus preload.
   */
  private void downloadNextAdIfNeeded() {
    if (!downloadedAd) {
      counter = counter + 1;
      CLog.d(TAG, this.hashCode() + " flipAd counter 2: " + counter);
      if (counter > (flipAdCount - flipAdPreload)) {
        loadAd();
      }
    }
  }

  /**
   * Any orientation other than landscape reads the portrait flag.
   */
  private boolean getLoadedAd(int orientation) {
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      return loadedAd_landscape;
    }
    return loadedAd;
  }

  private void setLoadedAd(boolean loadedAd, int orientation) {
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      loadedAd_landscape = loadedAd;
    } else {
      this.loadedAd = loadedAd;
    }
  }

}
