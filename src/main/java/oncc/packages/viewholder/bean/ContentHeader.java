/*
 * Holds the values an article header row shows: date, like count, title, section, author details,
 * a share link, emoji total, audio clips, article id, menu data and a raw view count. The three
 * constructors fill more fields in turn, and only the fullest one sets the view count, through
 * setViewCount. getViewCountStr turns that raw count into display text when it is asked for, drops
 * counts at or below a configured minimum, and keeps the result in a cache for later calls.
 */
package oncc.packages.viewholder.bean;

import android.text.TextUtils;

import java.util.List;

import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.content.Audio;
import oncc.packages.util.AppUtils;

public class ContentHeader
{
    private String date;
    private String likecount;
    private String title;
    private String sectionCode;
    private String fbLink;
    private String authorThumbnail;
    private String authorTitle;
    private String author;
    private int emojiTotalCount;
    /**
     * No constructor sets this, so it stays false until setHasEmoji is called.
     */
    private boolean hasEmoji = false;
    private List<Audio> audio;
    private String articleId;
    private TopMenu.MenuItemData menuData;
    private String viewCount;

    /**
     * Cache for the formatted view count, filled by getViewCountStr; setViewCountStr can preset or
     * clear it.
     */
    private String viewCountStr;
    private boolean isTotalHitFilter = false;
    /**
     * Only setViewCount sets this, so headers built by the first two constructors show no view
     * count until setViewCount is called.
     */
    private boolean isReadyToDisplay = false;
    /**
     * Plain public flags that start false; nothing in this class reads or writes them after that.
     */
    public boolean isCalculateViewCountTextWidth = false;
    public boolean isViewCountSigleLineVisible = false;

    /**
     * Sets only the title and section; the other strings stay null, emojiTotalCount stays 0 and
     * the view count is not ready to show.
     */
    public ContentHeader(String title, String sectionCode)
    {
        this.title = title;
        this.sectionCode = sectionCode;
    }

    public ContentHeader(String date, String likecount, String title, String sectionCode, String author, String authorTitle, String authorThumbnail, String fbLink, int emojiTotalCount, List<Audio> audio)
    {
        this.date = date;
        this.likecount = likecount;
        this.title = title;
        this.sectionCode = sectionCode;
        this.author = author;
        this.authorTitle = authorTitle;
        this.authorThumbnail = authorThumbnail;
        this.fbLink = fbLink;
        this.emojiTotalCount = emojiTotalCount;
        this.audio = audio;
    }

    public ContentHeader(String articleId, String date, String likecount, String title, String sectionCode, String author, String authorTitle, String authorThumbnail, String fbLink, int emojiTotalCount, List<Audio> audio, TopMenu.MenuItemData menuData, String viewCount)
    {
        this.articleId = articleId;
        this.date = date;
        this.likecount = likecount;
        this.title = title;
        this.sectionCode = sectionCode;
        this.author = author;
        this.authorTitle = authorTitle;
        this.authorThumbnail = authorThumbnail;
        this.fbLink = fbLink;
        this.emojiTotalCount = emojiTotalCount;
        this.audio = audio;
        this.menuData = menuData;
        // Goes through setViewCount so the ready flag is raised together with the value, even when
        // viewCount is null.
        setViewCount(viewCount);
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getLikecount()
    {
        return likecount;
    }

    public void setLikecount(String likecount)
    {
        this.likecount = likecount;
    }

    public String getSectionCode()
    {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode)
    {
        this.sectionCode = sectionCode;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getFbLink()
    {
        return fbLink;
    }

    public void setFbLink(String fbLink)
    {
        this.fbLink = fbLink;
    }

    public String getAuthorThumbnail()
    {
        return authorThumbnail;
    }

    public void setAuthorThumbnail(String authorThumbnail)
    {
        this.authorThumbnail = authorThumbnail;
    }

    public String getAuthorTitle()
    {
        return authorTitle;
    }

    public void setAuthorTitle(String authorTitle)
    {
        this.authorTitle = authorTitle;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public int getEmojiTotalCount()
    {
        return emojiTotalCount;
    }

    public void setEmojiTotalCount(int emojiTotalCount)
    {
        this.emojiTotalCount = emojiTotalCount;
    }

    public boolean isHasEmoji()
    {
        return hasEmoji;
    }

    public void setHasEmoji(boolean hasEmoji)
    {
        this.hasEmoji = hasEmoji;
    }

    public List<Audio> getAudio()
    {
        return audio;
    }

    public void setAudio(List<Audio> audio)
    {
        this.audio = audio;
    }

    public String getArticleId()
    {
        return articleId;
    }

    public void setArticleId(String articleId)
    {
        this.articleId = articleId;
    }

    public TopMenu.MenuItemData getMenuData()
    {
        return menuData;
    }

    public void setMenuData(TopMenu.MenuItemData menuData)
    {
        this.menuData = menuData;
    }

    /**
     * Returns "" unless the raw count is non-empty, is not "-1" and has been set through
     * setViewCount; otherwise returns the cached text, building it on first use. Any exception
     * while building also yields "".
     */
    public String getViewCountStr()
    {
        String text = "";
        try
        {
            if (!TextUtils.isEmpty(viewCount) && !viewCount.equals("-1") && isReadyToDisplay)
            {
                // An empty cache is rebuilt on every call, so a count below the threshold is
                // checked again each time; a non-empty cache is returned as it is.
                if (TextUtils.isEmpty(viewCountStr))
                {
                    viewCountStr = getDisplayViewCountStr();
                }
                text = viewCountStr;
            }
        }
        catch (Exception e)
        {
            // Do nothing simply no hit count text
        }
        return text;
    }

    private String getDisplayViewCountStr()
    {
        // Without the application instance no text is built, and the cache stays empty.
        if (App.getInstance() == null)
        {
            return "";
        }
        try
        {
            // -100 is the default passed in; if it comes back, it is below the base of 0 and no
            // text is shown.
            int hitCount = StringManager.optInt(viewCount, -100);
            int baseViewCount = 0;
            // When the config or its news section is missing, the base stays 0 and any positive
            // count is shown.
            if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null){
                baseViewCount = BasicConfigIns.getConfig().getNewsConfig().getMinViewCount();
            }
            // The check is strictly greater than: with a minimum of 1000, a count of 1000 gives ""
            // and 1001 gives formatted text.
            if (baseViewCount < hitCount)
            {
                return AppUtils.getContentViewCountText(hitCount);
            }
        }
        catch (Exception e)
        {
            // Do nothing simply no hit count text
        }
        return "";
    }

    public void setViewCountStr(String viewCountStr)
    {
        this.viewCountStr = viewCountStr;
    }

    /**
     * Always marks the count ready to show, even for null or "-1", which getViewCountStr still
     * filters out; it does not clear viewCountStr, so text already cached is still returned
     * afterwards.
     */
    public void setViewCount(String viewCount)
    {
        this.viewCount = viewCount;
        isReadyToDisplay = true;
    }
}
