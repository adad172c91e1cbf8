package oncc.packages.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Host;

/** The app started past its first run, with one screen opened from the front page as the app's own entries do. */
class Screen {
    final Host host;

    Screen(Class<? extends Activity> cls, Intent intent) {
        Host.skipFirstRun();
        host = Host.start(true);
        host.settle(4000);
        if (cls != null) {
            host.top().startActivity(intent.setClass(host.top(), cls));
            settle(2000);
        }
    }

    Activity top() {
        return host.top();
    }

    void settle(long ms) {
        host.settle(ms);
    }

    View byId(String name) {
        return host.byId(name);
    }

    void type(String name, String text) {
        ((EditText) byId(name)).setText(text);
    }

    void tap(String name) {
        host.tapId(name);
        settle(2500);
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    void stop() {
        host.stop();
    }
}
