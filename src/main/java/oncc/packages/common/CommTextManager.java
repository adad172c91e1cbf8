/*
 * Picks text, background and button colours for a comment-style article view from three flags
 * (content page, night mode, dimmed) and an optional section code, and builds a styled author line
 * from four text segments. The section code matters only through checkStatus, which the
 * section-code constructors call. When isHitcount ends up true, the background, title, date and
 * author colour getters ignore night mode and dim and return the plain day colours. The setters
 * change the flags afterwards, and every getter reads them at call time, so results follow the
 * latest setter calls.
 */
package oncc.packages.common;

import android.graphics.Color;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.custom_view.spannable.SpannableManager;
import oncc.packages.custom_view.spannable.SpansStatus;

public class CommTextManager {
    private String sectionCode = "";
    private String itemSectionCode = "";
    /**
     * Stays false unless checkStatus runs; the three-argument constructor never calls it, so that
     * form always uses the night-mode and dim rules.
     */
    private boolean isHitcount = false;
    private boolean isContent;
    private boolean isNightMode;
    private boolean isDim;

    public CommTextManager(boolean _isContent, boolean _isNightMode, boolean _isDim)
    {
        this.isContent = _isContent;
        this.isNightMode = _isNightMode;
        this.isDim = _isDim;
    }

    public CommTextManager(boolean _isContent, boolean _isNightMode, boolean _isDim, String _sectionCode)
    {
        this.isContent = _isContent;
        this.isNightMode = _isNightMode;
        this.isDim = _isDim;
        this.sectionCode = _sectionCode;

        checkStatus();
    }

    public CommTextManager(boolean _isContent, boolean _isNightMode, boolean _isDim, String _sectionCode, String _itemSectionCode)
    {
        this.isContent = _isContent;
        this.isNightMode = _isNightMode;
        this.isDim = _isDim;
        this.sectionCode = _sectionCode;
        this.itemSectionCode = _itemSectionCode;

        checkStatus();
    }

    /**
     * String.matches needs the whole code to match, so only exactly "832", "4411" or "5411" give
     * false; "hitcount", the empty default and anything else, such as "8321", give true. A null
     * section code throws NullPointerException here.
     */
    public void checkStatus() {
        if (!sectionCode.equalsIgnoreCase("hitcount") && sectionCode.matches("(832|4411|5411)")) {
            isHitcount = false;
        } else if (sectionCode.equalsIgnoreCase("hitcount")) {
            isHitcount = true;
        } else {
            isHitcount = true;
        }
    }

    public int getBackgroundColor()
    {
        return isHitcount ? Color.WHITE : isNightMode ? Color.BLACK : Color.WHITE;
    }

    public int getTitleTextColor() {
        if (isHitcount) {
            return Color.BLACK;
        } else if (isNightMode) {
            // Dim wins over the plain night or day colour in both modes.
            return isDim ? ColorHelper.getColor(R.color.dim_text_color) : Color.WHITE;
        } else {
            return isDim ? ColorHelper.getColor(R.color.dim_text_color) : Color.BLACK;
        }
    }

    public int getDateTextColor()
    {
        if (isHitcount) {
            return Color.BLACK;
        } else if (isNightMode) {
            return Color.WHITE;
        } else {
            return Color.BLACK;
        }
    }

    public int getNightBtnImage()
    {
        return isNightMode ? R.drawable.button_w : R.drawable.button_b;
    }

    public int getDimColorByType_Comm_HK ()
    {
        if (this.isDim) {
            return ColorHelper.getColor(R.color.dim_text_color);
        }
        return ColorHelper.getColor(R.color.odnTheme);
    }

    public int getAuthorTitileTextColor()
    {
        if (isHitcount) {
            return ColorHelper.getColor(R.color.comm_author_title_color);
        } else  if (isNightMode) {
            return ColorHelper.getColor(R.color.general_white_txt);
        } else {
            return ColorHelper.getColor(R.color.comm_author_title_color);
        }
    }

    public int getAuthorTextColor()
    {
        if (isHitcount) {
            return ColorHelper.getColor(R.color.general_black_txt);
        } else if (isNightMode) {
            return ColorHelper.getColor(R.color.general_white_txt);
        } else {
            return ColorHelper.getColor(R.color.general_black_txt);
        }
    }

    /**
     * Needs at least four elements, because the first four are joined and passed through
     * App.translate to form the displayed text. Spans are placed from the untranslated segment
     * lengths in order, so they line up with the text only when translation keeps each length.
     * With segments "A", "BB", "C", "DDD" the spans cover 0-1, 1-3, 3-4 and 4-7.
     */
    public SpannableManager formatCommAuthor(ArrayList<String> commAuthorArr)
    {
        String authorAllString = App.getInstance().translate(commAuthorArr.get(0) + commAuthorArr.get(1) + commAuthorArr.get(2) + commAuthorArr.get(3));
        SpannableManager spannableManager = new SpannableManager(authorAllString);
        int n = 0;
        for (int i = 0; i < commAuthorArr.size(); i++) {
            int startPostion = n;
            int endPosition = startPostion + commAuthorArr.get(i).length();

            int  color = R.color.dim_text_color;
            int finalColor;
            float size = 1f;

            // Segment 0 takes the theme colour at normal size. Segment 3 is shrunk to 0.8 on
            // content pages or 0.9 elsewhere, with the author title colour. Any other segment is 1
            // or 0.95, with the author text colour. Dim replaces each colour with the dim colour
            // and leaves sizes unchanged.
            if (i == 0) {
                color = !isDim ? R.color.odnTheme : color;
                finalColor = ColorHelper.getColor(color);
            } else if (i == 3) {
                size = isContent ? 0.8f : 0.9f;
                finalColor = getAuthorTitileTextColor();
                if (isDim) {
                    finalColor = ColorHelper.getColor(R.color.dim_text_color);
                }

            } else {
                size = isContent ? 1f : 0.95f;
                finalColor = getAuthorTextColor();
                if (isDim) {
                    finalColor = ColorHelper.getColor(R.color.dim_text_color);
                }
            }
            SpansStatus spansStatus = new SpansStatus();
            spannableManager.setSpansStatus(spansStatus
                    .setStart(startPostion)
                    .setEnd(endPosition)
                    .setColor(finalColor)
                    .setSize(size));
            // Advances by the raw segment length so the next span starts where this one ended.
            n = n + commAuthorArr.get(i).length();
        }
        return spannableManager;
    }

    public boolean isContent() {
        return isContent;
    }

    public void setContent(boolean content) {
        isContent = content;
    }

    public boolean isDim() {
        return isDim;
    }

    public void setDim(boolean dim) {
        isDim = dim;
    }

    public boolean isNightMode() {
        return isNightMode;
    }

    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
    }
}
