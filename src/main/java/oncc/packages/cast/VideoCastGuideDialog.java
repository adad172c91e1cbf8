/*
 * Dialog that shows the video-casting guide, with images in traditional or simplified Chinese
 * chosen by OnccLanguage.isZhHk(). onCreate inflates the layout, sizes the guide box from the
 * shorter screen side, makes the window see-through, and wires up two buttons. The "never show
 * again" button flips a local flag and swaps its image. The "use it instantly" button saves that
 * flag to preferences when it is set, calls the ActionCallback and closes the dialog.
 * setActionCallback must be called before the second button does anything.
 */
package oncc.packages.cast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_commit;

public class VideoCastGuideDialog extends AlertDialog {

    /**
     * Preference key that is set to true once the user has chosen never to show the guide again
     * and then tapped "use it instantly".
     */
    public static final String                  ONCC_VIDEO_CAST_GUIDE_FLAG          = "oncc_video_cast_guide";

    private Context                             mContext;
    private View                                mContentView;
    private ImageView                           videoCastGuideBg;
    private ImageView                           videoCastGuideNeverShowAgain;
    private ImageView                           videoCastGuideUseItInstantly;

    /**
     * This stays local until the "use it instantly" tap; closing the dialog any other way leaves
     * the preference unchanged.
     */
    private boolean                             videoCastGuideNeverShowAgainChecked = false;

    /**
     * With no callback set, the "use it instantly" tap does nothing at all: no preference is
     * written and the dialog is not dismissed.
     */
    private ActionCallback                      mActionCallback;
    public interface ActionCallback {
        void useInstantly();
    }

    public VideoCastGuideDialog(Context context) {
        super(context);
        // Stored for onCreate, which inflates the layout from this context and reads the screen
        // orientation from it.
        mContext = context;
    }

    public VideoCastGuideDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public VideoCastGuideDialog(Context    context,
                                boolean    cancelable,
                                DialogInterface.OnCancelListener cancelListener){
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mContentView = inflater.inflate(R.layout.user_guide_panel_video_cast, null);
        setContentView(mContentView);

        videoCastGuideBg = mContentView.findViewById(R.id.videoCastGuideBg);
        videoCastGuideNeverShowAgain = mContentView.findViewById(R.id.neverShowAgain);
        videoCastGuideUseItInstantly = mContentView.findViewById(R.id.useItInstantly);

        if (OnccLanguage.isZhHk()) {
            // Each view is null-checked because findViewById returns null when the layout lacks
            // that id; a missing view only loses its image and its click handling.
            if (null != videoCastGuideBg) {
                videoCastGuideBg.setImageResource(R.drawable.user_guide_video_cast_tc);
            }
            if (null != videoCastGuideNeverShowAgain) {
                videoCastGuideNeverShowAgain.setImageResource(R.drawable.traffic_guide_tc_bt1a);
            }
            if (null != videoCastGuideUseItInstantly) {
                videoCastGuideUseItInstantly.setImageResource(R.drawable.traffic_guide_tc_bt2);
            }
        } else {
            if (null != videoCastGuideBg) {
                videoCastGuideBg.setImageResource(R.drawable.user_guide_video_cast_sc);
            }
            if (null != videoCastGuideNeverShowAgain) {
                videoCastGuideNeverShowAgain.setImageResource(R.drawable.traffic_guide_sc_bt1a);
            }
            if (null != videoCastGuideUseItInstantly) {
                videoCastGuideUseItInstantly.setImageResource(R.drawable.traffic_guide_sc_bt2);
            }
        }

        CLog.d("chromecast-test", "*** screen > " + mContext.getResources().getConfiguration().orientation);

        RelativeLayout guideContainer = mContentView.findViewById(R.id.guideContainer);
        // Using the shorter side keeps the box the same size in portrait and landscape.
        int screenWidthOrHeight = Math.min(App.getInstance().getScreenWidth(), App.getInstance().getScreenHeight());
        int optimizedWidth =  App.getInstance().calcPx((double)screenWidthOrHeight, 1080, 958);
        int optimizedHeight = App.getInstance().calcPx((double)screenWidthOrHeight, 1080, 950);
        guideContainer.getLayoutParams().width = optimizedWidth;
        guideContainer.getLayoutParams().height = optimizedHeight;

        if (null != getWindow()) {
            // A fully transparent background, so only the guide images show, centred on screen.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setGravity(Gravity.CENTER);
        }

        if (null != videoCastGuideNeverShowAgain) {
            videoCastGuideNeverShowAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag and switches between the bt1a image (off) and the
                    // bt1b image (on) for the current language.
                    if (videoCastGuideNeverShowAgainChecked) {
                        videoCastGuideNeverShowAgain.setImageResource(OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt1a : R.drawable.traffic_guide_sc_bt1a);
                        videoCastGuideNeverShowAgainChecked = false;
                    } else {
                        videoCastGuideNeverShowAgain.setImageResource(OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt1b : R.drawable.traffic_guide_sc_bt1b);
                        videoCastGuideNeverShowAgainChecked = true;
                    }
                }
            });
        }

        if (null != videoCastGuideUseItInstantly) {
            videoCastGuideUseItInstantly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mActionCallback) {
                        if (videoCastGuideNeverShowAgainChecked) {
                            PrefManager_commit.putBoolean(ONCC_VIDEO_CAST_GUIDE_FLAG, true);
                        }

                        // The callback runs before dismiss, so it executes while the dialog is
                        // still showing.
                        mActionCallback.useInstantly();
                        dismiss();
                    }
                }
            });
        }
    }

    public void setActionCallback(ActionCallback callback) {
        mActionCallback = callback;
    }
}
