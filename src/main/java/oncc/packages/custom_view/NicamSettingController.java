/*
 * Keeps two ToggleImageViews in step with the global Cantonese flag in NicamStatus, acting as a
 * two-way choice. updateUi sets each button from the current flag and installs the click handlers
 * again. A click writes the flag, refreshes both buttons, then tells the optional listener which
 * choice was made. The constructor calls updateUi, so the buttons match the setting at once.
 */
package oncc.packages.custom_view;

import android.view.View;

import oncc.packages.core.NicamStatus;

public class NicamSettingController {

    private ToggleImageView zhBtn;
    private ToggleImageView cnBtn;
    private OnClickListener onClickListener;

    public NicamSettingController(ToggleImageView zhBtn, ToggleImageView cnBtn, OnClickListener onClickListener) {
        this.zhBtn = zhBtn;
        this.cnBtn = cnBtn;
        this.onClickListener = onClickListener;
        updateUi();
    }

    public void updateUi() {
        zhBtn.setPositive(NicamStatus.isCantonese());
        cnBtn.setPositive(!NicamStatus.isCantonese());

        // Handlers are set again on every updateUi call, so each click replaces them with
        // equivalent ones.
        zhBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NicamStatus.setIsCantonese(true);
                updateUi();
                // The callback runs after the flag and both buttons are updated, so it sees the
                // new state; a null listener is allowed.
                if (onClickListener != null) {
                    onClickListener.onClick(true);
                }
            }
        });

        cnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NicamStatus.setIsCantonese(false);
                updateUi();
                if (onClickListener != null) {
                    onClickListener.onClick(false);
                }
            }
        });
    }

    public interface OnClickListener {
        void onClick(boolean isCantonese);
    }
}
