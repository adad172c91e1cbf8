/*
 * Loads a single Lorvera bottom banner into a given container and reports the outcome to an
 * OpenXAdListener. Each load releases the previous banner, then creates, binds and hides a new
 * one; the LOADED event makes it visible and reports success, while NO_AD releases it and reports
 * failure. The _allowAddView flag, cleared by release, keeps a late LOADED event from touching a
 * banner that has already been released.
 */
package oncc.packages.custom_view.adController.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvera.sdk.ad.LorveraAdEvent;
import com.lorvera.sdk.ad.LorveraAdListener;
import com.lorvera.sdk.ad.LorveraBanner;

import oncc.packages.core.App;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.log.CLog;

/**
 * @brief Banner Ad View controller class
 */
public class LorveraBottomBannerController {
    /**
     * @brief Container View to be put Banner ad
     */
    private LinearLayout _container;
    private LorveraBanner lorveraBanner;

    private Context _context;
    /**
     * True only between creating a banner and the next release; guards the LOADED branch, where
     * lorveraBanner may already be null.
     */
    private boolean _allowAddView;

    public LorveraBottomBannerController(Context context) {
        _context = context;
    }

    public void loadBottomBanner(LinearLayout container, String _key, final OpenXAdListener _opxListener) {
        // Stored before release, so it is this new container whose children are removed.
        _container = container;
        release();
        // A finishing activity gets no new banner, though the old one has already been released.
        if (_context instanceof Activity) {
            if (((Activity) _context).isFinishing())
                return;
        }

        LorveraAdListener adListener = new LorveraAdListener() {
            @Override
            public void onAdEvent(LorveraAdEvent lorveraAdEvent) {
                CLog.d("yyr-debug", "LorveraAdListener lorveraAdEvent > " + lorveraAdEvent);
                switch (lorveraAdEvent) {
                    case LOADED:
                        if (_allowAddView) {
                            lorveraBanner.setVisibility(View.VISIBLE);
                            if (_opxListener != null) {
                                _opxListener.onAdSuccess();
                            }
                        }
                        break;
                    case NO_AD:
                        // Destroys the banner and empties the container before reporting failure.
                        release();
                        if (_opxListener != null) {
                            _opxListener.onAdFail();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // create LorveraBanner
        _allowAddView = true;
        // Built with the container's context rather than the stored _context.
        lorveraBanner = new LorveraBanner(_container.getContext());
        lorveraBanner.setSelfReload(false);
        lorveraBanner.setIdentifier(App.getInstance().getTimeStamp());
        lorveraBanner.setAdCode(_key);
        lorveraBanner.setAnimated(true);
        lorveraBanner.setListener(adListener);
        lorveraBanner.bindToView(_container);
        // Starts hidden; the LOADED event is what makes it visible.
        lorveraBanner.hide();
        lorveraBanner.loadAd();
    }

    public void release() {
        _allowAddView = false;
        if (lorveraBanner != null) {
            lorveraBanner.destroy();
            lorveraBanner = null;
        }
        if (_container != null)
            _container.removeAllViews();
    }
}
