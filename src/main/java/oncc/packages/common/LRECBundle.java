/*
 * Holds five strings (keyword, articleId, createTime, adPosKey and fragType), all set together by
 * the constructor with no checks.
 */
package oncc.packages.common;

public class LRECBundle
{
    public String keyword, articleId, createTime, adPosKey, fragType;

    public LRECBundle(String keyword, String articleId, String createTime, String adPosKey, String fragType)
    {
        this.keyword = keyword;
        this.articleId = articleId;
        this.createTime = createTime;
        this.adPosKey = adPosKey;
        this.fragType = fragType;
    }
}
