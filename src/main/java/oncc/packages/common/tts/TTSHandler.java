/*
 * Builds one read-aloud button for each non-empty audio link and keeps their labels in step with
 * the CAudioPlayer returned by getIns. A tap on a button compares that button's URL with
 * player.crtUrl() and with the playing state to decide whether to pause, to resume, or to load and
 * play. Each tap and each callback from loadUrl ends in updateButtons, so both labels are
 * recomputed from the player's current state. A start of playback also logs an analytics event
 * built from menuData and title.
 */
package oncc.packages.common.tts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oncc.packages.common.CAudioPlayer;
import oncc.packages.core.App;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.google_analytics.GaHandler;

/**
 * The read-aloud buttons of an article header: one for the Cantonese and one for the Putonghua
 * recording, put into ttsContainer. A tap plays that recording through CAudioPlayer, a second tap
 * pauses it; the container is hidden when the article has no recording.
 */
public class TTSHandler {
    /**
     * The labels also tell the taps apart: onClick compares its label with HK to choose which
     * analytics event to log.
     */
    private static final String HK = "廣東話";
    private static final String CH = "普通話";
    private final Context context;
    private final TopMenu.MenuItemData menuData;
    private final String articleId;
    private final String title;
    private final String audioLinkHk;
    private final String audioLinkCh;
    private TextView btnHk;
    private TextView btnCh;

    public TTSHandler(Context context, View ttsContainer, String audioLinkHk, String audioLinkCh,
                      TopMenu.MenuItemData menuData, String articleId, String title) {
        this.context = context;
        this.menuData = menuData;
        this.articleId = articleId;
        this.title = title;
        this.audioLinkHk = audioLinkHk;
        this.audioLinkCh = audioLinkCh;

        // The container is hidden when neither link has a value, or when it is not a ViewGroup and
        // so cannot hold the buttons.
        if ((TextUtils.isEmpty(audioLinkHk) && TextUtils.isEmpty(audioLinkCh)) || !(ttsContainer instanceof ViewGroup)) {
            ttsContainer.setVisibility(View.GONE);
            return;
        }
        ViewGroup container = (ViewGroup) ttsContainer;
        // Existing children are removed, so building a handler again on the same container does
        // not add a second set of buttons.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        // addButton returns null for an empty link, so btnHk or btnCh may be null; updateButtons
        // checks for that.
        btnHk = addButton(container, audioLinkHk, HK);
        btnCh = addButton(container, audioLinkCh, CH);
        updateButtons();
    }

    private TextView addButton(ViewGroup container, String url, String label) {
        if (TextUtils.isEmpty(url)) return null;
        TextView button = new TextView(context);
        int padding = App.getInstance().calcPx(1080, 20);
        button.setPadding(padding, 0, padding, 0);
        // The lambda captures this button's URL and label, so each tap knows which recording it
        // belongs to.
        button.setOnClickListener(v -> onClick(url, label));
        container.addView(button);
        return button;
    }

    private void onClick(String url, String label) {
        CAudioPlayer player = CAudioPlayer.getIns(context);
        // A tap on the recording that is playing pauses it; a tap on a paused or different
        // recording plays it.
        if (isPlaying(url)) {
            player.pause();
        } else {
            // The URL is loaded only when it differs from the player's current URL, so resuming a
            // paused recording does not load it again. loadUrl gets updateButtons as its callback
            // so the labels can change without a tap.
            if (!url.equals(player.crtUrl())) player.loadUrl(url, this::updateButtons);
            player.play();
            log(label.equals(HK));
        }
        // Runs after both pause and play, so both labels match the player's new state.
        updateButtons();
    }

    private boolean isPlaying(String url) {
        CAudioPlayer player = CAudioPlayer.getIns(context);
        // Both conditions are needed: while one recording plays, the other button's URL does not
        // match crtUrl, so that button keeps its play label.
        return player.isPlaying() && url.equals(player.crtUrl());
    }

    /** The playing recording's button reads "■ label", the others "▶ label". */
    private void updateButtons() {
        if (btnHk != null) btnHk.setText(App.getInstance().translate((isPlaying(audioLinkHk) ? "■ " : "▶ ") + HK));
        if (btnCh != null) btnCh.setText(App.getInstance().translate((isPlaying(audioLinkCh) ? "■ " : "▶ ") + CH));
    }

    private void log(boolean hk) {
        // Without menu data no analytics event is sent; playback is not affected.
        if (menuData == null) return;
        // Each name is the menu's base string plus a Cantonese or Putonghua suffix chosen by hk;
        // the content field also ends with "_" and the article title.
        GaHandler.gaLogEventOnly(context,
                menuData.ga_screenName + (hk ? GaHandler.GA_SCREEN_NAME_CANTONESE_AUDIO : GaHandler.GA_SCREEN_NAME_PUTONGHUA_AUDIO),
                menuData.urchin_tag + (hk ? GaHandler.URCHIN_SCREEN_NAME_CANTONESE_AUDIO : GaHandler.URCHIN_SCREEN_NAME_PUTONGHUA_AUDIO),
                menuData.urchin_content + (hk ? GaHandler.URCHIN_EVENT_CANTONESE_AUDIO : GaHandler.URCHIN_EVENT_PUTONGHUA_AUDIO) + "_" + title,
                hk ? GaHandler.GA_EVENT_CANTONESE_AUDIO : GaHandler.GA_EVENT_PUTONGHUA_AUDIO,
                articleId, null, null);
    }
}
