package oncc.packages.custom_view.cus_video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import oncc.packages.storage.PrefManager_commit;

/**
 * One-time guide over the video list that explains the mini player. It shows until the user taps
 * it once; that tap is remembered in the preferences.
 */
public class MiniPlayerUserGuideView extends FrameLayout {

    public static final String ONCC_MINI_PLAYER_GUIDE_FLAG = "oncc_mini_player_guide";

    public MiniPlayerUserGuideView(Context context) {
        super(context);
    }

    public MiniPlayerUserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniPlayerUserGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showUserGuideIfNeeded() {
        if (PrefManager_commit.getBoolean(ONCC_MINI_PLAYER_GUIDE_FLAG, false)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefManager_commit.putBoolean(ONCC_MINI_PLAYER_GUIDE_FLAG, true);
                setVisibility(GONE);
            }
        });
    }
}
