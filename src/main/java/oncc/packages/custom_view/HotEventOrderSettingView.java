/*
 * A FrameLayout that inflates the hotevent_setting layout into itself from every constructor and
 * adds no other behaviour.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oncc.packages.R;

public class HotEventOrderSettingView extends FrameLayout {

    public HotEventOrderSettingView(@NonNull Context context) {
        super(context);
        init();
    }

    public HotEventOrderSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotEventOrderSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HotEventOrderSettingView(@NonNull Context context,
                                    @Nullable AttributeSet attrs,
                                    int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init(){
        // Inflating with this as root attaches the layout as a child. Nothing is removed first, so
        // calling init again adds a second copy.
        inflate(getContext(), R.layout.hotevent_setting,this);
    }
}
