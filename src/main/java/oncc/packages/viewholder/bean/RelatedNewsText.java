/*
 * Carries a heading's text, whether a bottom border is drawn under it, the ThemeManager used to
 * style it, and its section code. Every field is set in the constructor and only read after that.
 */
package oncc.packages.viewholder.bean;

import oncc.packages.common.ThemeManager;

/**
 * Heading row above a group of related, top-ten or column articles.
 */
public class RelatedNewsText {
    private String content;
    private boolean showBottomBorder;
    private ThemeManager themeManager;
    private String sectionCode;

    public RelatedNewsText(String content, boolean showBottomBorder, ThemeManager themeManager, String sectionCode) {
        this.content = content;
        this.showBottomBorder = showBottomBorder;
        this.themeManager = themeManager;
        this.sectionCode = sectionCode;
    }

    public String getContent() {
        return content;
    }

    public boolean isShowBottomBorder() {
        return showBottomBorder;
    }

    public ThemeManager getThemeManager() {
        return themeManager;
    }

    public String getSectionCode() {
        return sectionCode;
    }
}
