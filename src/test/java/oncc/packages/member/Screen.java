package oncc.packages.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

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
        shown(byId("drawerlist"), id).performClick();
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
        List<String> out = new ArrayList<>();
        for (SemanticsNode node : textNodes()) for (AnnotatedString t : text(node)) out.add(t.getText());
        return out;
    }

    /** Touches the Compose node that shows this text (the last one, drawn on top) as a finger does, scrolling its screen to it first. */
    void touch(String text) {
        for (SemanticsNode p = node(text); node(text).getBoundsInWindow().isEmpty() && p != null; p = p.getParent()) {
            AccessibilityAction<Function2<Float, Float, Boolean>> scroll = SemanticsConfigurationKt.getOrNull(p.getConfig(), SemanticsActions.INSTANCE.getScrollBy());
            if (scroll == null) continue;
            for (int i = 0; i < 10 && node(text).getBoundsInWindow().isEmpty(); i++) {
                scroll.getAction().invoke(0f, p.getBoundsInWindow().getHeight());
                settle(500);
            }
        }
        androidx.compose.ui.geometry.Rect b = node(text).getBoundsInWindow();
        float x = (b.getLeft() + b.getRight()) / 2, y = (b.getTop() + b.getBottom()) / 2;
        long t = SystemClock.uptimeMillis();
        top().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        top().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(2500);
    }

    SemanticsNode node(String text) {
        List<SemanticsNode> nodes = new ArrayList<>();
        for (SemanticsNode node : textNodes()) {
            if (text(node).size() == 1 && text(node).get(0).getText().equals(text)) nodes.add(node);
        }
        return nodes.get(nodes.size() - 1);
    }

    /** The Compose nodes of the screen on top that show text, in drawing order. */
    List<SemanticsNode> textNodes() {
        List<SemanticsNode> out = new ArrayList<>();
        collect(top().getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View v, List<SemanticsNode> out) {
        if (v instanceof ViewRootForTest) collect(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static void collect(SemanticsNode node, List<SemanticsNode> out) {
        if (!text(node).isEmpty()) out.add(node);
        for (SemanticsNode c : node.getChildren()) collect(c, out);
    }

    static List<AnnotatedString> text(SemanticsNode node) {
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        return text != null ? text : new ArrayList<>();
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

