/*
 * Stand-in for the phone that hosts the app: under Robolectric it starts the content server stand-in on this machine,
 * launches the launcher intent, starts the activities the app asks for and finishes the ones it closes, lets the main
 * looper and the network settle, and does what a finger would (tap by view id or visible text, scroll, type, back).
 * Used by the start command (StartApp) and by the tests.
 */
package stubs.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import kotlin.jvm.functions.Function2;

import oncc.packages.amazon.receiver.OnccFirebaseMessagingService;
import oncc.packages.common.ContextHelper;
import oncc.packages.http_request.OkHttpClientManager;
import stubs.server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    private final ContentServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    private Host(ContentServer server) {
        this.server = server;
    }

    /** Starts the server stand-in (unless serverUp is false) and the app from its launcher intent. */
    public static Host start(boolean serverUp) {
        return start(serverUp, null);
    }

    /** As start(serverUp), but from a VIEW intent of the link (a link that opens the app) when one is given. */
    public static Host start(boolean serverUp, String link) {
        ContentServer server = serverUp ? ContentServer.start(port()) : null;
        Host host = new Host(server);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openAnyStream();
        Intent launch = link == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) : viewIntent(app, link);
        host.launch(launch);
        // FCM hands the app its registration token once it has started, as on a phone
        Robolectric.setupService(OnccFirebaseMessagingService.class).onNewToken("fcm-token-1");
        return host;
    }

    /** The link's VIEW intent, sent to the app's activity whose intent filter takes it, as the system does. */
    private static Intent viewIntent(Application app, String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        ResolveInfo to = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        if (to == null) throw new IllegalArgumentException("no activity of the app takes the link " + link);
        return view.setClassName(app, to.activityInfo.name);
    }

    /** As after a first run: the user guide seen and the edition chosen, so the launcher opens the front page. */
    public static void skipFirstRun() {
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).edit()
                .putString("showUserGuide", "1").putString("saveCountryComplete", "1").commit();
    }

    static int port() {
        String address = com.news.on.BuildConfig.CONFIG_SERVER;
        return Integer.parseInt(address.replaceAll(".*:(\\d+)/?$", "$1"));
    }

    public void stop() {
        try {
            while (!stack.isEmpty()) {
                stack.pop().pause().stop().destroy();
            }
        } finally {
            if (server != null) server.stop();
            OkHttpClientManager.getClientInstance().connectionPool().evictAll(); // a new process has no open connections
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (clear(intent, cls)) return;
            if (!stack.isEmpty()) stack.peek().pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            if (!stack.isEmpty()) stack.peek().stop();
            stack.push(controller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As the system does: NEW_TASK with CLEAR_TASK ends every activity; CLEAR_TOP ends those above the activity's own
     * instance, which takes the intent itself with SINGLE_TOP (true then) and otherwise ends too, to start anew.
     */
    private boolean clear(Intent intent, Class<? extends Activity> cls) {
        int flags = intent.getFlags();
        boolean task = (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        if (!task && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0 || stack.stream().noneMatch(c -> c.get().getClass() == cls))) return false;
        boolean above = false;
        while (!stack.isEmpty() && (task || stack.peek().get().getClass() != cls)) {
            stack.pop().pause().stop().destroy();
            above = true;
        }
        if (task || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            if (!stack.isEmpty()) stack.pop().pause().stop().destroy();
            return false;
        }
        if (above) stack.peek().newIntent(intent).restart().resume();
        else stack.peek().pause().newIntent(intent).resume();
        return true;
    }

    /**
     * Runs the main looper, starts and finishes activities, and waits for the network, up to maxMs of app time.
     * As on a phone, frames come at the display's vsync as the clock runs, so a running animation doesn't hold the clock.
     */
    public void settle(long maxMs) {
        ShadowChoreographer.setPaused(true);
        long quiet = 0;
        for (long t = 0; t < maxMs && quiet < 1500; t += 50) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            looper.idleFor(Duration.ofMillis(50));
            boolean busy = pump() | OkHttpClientManager.getClientInstance().dispatcher().runningCallsCount() > 0;
            if (!stack.isEmpty()) {
                layOutCompose(stack.peek().get().getWindow().getDecorView());
                computeScroll(stack.peek().get().getWindow().getDecorView());
            }
            quiet = busy || !looper.isIdle() ? 0 : quiet + 50;
            try {
                Thread.sleep(busy ? 40 : 10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** A phone lays Compose out in its draw pass, which the host doesn't run. */
    private static void layOutCompose(View v) {
        if (v instanceof ViewRootForTest) ((ViewRootForTest) v).measureAndLayoutForTest();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) layOutCompose(((ViewGroup) v).getChildAt(i));
    }

    /** A phone's draw pass asks each view to go on scrolling (drawers and lists settle that way); the host draws nothing. */
    private static void computeScroll(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) computeScroll(((ViewGroup) v).getChildAt(i));
    }

    private boolean pump() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = nextStarted(app)) != null) {
            if (next.getComponent() != null) {
                launch(next);
                changed = true;
            }
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().resume();
            changed = true;
        }
        return changed;
    }

    private Intent nextStarted(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null && !stack.isEmpty()) next = shadowOf(stack.peek().get()).getNextStartedActivity();
        return next;
    }

    /** Taps the view with that id in the window in front (or the control that the touch reaches). */
    public void tapId(String idName) {
        View v = byId(screen(), idName);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        tap(v, idName);
    }

    /** Taps this view (or the control that the touch reaches) as a finger does, so only when it shows; what names it. */
    public void tap(View v, String what) {
        control(reachable(v, what), false).performClick();
    }

    /**
     * Taps the view that shows the text, else the Compose node that shows it; a text that is a link (an article's
     * keyword) passes the touch to its link.
     */
    public void tapText(String text) {
        if (byText(screen(), text) == null && node(text) != null) {
            touch(text);
            return;
        }
        View v = reachable(byText(screen(), text), text);
        CharSequence shown = ((TextView) v).getText();
        ClickableSpan[] links = shown instanceof Spanned ? ((Spanned) shown).getSpans(0, shown.length(), ClickableSpan.class) : new ClickableSpan[0];
        if (links.length > 0) links[0].onClick(v);
        else control(v, false).performClick();
    }

    /** Presses and holds the view that shows that text (or its long-clickable parent). */
    public void longTapText(String text) {
        View v = reachable(byText(screen(), text), text);
        control(v, true).performLongClick();
    }

    /** A finger reaches only what shows in the window: the view and its parents shown, its visible area there not empty. */
    private static View reachable(View v, String what) {
        if (v == null) throw new IllegalArgumentException("no view shows " + what);
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) throw new IllegalArgumentException(what + " is not on screen");
        return v;
    }

    /**
     * The control that a finger at the middle of the view's visible area reaches: the top view there that takes the
     * (long) tap, else the view itself or the nearest parent that takes it.
     */
    private static View control(View v, boolean longTap) {
        Rect shown = new Rect();
        View reached = v.getGlobalVisibleRect(shown) ? hit(v.getRootView(), shown.centerX(), shown.centerY(), longTap) : null;
        if (reached != null) return reached;
        while (!(longTap ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /** As a touch is handed down: the last drawn child at that point of the window that takes it, else this view. */
    private static View hit(View v, int x, int y, boolean longTap) {
        Rect r = new Rect();
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return null;
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = hit(((ViewGroup) v).getChildAt(i), x, y, longTap);
            if (found != null) return found;
        }
        return (longTap ? v.isLongClickable() : v.isClickable()) ? v : null;
    }

    /** The dialog that shows over the activity on top, if any (an activity started over a dialog's activity covers it). */
    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && ContextHelper.getActivityFromView(dialog.getWindow().getDecorView()) == top() ? dialog : null;
    }

    /** What the finger reaches: a dialog that shows over the activity, else the activity's window. */
    private View screen() {
        return shownDialog() != null ? shownDialog().getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Taps the visible image (or its clickable parent) drawn from the drawable of that name, for rows that show no text. */
    public void tapImage(String drawable) {
        View v = byImage(screen(), drawable);
        if (v == null) throw new IllegalArgumentException("no image shows " + drawable);
        control(reachable(v, drawable), false).performClick();
    }

    /** The image drawn from that drawable, one on screen where there is one. */
    private static View byImage(View v, String drawable) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (drawable.equals(drawableName(v))) return v;
        View hidden = null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byImage(((ViewGroup) v).getChildAt(i), drawable);
            if (found != null && found.getGlobalVisibleRect(new Rect())) return found;
            if (hidden == null) hidden = found;
        }
        return hidden;
    }

    private static String drawableName(View v) {
        if (!(v instanceof ImageView) || ((ImageView) v).getDrawable() == null) return null;
        int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
        try {
            Object request = v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag); // an image that Glide loaded (its bitmap names no resource: 0, or -1 once loaded)
            if (res <= 0 && request != null) {
                java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
                model.setAccessible(true);
                if (model.get(request) instanceof Integer) res = (Integer) model.get(request);
            }
            return res <= 0 ? null : v.getResources().getResourceEntryName(res);
        } catch (RuntimeException | ReflectiveOperationException e) {
            return null;
        }
    }

    /** Types into the text field with that id, or with the field id inside the parent id ("parent/field"). */
    public void type(String idPath, String text) {
        View v = screen();
        for (String idName : idPath.split("/")) v = v == null ? null : byId(v, idName);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field with id " + idPath);
        ((EditText) v).setText(text);
    }

    /** Touches the Compose node that shows this text (the last one, drawn on top) at its centre, as a finger does. */
    public void touch(String text) {
        SemanticsNode node = scrollToNode(text);
        if (node == null) throw new IllegalArgumentException("no view shows " + text);
        androidx.compose.ui.geometry.Rect b = node.getBoundsInWindow();
        if (b.isEmpty()) throw new IllegalArgumentException(text + " is not on screen");
        touchAt((b.getLeft() + b.getRight()) / 2, (b.getTop() + b.getBottom()) / 2);
    }

    /** A finger's touch (down, then up) at that point of the window in front, whatever is drawn there. */
    public void touchAt(float x, float y) {
        long t = SystemClock.uptimeMillis();
        screen().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Scrolls the Compose lists around the node that shows this text until it is on screen (or they end); the node. */
    private SemanticsNode scrollToNode(String text) {
        for (SemanticsNode p = node(text); p != null && node(text).getBoundsInWindow().isEmpty(); p = p.getParent()) {
            AccessibilityAction<Function2<Float, Float, Boolean>> scroll = SemanticsConfigurationKt.getOrNull(p.getConfig(), SemanticsActions.INSTANCE.getScrollBy());
            if (scroll == null) continue;
            for (int i = 0; i < 10 && node(text).getBoundsInWindow().isEmpty(); i++) {
                scroll.getAction().invoke(0f, p.getBoundsInWindow().getHeight());
                settle(500);
            }
        }
        return node(text);
    }

    /** The Compose node of the window in front that shows this text (the last one, drawn on top), or null. */
    private SemanticsNode node(String text) {
        SemanticsNode found = null;
        for (SemanticsNode node : textNodes(screen())) {
            if (text(node).size() == 1 && text(node).get(0).getText().equals(text)) found = node;
        }
        return found;
    }

    /** The texts of the Compose nodes in the window in front. */
    public List<String> composeTexts() {
        List<String> out = new ArrayList<>();
        for (SemanticsNode node : textNodes(screen())) for (AnnotatedString t : text(node)) out.add(t.getText());
        return out;
    }

    /** The Compose nodes of the shown views under v that show text, in drawing order. */
    private static List<SemanticsNode> textNodes(View v) {
        List<SemanticsNode> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<SemanticsNode> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ViewRootForTest) collect(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> out) {
        if (!text(node).isEmpty()) out.add(node);
        for (SemanticsNode c : node.getChildren()) collect(c, out);
    }

    private static List<AnnotatedString> text(SemanticsNode node) {
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        return text != null ? text : new ArrayList<>();
    }

    /**
     * Scrolls the scrollable views of the window in front (inner ones first; of a drawer layout, only the open drawer)
     * down, then up, until a view that shows the text, or an image drawn from that drawable, is on screen; a strip
     * that holds it (the top menu's tabs) scrolls right, then left. A Compose node that shows the text is scrolled to
     * through its Compose lists.
     */
    public void scrollTo(String target) {
        if (node(target) != null && !scrollToNode(target).getBoundsInWindow().isEmpty()) return;
        for (int direction : new int[]{1, -1}) {
            for (int step = 0; step < 200 && !onScreen(screen(), target); step++) {
                View list = scrollable(screen(), direction, target);
                if (list == null) break;
                boolean down = list.canScrollVertically(direction);
                int dx = down ? 0 : direction * Math.max(1, list.getWidth() / 2), dy = down ? direction * Math.max(1, list.getHeight() / 2) : 0;
                if (list instanceof AbsListView) ((AbsListView) list).scrollListBy(dy);
                else list.scrollBy(dx, dy);
                settle(300); // the lists lay out the rows that came on screen, and their images load
            }
            if (onScreen(screen(), target)) return;
        }
        throw new IllegalArgumentException("no view shows " + target + " however far the lists scroll");
    }

    private static boolean onScreen(View v, String target) {
        if (v.getVisibility() != View.VISIBLE) return false;
        boolean shows = target.equals(drawableName(v)) || v instanceof TextView && target.contentEquals(((TextView) v).getText());
        Rect r = new Rect();
        if (shows && v.getGlobalVisibleRect(r) && (r.height() == v.getHeight() || r.height() > v.getRootView().getHeight() / 2)
                && (r.width() == v.getWidth() || r.width() > v.getRootView().getWidth() / 2)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (onScreen(((ViewGroup) v).getChildAt(i), target)) return true;
        }
        return false;
    }

    /**
     * The innermost view on screen that can scroll on in that direction: a list down (1) or up (-1), or a strip that
     * holds the target right (1) or left (-1); not a pager, whose swipe turns the page.
     */
    private static View scrollable(View v, int direction, String target) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            View drawer = g instanceof DrawerLayout ? openDrawer((DrawerLayout) g) : null;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = drawer == null || drawer == g.getChildAt(i) ? scrollable(g.getChildAt(i), direction, target) : null;
                if (found != null) return found;
            }
        }
        boolean strip = v instanceof ViewGroup && !(v instanceof ViewPager) && v.canScrollHorizontally(direction) && (byText(v, target) != null || byImage(v, target) != null);
        return (v.canScrollVertically(direction) || strip) && !(v instanceof ViewRootForTest) ? v : null; // a Compose view's lists don't scroll by scrollBy
    }

    public void back() {
        if (shownDialog() != null) shownDialog().onBackPressed(); // the back key goes to the window in front
        else top().onBackPressed(); // as the back key does: the activity's own onBackPressed, then its dispatcher
    }

    public View byId(String idName) {
        return byId(top().getWindow().getDecorView(), idName);
    }

    private static View byId(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /** Of the views that show the text (those on screen where there are any), the one nearest to the control that a tap on it reaches (the first of equals). */
    private static View byText(View root, String text) {
        List<View> found = new ArrayList<>();
        byText(root, text, found);
        List<View> onScreen = new ArrayList<>();
        for (View v : found) if (v.getGlobalVisibleRect(new Rect())) onScreen.add(v);
        View best = null;
        int bestSteps = Integer.MAX_VALUE;
        for (View v : onScreen.isEmpty() ? found : onScreen) {
            int steps = 0;
            for (View p = v; p != null && !p.isClickable(); p = p.getParent() instanceof View ? (View) p.getParent() : null) steps++;
            if (steps < bestSteps) {
                best = v;
                bestSteps = steps;
            }
        }
        return best;
    }

    private static void byText(View v, String text, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) byText(((ViewGroup) v).getChildAt(i), text, found);
    }

    /** The activity on top, its fragments, and the visible texts with their view ids (and the Compose views' texts). */
    public String describe() {
        Activity a = top();
        StringBuilder out = new StringBuilder("activity: ").append(a == null ? "-" : a.getClass().getName()).append('\n');
        if (a instanceof FragmentActivity) {
            for (Fragment f : fragments(((FragmentActivity) a).getSupportFragmentManager().getFragments())) {
                out.append("fragment: ").append(f.getClass().getName()).append('\n');
            }
        }
        if (a != null) texts(a.getWindow().getDecorView(), out);
        if (shownDialog() != null) texts(shownDialog().getWindow().getDecorView(), out.append("dialog:\n"));
        return out.toString();
    }

    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        StringBuilder out = new StringBuilder();
        if (top() != null) texts(top().getWindow().getDecorView(), out);
        for (String line : out.toString().split("\n")) {
            int at = line.indexOf("text: ");
            if (at >= 0) texts.add(line.substring(at + 6));
        }
        return texts;
    }

    private static List<Fragment> fragments(List<Fragment> list) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : list) {
            if (!f.isAdded()) continue;
            out.add(f);
            out.addAll(fragments(f.getChildFragmentManager().getFragments()));
        }
        return out;
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() != View.NO_ID ? idName(v) : null;
        String drawable = drawableName(v);
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(id == null ? "" : "[" + id + "] ").append("text: ").append(((TextView) v).getText()).append('\n');
        } else if (drawable != null) {
            out.append(id == null ? "" : "[" + id + "] ").append("image: ").append(drawable).append('\n');
        } else if (id != null && !(v instanceof ViewGroup)) {
            out.append("[").append(id).append("]\n");
        }
        if (v instanceof ViewRootForTest) {
            List<SemanticsNode> nodes = new ArrayList<>();
            collect(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), nodes);
            for (SemanticsNode node : nodes) for (AnnotatedString t : text(node)) out.append("text: ").append(t.getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    /**
     * Each shown view of the window in front with its place in the window ([left,top][width x height] in px) and what
     * a phone would show wrong with it: ZERO (it has text, an image, a tap or shown children, and no width or height),
     * UNSEEN (a text in nearly the colour of the solid background behind it), OFF (outside the window, or cut by a parent, with no list or pager to scroll it in), COVERED (a control whose
     * middle another control takes). Printed by the start command with -Dbounds=true.
     */
    public String bounds() {
        StringBuilder out = new StringBuilder();
        bounds(screen(), 0, false, out);
        return out.toString();
    }

    /** The lines of bounds() that name a fault. */
    public List<String> layoutFaults() {
        List<String> faults = new ArrayList<>();
        for (String line : bounds().split("\n")) if (line.contains(" !")) faults.add(line.trim());
        return faults;
    }

    private static void bounds(View v, int depth, boolean scrolls, StringBuilder out) {
        Rect shown = new Rect();
        boolean visible = v.getGlobalVisibleRect(shown);
        if (v.getVisibility() != View.VISIBLE || scrolls && !visible) return; // a list's rows off screen come in by scrolling
        int[] at = new int[2];
        v.getLocationInWindow(at);
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        String id = v.getId() != View.NO_ID ? idName(v) : null;
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName())
                .append(id == null ? "" : " #" + id).append(" [").append(at[0]).append(',').append(at[1]).append("][")
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (text) line.append(" \"").append(String.valueOf(((TextView) v).getText()).replace('\n', ' ')).append('"');
        boolean content = content(v);
        if (content && (v.getWidth() == 0 || v.getHeight() == 0)) line.append(" !ZERO");
        else if (text && unseen((TextView) v)) line.append(" !UNSEEN (its colour on its background)");
        else if (content && !scrolls && (!visible || shown.width() < v.getWidth() || shown.height() < v.getHeight())) line.append(" !OFF");
        else if (v.isClickable() && visible && shown.width() == v.getWidth() && shown.height() == v.getHeight()) {
            View reached = hit(v.getRootView(), shown.centerX(), shown.centerY(), false);
            if (reached != null && !related(reached, v)) line.append(" !COVERED by ").append(reached.getClass().getSimpleName())
                    .append(reached.getId() != View.NO_ID ? " #" + idName(reached) : "");
        }
        out.append(line).append('\n');
        String name = v.getClass().getName();
        boolean inner = scrolls || v instanceof AbsListView || v instanceof ViewPager || name.contains("RecyclerView") || name.contains("ViewPager2")
                || name.contains("ScrollView") || name.contains("CoordinatorLayout") || v.canScrollHorizontally(1) || v.canScrollHorizontally(-1)
                || v.canScrollVertically(1) || v.canScrollVertically(-1);
        View drawer = v instanceof DrawerLayout ? openDrawer((DrawerLayout) v) : null; // an open drawer covers the content
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (v instanceof DrawerLayout && (drawer != null ? child != drawer : isDrawer(child))) continue;
            bounds(child, depth + 1, inner, out);
        }
    }

    /** A text whose colour hardly differs from the nearest solid colour background behind it (contrast below 1.5 : 1). */
    private static boolean unseen(TextView t) {
        for (View p = t; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) p.getBackground()).getColor()) == 255) {
                double a = Color.luminance(t.getCurrentTextColor()) + 0.05, b = Color.luminance(((ColorDrawable) p.getBackground()).getColor()) + 0.05;
                return Math.max(a, b) / Math.min(a, b) < 1.5;
            }
            boolean clear = p.getBackground() == null || p.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) p.getBackground()).getColor()) == 0;
            if (!clear || drawnBehind(p, t)) return false; // a shape, a picture or a see-through colour: not judged
        }
        return false;
    }

    /** An image or background drawn before the view, in its parent, under the middle of the text. */
    private static boolean drawnBehind(View v, TextView t) {
        if (!(v.getParent() instanceof ViewGroup)) return false;
        ViewGroup parent = (ViewGroup) v.getParent();
        Rect text = new Rect(), other = new Rect();
        t.getGlobalVisibleRect(text);
        for (int i = 0; i < parent.getChildCount() && parent.getChildAt(i) != v; i++) {
            View behind = parent.getChildAt(i);
            if (behind.getVisibility() == View.VISIBLE && behind.getGlobalVisibleRect(other) && other.contains(text.centerX(), text.centerY())
                    && (behind.getBackground() != null || behind instanceof ImageView && ((ImageView) behind).getDrawable() != null)) return true;
        }
        return false;
    }

    /** Shows something: a text, an image, a tap, or a shown child that does. */
    private static boolean content(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 || drawableName(v) != null || v.isClickable()) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && content(child)) return true;
        }
        return false;
    }

    private static boolean isDrawer(View child) {
        return ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY;
    }

    /** The drawer of the layout that is open, if any. */
    private static View openDrawer(DrawerLayout d) {
        View open = null;
        for (int i = 0; i < d.getChildCount(); i++) if (isDrawer(d.getChildAt(i)) && d.isDrawerOpen(d.getChildAt(i))) open = d.getChildAt(i);
        return open;
    }

    /** One view inside the other (a touch on either goes to the same row). */
    private static boolean related(View a, View b) {
        for (View p = a; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p == b) return true;
        for (View p = b; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p == a) return true;
        return false;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Draws the screen (Robolectric's native graphics) into a PNG: the activity, and a dialog that shows over it. */
    public void screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            WindowManager.LayoutParams at = dialog.getWindow().getAttributes();
            View window = dialog.getWindow().getDecorView();
            if ((at.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb(Math.round(at.dimAmount * 255), 0, 0, 0));
            Rect place = new Rect();
            int dw = at.width == WindowManager.LayoutParams.MATCH_PARENT ? w : window.getWidth(); // a full-screen dialog starts at the top
            int dh = at.height == WindowManager.LayoutParams.MATCH_PARENT ? h : window.getHeight();
            Gravity.apply(at.gravity, dw, dh, new Rect(0, 0, w, h), at.x, at.y, place);
            canvas.translate(place.left, place.top);
            window.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A phone's media player opens any stream it is given (here: five minutes long, ready after half a second). */
    private static void openAnyStream() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 500));
    }
}
