package oncc.packages.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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

    /** Opens the front page's drawer and taps the shown view with this id (e.g. the membership row's buttons). */
    void drawer(String name) {
        DrawerLayout drawer = (DrawerLayout) byId("drawer_layout");
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        settle(500);
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        host.tap(shown(byId("drawerlist"), id), name);
        settle(2500);
    }

    static View shown(View v, int id) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the Compose screen on top. */
    List<String> composeTexts() {
        return host.composeTexts();
    }

    /** Touches the Compose node that shows this text as a finger does, scrolling its screen to it first. */
    void touch(String text) {
        host.touch(text);
        settle(2500);
    }

    /** The message of the dialog on top, which is then closed. */
    static String takeDialog() {
        String message = dialogMessage();
        if (message != null) ShadowDialog.getLatestDialog().dismiss();
        return message;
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

