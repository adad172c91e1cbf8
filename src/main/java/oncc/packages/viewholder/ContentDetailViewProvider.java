/*
 * Binds one block of article body text. Each bind re-reads the stored text size (minus one) and
 * the global night mode. For "odn" items it also shows the subtitle and paragraph title. The
 * content is rebuilt as spannable text: HTML links are re-routed through the app's ad redirect
 * handler, and five-digit codes in ASCII or full-width brackets are coloured and made clickable.
 * Stock-code clicks go to an optional listener. The context kept from holder creation is what the
 * link clicks use.
 */
package oncc.packages.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.MatcherString;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.NightMode;
import oncc.packages.custom_view.OnccTextMovement;
import oncc.packages.custom_view.StockCodeClickableSpan;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.bean.ContentDetail;

public class ContentDetailViewProvider extends ItemViewProvider<ContentDetail, ContentDetailViewProvider.ViewHolder> {
    /**
     * Starts from the stored "TextSize" preference (default 22) but every bind overwrites it with
     * the preference minus one, so a value given to setTextSize lasts only until the next bind.
     */
    public int txtSize;
    private ThemeManager _themeManager;
    /**
     * Stays null with the one-argument constructor; the stock-code click lambda checks for that
     * before forwarding.
     */
    private StockCodeClickableSpan.StockCodeOnClickListener stockCodeOnClickListener;
    /**
     * Chooses the stock-code colour: odnTheme when true, hkTheme otherwise.
     */
    private boolean isOdnTheme = false;
    /**
     * Set in onCreateViewHolder, so link clicks in any row use the context of the most recently
     * created holder.
     */
    private Context context;

    public ContentDetailViewProvider(ThemeManager themeManager) {
        txtSize = PrefManager_commit.getInt("TextSize", 22);
        _themeManager = themeManager;
    }

    public ContentDetailViewProvider(ThemeManager themeManager, boolean isOdnTheme, StockCodeClickableSpan.StockCodeOnClickListener stockCodeOnClickListener) {
        txtSize = PrefManager_commit.getInt("TextSize", 22);
        _themeManager = themeManager;
        this.stockCodeOnClickListener = stockCodeOnClickListener;
        this.isOdnTheme = isOdnTheme;
    }

    /**
     * Copies the global night-mode flag into the theme manager; _themeManager must be non-null
     * here because there is no null check.
     */
    public void setIsNight() {
        _themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_list_item_content_text, parent, false);
        context = view.getContext();
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ContentDetail item) {
        // With the default stored 22, text is drawn at 21sp for content, subtitle and paragraph
        // title alike.
        txtSize = (PrefManager_commit.getInt("TextSize", 22)) - 1;
        setIsNight();
        // A fresh movement method per bind makes the ClickableSpans added below respond to
        // touches.
        holder.contentString.setMovementMethod(new OnccTextMovement(holder.itemView.getContext()));
        final String content = item.getContent();
        String newsContentCustomFormat = App.getInstance().getNewsContent_customFormat(content);
        // getSectionCode must be non-null, as it is dereferenced here and again for the colour
        // test.
        if (item.getSectionCode().equalsIgnoreCase("odn")) {
            if (item.getSubTitle() == null || item.getSubTitle().isEmpty()) {
                holder.subTitleString.setVisibility(View.GONE);
            } else {
                holder.subTitleString.setVisibility(View.VISIBLE);
                holder.subTitleString.setText(App.getInstance().getHtmlTextWithTranslate(item.getSubTitle()));
                holder.subTitleString.setTypeface(null, Typeface.BOLD);
            }
            if (item.getParaTitle() == null || item.getParaTitle().isEmpty()) {
                holder.paraTitleString.setVisibility(View.GONE);
            } else {
                holder.paraTitleString.setVisibility(View.VISIBLE);
                holder.paraTitleString.setText(App.getInstance().getHtmlTextWithTranslate(item.getParaTitle()));
                holder.paraTitleString.setTypeface(null, Typeface.BOLD);
            }
        } else {
            holder.subTitleString.setVisibility(View.GONE);
            holder.paraTitleString.setVisibility(View.GONE);
        }
        // matches requires the whole string to fit and '.' skips line breaks, so this is true only
        // for single-line text containing '<' followed later by '>'.
        if (newsContentCustomFormat.matches("(.*)\\<(.*)\\>(.*)")) {
            setTextViewHTML(holder, App.getInstance().getHtmlTextWithTranslate(newsContentCustomFormat));
        } else {
            holder.contentString.setText(newsContentCustomFormat);
        }
        // Only the exact codes 832, 4411 and 5411 follow night mode; every other section is always
        // black text on white.
        if (item.getSectionCode().matches("(832|4411|5411)")) {
            if (_themeManager.isNightMode()) {
                holder.contentString.setTextColor(Color.WHITE);
                holder.container.setBackgroundColor(Color.BLACK);
            } else {
                holder.contentString.setTextColor(Color.BLACK);
                holder.container.setBackgroundColor(Color.WHITE);
            }
        } else {
            holder.contentString.setTextColor(Color.BLACK);
            holder.container.setBackgroundColor(Color.WHITE);
        }
        // Runs for every item, so contentString always ends up with the translated, span-processed
        // text whichever branch above ran.
        setTextViewHTML(holder, App.getInstance().getHtmlTextWithTranslate(newsContentCustomFormat));
        // Sizes are applied after the text so all three views use this bind's txtSize.
        holder.contentString.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        holder.subTitleString.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        holder.paraTitleString.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView contentString, subTitleString, paraTitleString;

        ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            contentString = itemView.findViewById(R.id.txt_ContentString);
            subTitleString = itemView.findViewById(R.id.subTitle);
            paraTitleString = itemView.findViewById(R.id.paraTitle);
        }
    }

    // Replaces a URLSpan with a ClickableSpan that routes the link through the app's redirect handling
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // Start, end and flags are read before removeSpan, because a removed span no longer
        // reports its position.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                App.getInstance().handleAdUrlRedirect(context, span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    // Sets the text with clickable links and highlighted stock codes
    private void setTextViewHTML(ViewHolder holder, CharSequence text)
    {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
        URLSpan[] urls = strBuilder.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }

        // Two passes cover ASCII and full-width brackets; match positions come from text, which
        // lines up with strBuilder because the builder was copied from it unchanged in length.
        setStockCodeSpannableRegex(holder, strBuilder, text, "\\(([0-9]{5})\\)");
        setStockCodeSpannableRegex(holder, strBuilder, text, "\\（([0-9]{5})\\）");

        holder.contentString.setText(strBuilder);
    }

    /**
     * Any exception from matching or span setting is swallowed, leaving the links from
     * setTextViewHTML in place without code highlighting.
     */
    private void setStockCodeSpannableRegex(ViewHolder holder, SpannableStringBuilder spannable, CharSequence text, String bracketsRegex) {
        try {
            ArrayList<MatcherString> codeList = AppUtils.getRegexMatchers(text, bracketsRegex);
            if (codeList != null && !codeList.isEmpty()) {
                for (MatcherString code:codeList) {
                    // Span covers the code without its surrounding brackets
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), isOdnTheme ? R.color.odnTheme : R.color.hkTheme))
                            , code.start+1, code.end-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    // The adapter position is captured at bind time, and the lambda forwards the
                    // tapped coordinates and code only when a listener was supplied.
                    spannable.setSpan(new StockCodeClickableSpan(code, holder.getAdapterPosition(),
                            (startX, startY, endX, endY, position, stockCode) -> {
                                if (stockCodeOnClickListener != null) {
                                    stockCodeOnClickListener.onStockCodeClick(startX, startY, endX, endY, position, stockCode);
                                }
                            })
                            , code.start+1, code.end-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Returns the size applied at the last bind unless setTextSize changed it since.
     */
    public int getTextSize() {
        return txtSize;
    }

    public void setTextSize(int textSize) {
        this.txtSize = textSize;
    }
}
