/*
 * A dialog in a fixed race card style. It shows an info container sized from calcPx values and
 * closes when its dismiss text is tapped.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import oncc.packages.R;
import oncc.packages.core.App;

public class RaceCardInfoDialog extends Dialog implements View.OnClickListener {
    private TextView txtButton;
    private Activity activity;

    public RaceCardInfoDialog(Activity context, int themeResId) {
        super(context, R.style.style_race_card_dialog);
        activity = context;
    }


    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window rejects feature requests after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fragment_race_card);

        FrameLayout container = findViewById(R.id.infoContainer);
        // The cast requires the container's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams)container.getLayoutParams();
        containerLayoutParams.width = App.getInstance().calcPx(1080.0, 1043.0);
        containerLayoutParams.height = App.getInstance().calcPx(1080.0, 706.0);

        // Setting the params back makes the container lay out again with the new size.
        container.setLayoutParams(containerLayoutParams);


        txtButton = findViewById(R.id.txt_button_dismiss);
        txtButton.setOnClickListener(this);
    }

    /**
     * The dismiss text is the only view given this listener, so any click here closes the dialog.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
