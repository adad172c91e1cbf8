/*
 * Carries three flags, set through the constructor or the setters, that say whether related news,
 * a top-ten list and a hit count are present.
 */
package oncc.packages.viewholder.bean;

public class ContentHitCountBtn
{
    private boolean _hasRelatedNews;
    private boolean _hasTopTen;
    private boolean _hasHitCount;

    /**
     * The arguments are stored in the same order they are given: related news, top ten, then hit
     * count.
     */
    public ContentHitCountBtn(boolean _hasRelatedNews, boolean _hasTopTen, boolean _hasHitCount)
    {
        this._hasRelatedNews = _hasRelatedNews;
        this._hasTopTen = _hasTopTen;
        this._hasHitCount = _hasHitCount;
    }

    public boolean is_hasRelatedNews()
    {
        return _hasRelatedNews;
    }

    public void set_hasRelatedNews(boolean _hasRelatedNews)
    {
        this._hasRelatedNews = _hasRelatedNews;
    }

    public boolean is_hasTopTen()
    {
        return _hasTopTen;
    }

    public void set_hasTopTen(boolean _hasTopTen)
    {
        this._hasTopTen = _hasTopTen;
    }

    public boolean is_hasHitCount()
    {
        return _hasHitCount;
    }

    public void set_hasHitCount(boolean _hasHitCount)
    {
        this._hasHitCount = _hasHitCount;
    }
}
