package oncc.packages.drawerfragment_bkn.ontvRevamp.player;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NicamStatus;
import oncc.packages.custom_view.QualitySettingManager;
import oncc.packages.drawerfragment_bkn.importLiveVideo.PlayerControlSpinner;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.PrefManager_commit;

public class OntvPlayerFragment2 extends Fragment implements MediaSourceEventListener, GestureDetector.OnGestureListener {

    private boolean isLive = false;
    private boolean isMiniScreen = false; // fullscreen or miniscreen

    // video controller related
    protected String crtQuality = "auto"; // quality setting default as auto
    /**
     * This is evaluated once, when the fragment is constructed, so a later language change does
     * not reach this instance.
     */
    public boolean isCantonese = NicamStatus.isCantonese();

    /**
     * Quality maps for traditional and simplified Chinese labels.
     */
    private Map<String, String> qualityMap_zh = new HashMap<>();
    private Map<String, String> qualityMap_cn = new HashMap<>();

    private RecyclerView qlList;
    private View resolutionBtn;
    private View resolutionBtnImage;
    private QualitySettingManager qlManager;

    private ViewGroup controllerContainer;

    private OverlayInteractive currentOverlayInteractive = null;
    private List<OverlayInteractive> overlayInteractiveList;
    private ViewGroup overlayInteractiveContainer;
    private ImageView overlayInteractiveImage;
    private ImageView overlayInteractiveButtonImage;
    private TextView overlayInteractiveTitle;

    private void showOverlayInteractiveIfNeeded(long time) {
        boolean show = false;

        if (overlayInteractiveList != null) {
            try {
                OverlayInteractive targetOverlayInteractive = null;
                for (OverlayInteractive overlayInteractive: overlayInteractiveList) {
                    // The show time is in seconds and the playback time is in milliseconds. For
                    // example, show time 5 with a configured duration of 3000 gives a window of
                    // [5000, 8000): 7999 shows the overlay and 8000 does not.
                    int shouldLower = overlayInteractive.getShowTime() * 1000;
                    int duration = BasicConfigIns.getConfig().getAdConfig().getOverlayInteractiveDurationMs();
                    int shouldUpper = shouldLower + duration;
                    int advDisplayTimeInMilliSecond = overlayInteractive.getAdvDisplayTimeInMilliSecond();
                    // A positive per-entry display time replaces the configured duration. Zero or
                    // negative falls back to the config value.
                    if (advDisplayTimeInMilliSecond > 0) {
                        shouldUpper = shouldLower + advDisplayTimeInMilliSecond;
                    }
                    // A window matches only if its start is above 100 ms, so a show time of 0
                    // never matches. The loop does not break, so when windows overlap the last
                    // matching entry in the list wins.
                    if (shouldLower > 100 && time >= shouldLower && time < shouldUpper) {
                        targetOverlayInteractive = overlayInteractive;
                    }
                }
                if (targetOverlayInteractive != null) {
                    show = true;

                    OverlayInteractive.Image image = targetOverlayInteractive.getImage();
                    OverlayInteractive.Button button = targetOverlayInteractive.getButton();
                    // The check compares references, so the impression is logged and the views are
                    // rebound once each time an overlay is entered, not on every time tick.
                    if (currentOverlayInteractive != targetOverlayInteractive) {
                        if (targetOverlayInteractive.getTracking() != null && targetOverlayInteractive.getTracking().getImpression() != null) {
                            ImpressionLog.log(targetOverlayInteractive.getTracking().getImpression());
                            CLog.d("OntvPlayerFragment2", "log overlay interactive impression: " + targetOverlayInteractive.getTracking().getImpression());
                        }

                        if (overlayInteractiveImage != null && image != null && image.getSrc() != null) {
                            GlideLoader.loadThumbnail_Rounded(overlayInteractiveImage, IpConfigIns.getConfig().getOverlayInteractiveDomain() + image.getSrc(), R.drawable.empty);
                        }

                        if (overlayInteractiveButtonImage != null && button != null) {
                            // A non-empty button image source takes precedence over the button
                            // colour.
                            if (button.getSrc() != null && !button.getSrc().isEmpty()){
                                GlideLoader.loadThumbnail_Rounded(overlayInteractiveButtonImage, IpConfigIns.getConfig().getOverlayInteractiveDomain() + button.getSrc(), R.drawable.empty);
                            } else {
                                if (button.getColor() != null && !button.getColor().isEmpty()) {
                                    // An unparseable colour string makes parseColor throw. The
                                    // exception is caught and the button image is left as it was.
                                    try {
                                        GradientDrawable shape = new GradientDrawable();
                                        shape.setColor(Color.parseColor(button.getColor()));
                                        shape.setCornerRadius(App.getInstance().dpToPx(30.0));
                                        overlayInteractiveButtonImage.setImageDrawable(shape);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        if (overlayInteractiveTitle != null && targetOverlayInteractive.getTitle() != null) {
                            overlayInteractiveTitle.setText(targetOverlayInteractive.getTitle());
                        }

                        if (overlayInteractiveContainer != null) {
                            overlayInteractiveContainer.setVisibility(View.VISIBLE);

                            // The click handler captures the overlay that was shown when the
                            // listener was bound.
                            OverlayInteractive clickedOverlayInteractive = targetOverlayInteractive;
                            overlayInteractiveContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                        // If the landing URI cannot be parsed, the click is not
                                        // logged. If no activity can open it, the click has
                                        // already been logged.
                                        browserIntent.setData(Uri.parse(clickedOverlayInteractive.getLanding()));

                                        if (clickedOverlayInteractive.getTracking() != null && clickedOverlayInteractive.getTracking().getClick() != null) {
                                            ImpressionLog.log(clickedOverlayInteractive.getTracking().getClick());
                                        }

                                        startActivity(browserIntent);


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }

                    currentOverlayInteractive = targetOverlayInteractive;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hiding also clears the current overlay, so the next time a window is entered the
        // impression is logged again and the views are rebound.
        if (overlayInteractiveContainer != null) {
            // 如果 mini 有開緊片，就隱藏 overlay interactive
            if (!show || OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                overlayInteractiveContainer.setVisibility(View.GONE);
                currentOverlayInteractive = null;
            }
        }

        // The seek bar is updated on every call, whether or not an overlay is shown.
        updateSeekBar();
    }

    public void setCrtQuality(String crtQuality) {
        this.crtQuality = crtQuality;
    }

    public String getCrtQuality() {
        return this.crtQuality;
    }

    private void createQualitySettingManager() {

        AppBarLayout appbarLayout = null;
        if (getActivity() != null) {
            appbarLayout = getActivity().findViewById(R.id.appbar);
        }

        // When the list item carries live-feed data, its video map supplies the choices, and a
        // selection is saved and applied only while isLive is true.
        if (getVideoListItem() != null && getVideoListItem().getLiveFeedData() != null ) {
            qlManager = new QualitySettingManager(this, qlList, resolutionBtn, appbarLayout, getVideoListItem().getLiveFeedData().getVideoMap(), new QualitySettingManager.OnItemClickListener() {
                @Override
                public void onClicked() {
                    if (isLive) {
                        // The preference is written before the list-item check, so the choice
                        // persists even when there is no item to apply it to.
                        PrefManager_commit.putString("videoResolution", crtQuality);
                        if (getVideoListItem() == null) {
                            return;
                        }
                        setCusPlayerInitResolution();
                        selectVideoResolution();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    showController();
                    if (resolutionBtnImage != null) {
                        boolean isQualityShown = qlList != null && qlList.getVisibility() == View.VISIBLE;
                        // The arrow points down while the quality list is visible and up while it
                        // is hidden.
                        resolutionBtnImage.setBackgroundResource(isQualityShown ? R.drawable.bg_spinner_top_arrowdown_white : R.drawable.bg_spinner_top_arrowup_white);
                    }
                    CLog.d("OntvPlayerFragment2", "showController() called 550");
                }
            });
            return;
        }

        Map<String, String> qualityMap;
        // The simplified map is used only for non-Cantonese users and only when it has entries.
        // Otherwise the traditional map is used.
        if (! isCantonese && qualityMap_cn.isEmpty() == false) {
            qualityMap = qualityMap_cn;
        } else {
            qualityMap = qualityMap_zh;
        }

        qlManager = new QualitySettingManager(this, qlList, resolutionBtn, appbarLayout, qualityMap, new QualitySettingManager.OnItemClickListener() {
            @Override
            public void onClicked() {
                PrefManager_commit.putString("videoResolution", crtQuality);
                if (getVideoListItem() == null) {
                    return;
                }
                setCusPlayerInitResolution();
                selectVideoResolution();
            }
        }, new Runnable() {
            @Override
            public void run() {
                showController();
                if (resolutionBtnImage != null) {
                    boolean isQualityShown = qlList != null && qlList.getVisibility() == View.VISIBLE;
                    resolutionBtnImage.setBackgroundResource(isQualityShown ? R.drawable.bg_spinner_top_arrowdown_white : R.drawable.bg_spinner_top_arrowup_white);
                }
            }
        });

    }

    private void setSpinnerEventsListener(PlayerControlSpinner spinner, List<String> items){
        // The initial background is the full-screen closed style, whatever the current screen
        // mode.
        spinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowup_white);
        spinner.setSpinnerEventsListener(new PlayerControlSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(AppCompatSpinner spinner) {
                // isMiniScreen is read each time the spinner opens or closes, so a mode change is
                // picked up on the next event.
                if (isMiniScreen) {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowup_dark);
                } else {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowdown_white);
                }
            }

            @Override
            public void onSpinnerClosed(AppCompatSpinner spinner) {
                if (isMiniScreen) {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowdown_dark);
                } else {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowup_white);
                }
            }
        });
    }

    private void setControllerLayout() {
        Bundle args = getArguments();
        if (args != null && controllerContainer != null) {
            // -1 marks a missing layout id, and in that case the existing controller is kept.
            int controllerId = args.getInt("controllerId", -1);
            if (controllerId != -1) {
                // Clearing the container first stops repeated calls from stacking controllers.
                controllerContainer.removeAllViews();
                // The layout is inflated without attaching so the container's layout params apply,
                // and then it is added once.
                View controller = LayoutInflater.from(getActivity()).inflate(controllerId, controllerContainer, false);
                controllerContainer.addView(controller);
            }
        }
    }

}
