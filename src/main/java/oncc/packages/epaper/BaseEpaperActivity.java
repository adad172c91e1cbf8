/*
 * Base for the epaper screens. On resume it selects the subclass's section in the toolbar, keeps
 * the toolbar from scrolling away, and fetches the live TV feed for the toolbar's live titles. The
 * feed is parsed and filtered on an IO thread into liveFeedDataList, which the main-thread
 * subscriber passes to the toolbar, or null on failure. Only one feed request is kept at a time,
 * and it is cancelled in onDestroy. setHeaderTextSize fixes the header title's measured text size
 * and then re-applies the header constraints.
 */
package oncc.packages.epaper;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.Camera;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.retrofit_api.API_OntvList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseEpaperActivity extends BaseActivity {


    /**
     * Header text size in pixels, measured on first layout and kept per activity instance; 0 means
     * not yet measured.
     */
    float textSizeInPx = 0L;
    private List<LiveFeedData> liveFeedDataList = null;

    private Subscription sub;

    protected abstract String getSectionId();

    protected boolean isResumeFromTP;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        super.onDestroy();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // An EPaperPageActivity skips the download once when isResumeFromTP is set, and the flag
        // is cleared on every resume.
        if (!(this instanceof EPaperPageActivity) || !isResumeFromTP)
            downloadLiveFeed();
        isResumeFromTP = false;
        updateToolbar();
    }

    protected void updateToolbar() {
        if (_toolbar != null) {
            _toolbar.select(getSectionId(), true);

            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) _toolbar.getLayoutParams();
            // Scroll flags of 0 pin the toolbar, and the cast expects AppBarLayout parameters.
            layoutParams.setScrollFlags(0);
        }
    }

    protected void downloadLiveFeed() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        sub = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
                .create(API_OntvList.class)
                .getLiveFeed()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // If Gson returns null, for example for an empty body, the list from an
                        // earlier download is kept and sent again.
                        LiveFeedData[] liveFeedArray = new Gson().fromJson(s, LiveFeedData[].class);

                        if (liveFeedArray != null) {
                            liveFeedDataList = new ArrayList<>();
                            for (int i = 0; i < liveFeedArray.length; i++) {
                                LiveFeedData liveFeedData = liveFeedArray[i];
                                // Only the first camera is checked. An entry with no cameras
                                // throws, which ends the stream in onError and passes null to
                                // setLiveTitle.
                                Camera camera = liveFeedData.getCamera().get(0);
                                List<String> typeArray = camera.getStreamType();
                                // A single non-m3u8 type marks the entry as not m3u8-only, so
                                // [m3u8, mp4] gives false. An all-m3u8 list leaves the flag
                                // unchanged.
                                for (String type : typeArray) {
                                    if (!type.equalsIgnoreCase("m3u8")) {
                                        liveFeedData.setM3u8Only(false);
                                        break;
                                    }
                                }
                                // Entries whose important value is "true" and entries on
                                // unsupported channel types are left out.
                                if ("true".equalsIgnoreCase(liveFeedData.getImportant())
                                        || !OntvHelper.isSupportedLiveChannel(liveFeedData.getChannelType())) {
                                    continue;
                                }

                                liveFeedDataList.add(liveFeedData);

                            }
                        }
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        if (_toolbar != null)
                            _toolbar.setLiveTitle(BaseEpaperActivity.this, liveFeedDataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (_toolbar != null)
                            _toolbar.setLiveTitle(BaseEpaperActivity.this, null);
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });

    }

    protected void setHeaderTextSize() {
        if (findViewById(R.id.header_title) == null)
            return;
        final TextView tvHeader = findViewById(R.id.header_title);
        // A size measured earlier is applied directly, and otherwise the first layout pass
        // supplies it.
        if (textSizeInPx != 0) {
            tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPx);
            applyConstraint();
        } else {
            tvHeader.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (tvHeader != null) {
                        try {
                            // The listener removes itself so it runs once. The size from that
                            // layout is then set as a fixed pixel size, and on API 26 and up
                            // auto-sizing is turned off.
                            tvHeader.removeOnLayoutChangeListener(this);
                            textSizeInPx = tvHeader.getTextSize();
                            if (textSizeInPx != 0) {
                                tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPx);
                            }
                            if (Build.VERSION.SDK_INT >= 26) {
                                tvHeader.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                            }
                            applyConstraint();
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }


    private void applyConstraint() {
        try {
            // Pins header_title inside issueTitleContainer with 70 dp left and right margins and
            // none at top or bottom. Any failure, such as a missing container, is ignored.
            ConstraintLayout layout = findViewById(R.id.issueTitleContainer);
            int paddingDp = 70;
            int paddingPx = App.getInstance().dpToPx(paddingDp);

            ConstraintSet set = new ConstraintSet();
            set.clone(layout);

            set.connect(R.id.header_title, ConstraintSet.RIGHT, R.id.issueTitleContainer, ConstraintSet.RIGHT, paddingPx);
            set.connect(R.id.header_title, ConstraintSet.BOTTOM, R.id.issueTitleContainer, ConstraintSet.BOTTOM, 0);
            set.connect(R.id.header_title, ConstraintSet.LEFT, R.id.issueTitleContainer, ConstraintSet.LEFT, paddingPx);
            set.connect(R.id.header_title, ConstraintSet.TOP, R.id.issueTitleContainer, ConstraintSet.TOP, 0);
            set.applyTo(layout);
        } catch (Exception e) {
        }
    }
}
