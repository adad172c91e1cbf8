/*
 * Drives a toggleable language panel. A toggle button shows or hides a container that holds two
 * language choices. Each choice writes the shared NicamStatus flag, closes the panel and notifies
 * an optional listener. The constructor finds both choice views inside the container and wires
 * every click handler once through setView; if any of the four views is missing, every method
 * returns without doing anything. updateView is the one place that maps isOpened to visibility and
 * the NicamStatus flag to the two highlight colours.
 */
package oncc.packages.custom_view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import oncc.packages.R;
import oncc.packages.core.NicamStatus;

public class NicamSettingManager {

    private LinearLayout settingContainer;
    private ImageView nicamBtn;
    private TextView cantoneseBtn;
    private TextView mandarinBtn;
    private boolean isOpened;

    private NicamSettingClickListener listener;

    public NicamSettingManager(LinearLayout settingContainer, ImageView nicamBtn) {
        this.settingContainer = settingContainer;
        this.nicamBtn = nicamBtn;

        if (settingContainer != null) {
            View cantoneseView = settingContainer.findViewById(R.id.cantoneseBtn);
            View mandarinView = settingContainer.findViewById(R.id.mandarinBtn);

            cantoneseBtn = (cantoneseView == null) ? null : (TextView)cantoneseView;
            mandarinBtn = (mandarinView == null) ? null : (TextView)mandarinView;
        }
        setView();
    }

    private void setView() {
        if (nullExist()) {
            return;
        }
        updateView();

        // Clears any click listener on the container; Android's View still marks it clickable, so
        // taps on the panel's empty area stop there instead of reaching views behind it.
        settingContainer.setOnClickListener(null);
        nicamBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles rather than opens, so a second tap hides the panel again.
                isOpened = !isOpened;
                updateView();
                if (listener != null) {
                    listener.nicamBtnIsClicked();
                }
            }
        });
        cantoneseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSetting();
                // closeSetting above repaints before this flag changes; the highlight catches up
                // on the next updateView, which openSetting and the toggle both call.
                if (!NicamStatus.isCantonese()) {
                    NicamStatus.setIsCantonese(true);
                }

                if (listener != null) {
                    listener.langIsClicked();
                }
            }
        });
        mandarinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSetting();
                if (NicamStatus.isCantonese()) {
                    NicamStatus.setIsCantonese(false);
                }

                if (listener != null) {
                    listener.langIsClicked();
                }
            }
        });
    }

    public void openSetting() {
        if (nullExist()) {
            return;
        }
        isOpened = true;
        updateView();
    }

    public void closeSetting() {
        if (nullExist()) {
            return;
        }
        isOpened = false;
        updateView();
    }

    private void updateView() {
        if (nullExist()) {
            return;
        }

        settingContainer.setVisibility(isOpened ? View.VISIBLE : View.GONE);
        // Both buttons read the same flag, so exactly one of them is highlighted.
        cantoneseBtn.setBackgroundColor(NicamStatus.isCantonese() ? colorSelected : colorUnSelected);
        mandarinBtn.setBackgroundColor(!NicamStatus.isCantonese() ? colorSelected : colorUnSelected);
    }

    private boolean nullExist() {
        // Shared guard; true if either constructor argument was null or either lookup found
        // nothing.
        return settingContainer == null || nicamBtn == null || cantoneseBtn == null || mandarinBtn == null;
    }

    //listener
    public void setOnClickListener(NicamSettingClickListener listener) {
        this.listener = listener;
    }
    /**
     * langIsClicked fires after either choice, even when the language did not change.
     */
    public interface NicamSettingClickListener {
        public void nicamBtnIsClicked();
        public void langIsClicked();
    }

    //config
    private static final int colorSelected = Color.parseColor("#ff9933");
    private static final int colorUnSelected = Color.TRANSPARENT;
}
