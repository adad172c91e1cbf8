/*
 * Shows a collapsed NICAM button that, when tapped, fades out and opens a horizontal
 * ExpandableLayout holding two language images, Cantonese first and Mandarin second. The selected
 * language lives in the shared NicamStatus. setIsCantonese writes it and repaints the images, and
 * expand reads it again each time the panel opens. Taps on the language images are only forwarded
 * to the NicamControllerListener. The view never changes the selection itself, so a new selection
 * shows only after setIsCantonese is called.
 */
package oncc.packages.custom_view.cus_video.custom_nicam;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.cachapa.expandablelayout.ExpandableLayout;

import oncc.packages.R;
import oncc.packages.common.CPSize;
import oncc.packages.core.NicamStatus;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;

/**
 * Expandable NICAM language switch (Cantonese / Mandarin).
 */
public class CusNicamView extends FrameLayout implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {

    private Context _context;
    private LayoutInflater _inflater;
    private NicamControllerListener _listener;

    private FrameLayout rootView;
    private FrameLayout container;
    private ImageView nicamBtn_off;
    private ImageView nicamBtn_on;
    private ImageView first_language;
    private ImageView second_language;
    private FrameLayout nicam_off_container;
    private ExpandableLayout expandableLayout;

    public CusNicamView(Context context) {
        super(context);
        init();
    }

    public CusNicamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusNicamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CusNicamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setNicamControllerListener(NicamControllerListener listener) {
        this._listener = listener;
    }

    /**
     * Called by all four constructors. It inflates the layout, sizes the container, wires the
     * clicks and paints the images from the stored status.
     */
    public void init() {
        int CONTAINER_WIDTH = 1080;
        int CONTAINER_HEIGHT = 243;

        _context = getContext();
        _inflater = LayoutInflater.from(_context);
        // Inflated without a parent and attached to this view further down with addView.
        rootView = (FrameLayout) _inflater.inflate(R.layout.cus_nicam_view, null);

        container = rootView.findViewById(R.id.container);

        // Both dimensions come from CPSize with 1080 as the first argument, and 605 and 243 as the
        // width and height values.
        container.getLayoutParams().width = CPSize.get().calcP(CONTAINER_WIDTH, 605);
        container.getLayoutParams().height = CPSize.get().calcP(CONTAINER_WIDTH, CONTAINER_HEIGHT);

        nicamBtn_off = rootView.findViewById(R.id.nicamOffBtn);
        nicamBtn_on = rootView.findViewById(R.id.nicamOnBtn);
        first_language = rootView.findViewById(R.id.first_language);
        second_language = rootView.findViewById(R.id.second_language);
        nicam_off_container = rootView.findViewById(R.id.nicam_off_container);
        expandableLayout = rootView.findViewById(R.id.expandable_layout);

        expandableLayout.setOrientation(ExpandableLayout.HORIZONTAL);

        // The language panel stays hidden until expand makes it visible when its fade starts.
        expandableLayout.setVisibility(GONE);
        addView(rootView);

        nicamBtn_off.setOnClickListener(this);
        nicamBtn_on.setOnClickListener(this);

        first_language.setOnClickListener(this);
        second_language.setOnClickListener(this);

        // Repaints the images to match whatever NicamStatus already holds, so a new view shows the
        // current selection.
        setIsCantonese(NicamStatus.isCantonese());
    }

    public boolean getIsCantonese() {
        return NicamStatus.isCantonese();
    }

    /**
     * For example, true stores Cantonese and shows cantonese_on and mandarin_off. false shows
     * cantonese_off and mandarin_on.
     */
    public void setIsCantonese(boolean bool) {
        NicamStatus.setIsCantonese(bool);

        int cantonese_on = 0;
        int cantonese_off = 0;
        int mandarin_on = 0;
        int mandarin_off = 0;

        // When isZhHk is false, the "_sc" variants of all four drawables are used instead.
        if (OnccLanguage.isZhHk()) {
            cantonese_on = R.drawable.video_nicam_cantonese_on;
            cantonese_off = R.drawable.video_nicam_cantonese_off;
            mandarin_on = R.drawable.video_nicam_mandarin_on;
            mandarin_off = R.drawable.video_nicam_mandarin_off;
        } else {
            cantonese_on = R.drawable.video_nicam_cantonese_on_sc;
            cantonese_off = R.drawable.video_nicam_cantonese_off_sc;
            mandarin_on = R.drawable.video_nicam_mandarin_on_sc;
            mandarin_off = R.drawable.video_nicam_mandarin_off_sc;
        }

        if (NicamStatus.isCantonese()) {
            first_language.setImageResource(cantonese_on);
            second_language.setImageResource(mandarin_off);
        } else {
            first_language.setImageResource(cantonese_off);
            second_language.setImageResource(mandarin_on);
        }
    }

    /**
     * Does nothing if the panel is not expanded. Otherwise it brings back the collapsed button at
     * full opacity, undoing the fade and hide done in expand.
     */
    public void collapse() {
        if (expandableLayout.isExpanded()) {
            expandableLayout.collapse();
            nicam_off_container.setAlpha(1f);
            nicam_off_container.setVisibility(VISIBLE);
        }
    }

    public void expand() {
        // Reads the shared status again before opening, so a change made elsewhere while collapsed
        // is shown.
        setIsCantonese(NicamStatus.isCantonese());
        if (!expandableLayout.isExpanded()) {
            // Fades the collapsed button to transparent over 200 ms. The panel becomes visible as
            // the fade starts, and it expands only after the fade ends.
            nicam_off_container.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    expandableLayout.setAlpha(1.0f);
                    expandableLayout.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The button is hidden only once its fade has finished, and the panel's
                    // expansion starts after that.
                    nicam_off_container.setVisibility(GONE);
                    expandableLayout.expand();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The off button opens the panel, the on button closes it, and the two language images
        // report to the listener.
        switch (v.getId()) {
            case R.id.nicamOffBtn:
                // Expand NICAM
                expand();
                break;
            case R.id.nicamOnBtn:
                // Collapse NICAM
                collapse();
                break;
            case R.id.first_language:
                // The listener must be set before a language image is tapped, because it is called
                // without a null check.
                _listener.HKControllerClick();
                break;
            case R.id.second_language:
                _listener.CNControllerClick();
                break;
        }
    }

    @Override
    public void onExpansionUpdate(float expansionFraction, int state) {
        CLog.d("ExpandableLayout", String.format("onExpansionUpdate(%f, %d)",
                expansionFraction, state));

        // Turns the collapsed button in step with the expansion, for example a fraction of 0.5
        // gives 90 degrees and a full expansion gives 180.
        nicamBtn_off.setRotation(expansionFraction * 180);
    }
}

// End of file CusNicamView.java
