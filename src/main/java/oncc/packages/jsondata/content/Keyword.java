/*
 * Keyword data that comes in two key schemes: the legacy keywordid, keywordname and keywordstatus
 * fields, and the newer uuid, name and status fields with links, article id and paging values. The
 * three legacy getters prefer the newer field whenever it is non-null and copy it into the legacy
 * field before returning, so code can read either scheme through the legacy getters. The last two
 * int fields record where a keyword starts and ends and are independent of the other fields. The
 * class is Serializable, so field changes affect stored forms.
 */
package oncc.packages.jsondata.content;

import java.io.Serializable;

public class Keyword implements Serializable {

    /**
     * Fills only the legacy scheme; uuid, name and status stay null, so the legacy getters return
     * these values unchanged.
     */
    public Keyword(String keywordid, String keywordname, String keywordstatus) {

        this.keywordid = keywordid;
        this.keywordname = keywordname;
        this.keywordstatus = keywordstatus;

    }

    public Keyword(String uuid, String name, String status,
                   String link, String chLink,
                   String mChLink, String chLinkCN,
                   String mChLinkCN, String articleId,
                   String hasNextPage, String pageNo) {
        super();
        this.uuid = uuid;
        this.name = name;
        this.status = status;
        this.link = link;
        this.chLink = chLink;
        this.mChLink = mChLink;
        this.chLinkCN = chLinkCN;
        this.mChLinkCN = mChLinkCN;
        this.articleId = articleId;
        this.hasNextPage = hasNextPage;
        this.pageNo = pageNo;
        // Mirrors the three new-scheme values into the legacy fields, so the legacy getters agree
        // with the new ones from construction on.
        keywordid = uuid;
        keywordname = name;
        keywordstatus = status;

    }

    /**
     * Legacy values; the getters below can overwrite them, so setters on these fields do not
     * always win.
     */
    private String keywordid;
    private String keywordname;
    private String keywordstatus;

    //========================分割線======================================
// 在新的key值定义的keyword
    private String uuid;
    private String name;
    private String status;
    private String link;
    private String chLink;
    private String mChLink;
    private String chLinkCN;
    private String mChLinkCN;
    private String articleId;
    private String hasNextPage;
    private String pageNo;



    /**
     * Returns uuid whenever it is non-null and stores it into keywordid as a side effect. For
     * example, after setUuid("a") then setKeywordid("b"), this returns "a" and keywordid becomes
     * "a" again.
     */
    public String getKeywordid() {

        if (this.uuid != null)
            keywordid = this.uuid;//连接起来了

        return keywordid;
    }

    public void setKeywordid(String keywordid) {
        this.keywordid = keywordid;
    }

    /**
     * Same rule as getKeywordid: a non-null name replaces keywordname, which holds even when name
     * was set through setName, since setName does not touch keywordname.
     */
    public String getKeywordname() {

        if (this.name != null)
            keywordname = this.name;//连接起来了

        return keywordname;
    }

    public void setKeywordname(String keywordname) {
        this.keywordname = keywordname;
    }

    /**
     * Non-null status wins over keywordstatus and is copied into it, following the same rule as
     * the other two legacy getters.
     */
    public String getKeywordstatus() {
        if (this.status != null)
            keywordstatus = this.status;//连接起来了

        return keywordstatus;
    }

    public void setKeywordstatus(String keywordstatus) {
        this.keywordstatus = keywordstatus;
    }

    //========================分割線======================================
// 在新的key值定义的keyword
    public String getUuid() {
        return uuid;
    }
    /**
     * Writes both keywordid and uuid, so the old and new id stay equal right after this call.
     */
    public void setUuid(String keywordid) {
        this.keywordid = keywordid;
        this.uuid = keywordid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getChLink() {
        return chLink;
    }

    public void setChLink(String chLink) {
        this.chLink = chLink;
    }

    public String getmChLink() {
        return mChLink;
    }

    public void setmChLink(String mChLink) {
        this.mChLink = mChLink;
    }

    public String getChLinkCN() {
        return chLinkCN;
    }

    public void setChLinkCN(String chLinkCN) {
        this.chLinkCN = chLinkCN;
    }

    public String getmChLinkCN() {
        return mChLinkCN;
    }

    public void setmChLinkCN(String mChLinkCN) {
        this.mChLinkCN = mChLinkCN;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(String hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    //========================分割線================
    // 以下的数据与网络与json数据无关，记录以便更新
    //记录关键词的起始和终止索引
    private int keywordStartIndex;
    /**
     * Both indices default to 0 until set; nothing here checks that end is at least start.
     */
    private int keywordEndIndex;

    public int getKeywordStartIndex() {
        return keywordStartIndex;
    }

    public void setKeywordStartIndex(int keywordStartIndex) {
        this.keywordStartIndex = keywordStartIndex;
    }

    public int getKeywordEndIndex() {
        return keywordEndIndex;
    }

    public void setKeywordEndIndex(int keywordEndIndex) {
        this.keywordEndIndex = keywordEndIndex;
    }


}
