/*
 * Renders an item's keyword list as one tappable text block with a language-specific keyword
 * button image. createKeywordTextView joins the keywords with " | " and measures each keyword and
 * divider with a throwaway 22sp TextView to decide where to insert line breaks. It records each
 * keyword's character length, then walks those lengths to lay click and color spans over the
 * joined text. Tapping a keyword span passes that Keyword to the OnClickListener, and the context
 * given at construction is used only to build the measuring TextViews.
 */
package oncc.packages.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.NightMode;
import oncc.packages.custom_view.spannable.KeywordClickSpan;
import oncc.packages.jsondata.content.Keyword;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.viewholder.bean.ContentKeyword;

public class ContentKeywordViewProvider extends ItemViewProvider<ContentKeyword, ContentKeywordViewProvider.ViewHolder> {

    private ThemeManager _themeManager;
    private OnClickListener clickListener;
    private Context context;

    public ContentKeywordViewProvider(ThemeManager themeManager, Context context, OnClickListener clickListener) {
        _themeManager = themeManager;
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Copies the global night-mode state into the shared ThemeManager.
     */
    public void setIsNight() {
        _themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.content_list_item_keyword, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ContentKeyword keyword) {
        createKeywordTextView(holder, keyword);
    }

    private void createKeywordTextView(ViewHolder holder, ContentKeyword keyword) {
        final ArrayList<Keyword> keywordlist = keyword.getKeywordList();
        // The text is rebuilt on every bind, so a recycled holder shows the current keywords.
        holder.tv_keyword.setText("");
        if(holder.tv_keyword.getText().length()<1){

            if (OnccLanguage.isZhHk() == true) {
                holder.btn_keyword.setImageResource(R.drawable.btn_keyword_tc);
            } else{
                holder.btn_keyword.setImageResource(R.drawable.btn_keyword_sc);
            }
            StringBuilder SDG_textSb = new StringBuilder();
            ArrayList<Integer> specialTextLength = new ArrayList<>();
            int lineWidth = 0;
            // The available width is taken as the screen width minus 20dp rather than measured
            // from tv_keyword.
            int textViewWidth = App.getInstance().getScreenWidth() - App.getInstance().dpToPx(20);
            // lineWidth tracks how many pixels of the current line are used, dividers included.
            for (int i = 0; i < keywordlist.size(); i++) {
                Boolean isFirstLine = false;
                int wordWidth = getTextWidth(keywordlist.get(i).getKeywordname());
                // the last keyword has no trailing divider
                int dividerWidth = 0;
                if (i != keywordlist.size() - 1) {
                    dividerWidth = getDividerWidth();
                }
                wordWidth = wordWidth + dividerWidth;
                CLog.d("chris", String.valueOf(wordWidth));
                CLog.d("chris", String.valueOf(lineWidth));
                // A keyword that fits or exactly fills the remaining space extends the line. A
                // wider one starts a new line.
                if (wordWidth <= textViewWidth - lineWidth) {
                    lineWidth = lineWidth + wordWidth;
                } else if (wordWidth > textViewWidth - lineWidth) {
                    // For a keyword with spaces, the words' widths are summed, restarting from the
                    // current word whenever the sum passes a full line. lineWidth therefore ends
                    // as the width of the last wrapped piece plus the divider.
                    if (keywordlist.get(i).getKeywordname().contains(" ")) {
                        String[] split = keywordlist.get(i).getKeywordname().split(" ");
                        int w = 0;
                        for (int j = 0; j < split.length; j++) {
                            if (j == 0) {
                                w = w + getTextWidth(split[j]);
                            } else {
                                w = w + getTextWidth(split[j]);
                            }
                            if (w > textViewWidth) {
                                w = getTextWidth(split[j]);
                            }
                            lineWidth = w + dividerWidth;
                        }
                    } else {
                        // Without spaces, the width is reduced by whole lines, leaving what spills
                        // onto the last one. Example: width 2500 on a 1000-pixel line leaves 500.
                        while (wordWidth > textViewWidth) {
                            wordWidth = wordWidth - textViewWidth;
                        }
                        lineWidth = wordWidth;
                    }
                    // A line break goes before every wrapped keyword except the first, and
                    // isFirstLine makes that keyword's recorded length include the newline.
                    if (i != 0) {
                        SDG_textSb.append("\n");
                        isFirstLine = true;
                    }
                }
                SDG_textSb.append(keywordlist.get(i).getKeywordname());
                CLog.d("chris", keywordlist.get(i).getKeywordname() + " " + keywordlist.get(i).getKeywordname().length());
                // These lengths drive the span offsets below, so each must count exactly the
                // characters appended for its keyword.
                specialTextLength.add((isFirstLine ? keywordlist.get(i).getKeywordname().length() + 1 : keywordlist.get(i).getKeywordname().length()));
                if (i != keywordlist.size() - 1) {
                    SDG_textSb.append(" | ");
                }
            }
            CLog.d("chris",SDG_textSb.toString());

            SpannableString SDGSpannableString = new SpannableString(
                    App.getInstance().translate(SDG_textSb.toString())
            );


            // TextPosition is the start of the current keyword in the joined text. Each span ends
            // at start plus recorded length, and the next start skips the three-character divider.
            // Example: "AB | CDE" gives spans 0–2 and 5–8, with the bar at 3–4 colored orange.
            int TextPosition = 0;
            for (int i = 0; i < specialTextLength.size(); i++) {
                int specialTextIndex = specialTextLength.get(i) + TextPosition;
                // finalI captures the index so each span reports its own keyword.
                final int finalI = i;
                SDGSpannableString.setSpan(new KeywordClickSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickListener.keywordOnClick(keywordlist.get(finalI));
                    }
                }, TextPosition, specialTextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SDGSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), TextPosition, specialTextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextPosition = specialTextIndex + 3;
                if (i != keywordlist.size() - 1) {
                    SDGSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc9732")), specialTextIndex + 1, specialTextIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.tv_keyword.setText(SDGSpannableString, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod routes taps on the text to the spans set above.
            holder.tv_keyword.setMovementMethod(LinkMovementMethod.getInstance());
            // 22 matches the size used by getTextWidth and getDividerWidth, so the measured wrap
            // points line up with what is drawn.
            holder.tv_keyword.setTextSize(22);
        }
    }

    public interface OnClickListener {
        void keywordOnClick(Keyword keyword);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_keyword;
        private ImageView btn_keyword;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_keyword = itemView.findViewById(R.id.btn_keyword);
            tv_keyword = itemView.findViewById(R.id.tv_keyword);
        }

    }

    /**
     * A new TextView is made per call. measure(0, 0) passes UNSPECIFIED for both sides, so the
     * result is the text's natural single-line width at 22sp.
     */
    private int getTextWidth(String keywordname) {
        TextView t = new TextView(context);
        t.setTextSize(22);
        t.setText(keywordname);
        t.measure(0, 0);
        return t.getMeasuredWidth();
    }

    /**
     * Measures " | " the same way, so its spaces count toward the divider width.
     */
    private int getDividerWidth() {
        TextView t = new TextView(context);
        t.setTextSize(22);
        t.setText(" | ");
        t.measure(0, 0);
        return t.getMeasuredWidth();
    }
}
