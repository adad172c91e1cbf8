/*
 * Base activity that applies edge-to-edge insets with a transparent drawable on create, publishes
 * itself as the app's current activity while resumed, and clears OntvHelper's video list when
 * finishing.
 */
package oncc.packages.frontpage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.util.EdgeToEdgeUtil;

public abstract class CurrentActivityAbs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, ContextCompat.getDrawable(this, oncc.packages.R.color.transparent));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared on pause; the next resumed subclass sets it again in onResume.
        App.getInstance().crtActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        App.getInstance().crtActivity = this;
    }

    @Override
    public void finish() {
        OntvHelper.setOntvVideoList(null);
        super.finish();
    }

}
