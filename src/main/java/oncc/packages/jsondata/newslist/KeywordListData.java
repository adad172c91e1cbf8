/*
 * Holds one Keyword together with a list of Article records, where each record is a plain set of
 * text and list fields with accessors that only store and return values. Setters keep the exact
 * lists they are given and getters hand back those same lists, so a caller that edits a returned
 * list changes the stored data. Article is a non-static inner class, so every instance is bound to
 * an enclosing KeywordListData. Both classes are Serializable, and serializing an Article also
 * writes the enclosing object it refers to.
 */
package oncc.packages.jsondata.newslist;

import java.io.Serializable;
import java.util.ArrayList;

import oncc.packages.jsondata.content.Keyword;

/**
 * No constructor is declared, so the default one leaves both fields null until their setters run.
 */
public class KeywordListData implements Serializable {

    /**
     * A single Keyword kept alongside the list; nothing here ties it to the keywords list inside
     * each Article.
     */
    private Keyword keyword;
    /**
     * Stays null, not an empty list, when nothing has been set, so callers must check for null
     * before iterating.
     */
    private ArrayList<Article> articles;

    public Keyword getKeyword() {
        return keyword;
    }

    public void setKeyword(Keyword keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns the stored list instance itself, so adding or removing through it changes this
     * object; it returns null if setArticles was never called.
     */
    public ArrayList<Article> getArticles() {
        return articles;
    }

    /**
     * Keeps the caller's list by reference without copying it, so later changes the caller makes
     * to that list show up here.
     */
    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    /**
     * Because Article is an inner class, it can only be created through an enclosing instance, as
     * in outer.new Article(). Its hidden reference to that instance keeps the outer object
     * reachable and serializable along with it.
     */
    public class Article implements Serializable {

        /**
         * Every scalar field is a String, including ids, counts, flags and times, so any numeric
         * or boolean meaning must be parsed by the caller. Each one stays null when no value was
         * set.
         */
        private String articleId;
        private String lang;
        private String commentary;
        private String content;
        /**
         * The explicit null matches the default for a field, so these two lists behave like the
         * others. The Object element type means entries are not checked and must be cast by
         * whoever reads them.
         */
        private ArrayList<Object> file360Sections = null;
        private ArrayList<Object> searchArticlePhotoCaptions = null;
        private String editArticleId;
        private String editTime;
        private String emojiGroupId;
        /**
         * Priority and status are kept as text, so ordering by priority needs a numeric parse,
         * because text comparison puts "10" before "9".
         */
        private String highlightPriority;
        private String highlightStatus;
        /**
         * This flag is a String rather than a boolean, so callers compare its text; null and any
         * unrecognised value count as neither true nor false here.
         */
        private String isHighlight;
        private String modTime;
        private String photoThumbnail;
        private String psCode;
        /**
         * Kept as raw text with no parsing or format check in this class.
         */
        private String pubDate;
        private String publishActicleId;
        /**
         * The field name is spelled publishActicleId, and its accessors use the same spelling, so
         * a mapping by name must match it exactly.
         */
        private String relatedNote;
        private String sectName;
        private String status;
        private String title;
        private String newsPeg;
        private String videoStatus;
        private String videoMode;
        private String videoPath;
        private String videoThumbnail;
        /**
         * Unlike authors and eventArray, this list is typed to Keyword, so its elements can be
         * used without casting.
         */
        private ArrayList<Keyword> keywords;
        private ArrayList<Object> authors;
        private String masterArticleId;
        private String pubCode;
        /**
         * Although it holds a count, this is text; a parse is needed before doing arithmetic, and
         * a null or non-numeric value must be handled by the reader.
         */
        private String photoCount;
        private String highlightLayout;
        private String listLayout;
        private String file360Uuid;
        private String file360Title;
        private String file360Status;
        private String videoId;
        private String videoCreateTime;
        private String videoModifyTime;
        private String videoCreateDate;
        private String videoTitle;
        private String specialHighlightPriority;
        /**
         * The list of SubSection entries attached to the article; it is null when not set.
         */
        private ArrayList<SubSection> subsects;
        private String iconUuid;
        private String iconColor;
        /**
         * The field name is spelled iconDescripton, and its getter and setter keep that spelling.
         */
        private String iconDescripton;
        private String displayMainSite;
        private String authorName;
        private String authorTitle;
        private String authorCommentaryTitle;
        private String audioHk;
        private String audioCn;
        private String chLink;
        /**
         * The accessors for this field and mChLinkCN are named getmChLink, setmChLink,
         * getmChLinkCN and setmChLinkCN, keeping the lowercase m from the field name.
         */
        private String mChLink;
        private String chLinkCN;
        private String mChLinkCN;
        private ArrayList<Object> eventArray;
        private String facebookPhoto;
        private String district;
        /**
         * Paging values are stored on each article as text, not on the outer list, so every
         * element carries its own copy of hasNextPage and pageNo.
         */
        private String hasNextPage;
        private String pageNo;
        private String themeColor;
        private String divType;

        public String getThemeColor() {
            return themeColor;
        }

        public void setThemeColor(String themeColor) {
            this.themeColor = themeColor;
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getCommentary() {
            return commentary;
        }

        public void setCommentary(String commentary) {
            this.commentary = commentary;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getEditArticleId() {
            return editArticleId;
        }

        public void setEditArticleId(String editArticleId) {
            this.editArticleId = editArticleId;
        }

        public String getEditTime() {
            return editTime;
        }

        public void setEditTime(String editTime) {
            this.editTime = editTime;
        }

        public String getHighlightPriority() {
            return highlightPriority;
        }

        public void setHighlightPriority(String highlightPriority) {
            this.highlightPriority = highlightPriority;
        }

        public String getHighlightStatus() {
            return highlightStatus;
        }

        public void setHighlightStatus(String highlightStatus) {
            this.highlightStatus = highlightStatus;
        }

        public String getIsHighlight() {
            return isHighlight;
        }

        public void setIsHighlight(String isHighlight) {
            this.isHighlight = isHighlight;
        }

        public String getModTime() {
            return modTime;
        }

        public void setModTime(String modTime) {
            this.modTime = modTime;
        }

        public String getPhotoThumbnail() {
            return photoThumbnail;
        }

        public void setPhotoThumbnail(String photoThumbnail) {
            this.photoThumbnail = photoThumbnail;
        }

        public String getPsCode() {
            return psCode;
        }

        public void setPsCode(String psCode) {
            this.psCode = psCode;
        }

        public String getPubDate() {
            return pubDate;
        }

        public void setPubDate(String pubDate) {
            this.pubDate = pubDate;
        }

        public String getPublishActicleId() {
            return publishActicleId;
        }

        public void setPublishActicleId(String publishActicleId) {
            this.publishActicleId = publishActicleId;
        }

        public String getRelatedNote() {
            return relatedNote;
        }

        public void setRelatedNote(String relatedNote) {
            this.relatedNote = relatedNote;
        }

        public String getSectName() {
            return sectName;
        }

        public void setSectName(String sectName) {
            this.sectName = sectName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNewsPeg() {
            return newsPeg;
        }

        public void setNewsPeg(String newsPeg) {
            this.newsPeg = newsPeg;
        }

        public String getVideoStatus() {
            return videoStatus;
        }

        public void setVideoStatus(String videoStatus) {
            this.videoStatus = videoStatus;
        }

        public String getVideoMode() {
            return videoMode;
        }

        public void setVideoMode(String videoMode) {
            this.videoMode = videoMode;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public String getVideoThumbnail() {
            return videoThumbnail;
        }

        public void setVideoThumbnail(String videoThumbnail) {
            this.videoThumbnail = videoThumbnail;
        }

        public String getMasterArticleId() {
            return masterArticleId;
        }

        public void setMasterArticleId(String masterArticleId) {
            this.masterArticleId = masterArticleId;
        }

        public String getPubCode() {
            return pubCode;
        }

        public void setPubCode(String pubCode) {
            this.pubCode = pubCode;
        }

        public String getPhotoCount() {
            return photoCount;
        }

        public void setPhotoCount(String photoCount) {
            this.photoCount = photoCount;
        }

        public String getHighlightLayout() {
            return highlightLayout;
        }

        public void setHighlightLayout(String highlightLayout) {
            this.highlightLayout = highlightLayout;
        }

        public String getListLayout() {
            return listLayout;
        }

        public void setListLayout(String listLayout) {
            this.listLayout = listLayout;
        }

        public String getFile360Uuid() {
            return file360Uuid;
        }

        public void setFile360Uuid(String file360Uuid) {
            this.file360Uuid = file360Uuid;
        }

        public String getFile360Title() {
            return file360Title;
        }

        public void setFile360Title(String file360Title) {
            this.file360Title = file360Title;
        }

        public String getFile360Status() {
            return file360Status;
        }

        public void setFile360Status(String file360Status) {
            this.file360Status = file360Status;
        }

        /**
         * Returns the stored list reference, which is null unless setFile360Sections was called.
         */
        public ArrayList<Object> getFile360Sections() {
            return file360Sections;
        }

        public void setFile360Sections(ArrayList<Object> file360Sections) {
            this.file360Sections = file360Sections;
        }

        /**
         * Returns the stored list reference; elements are untyped Objects that must be cast by the
         * reader.
         */
        public ArrayList<Object> getSearchArticlePhotoCaptions() {
            return searchArticlePhotoCaptions;
        }

        public void setSearchArticlePhotoCaptions(ArrayList<Object> searchArticlePhotoCaptions) {
            this.searchArticlePhotoCaptions = searchArticlePhotoCaptions;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoCreateTime() {
            return videoCreateTime;
        }

        public void setVideoCreateTime(String videoCreateTime) {
            this.videoCreateTime = videoCreateTime;
        }

        public String getVideoModifyTime() {
            return videoModifyTime;
        }

        public void setVideoModifyTime(String videoModifyTime) {
            this.videoModifyTime = videoModifyTime;
        }

        public String getVideoCreateDate() {
            return videoCreateDate;
        }

        public void setVideoCreateDate(String videoCreateDate) {
            this.videoCreateDate = videoCreateDate;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }

        public String getSpecialHighlightPriority() {
            return specialHighlightPriority;
        }

        public void setSpecialHighlightPriority(String specialHighlightPriority) {
            this.specialHighlightPriority = specialHighlightPriority;
        }

        public String getIconUuid() {
            return iconUuid;
        }

        public void setIconUuid(String iconUuid) {
            this.iconUuid = iconUuid;
        }

        public String getIconColor() {
            return iconColor;
        }

        public void setIconColor(String iconColor) {
            this.iconColor = iconColor;
        }

        public String getIconDescripton() {
            return iconDescripton;
        }

        public void setIconDescripton(String iconDescripton) {
            this.iconDescripton = iconDescripton;
        }

        public String getDisplayMainSite() {
            return displayMainSite;
        }

        public void setDisplayMainSite(String displayMainSite) {
            this.displayMainSite = displayMainSite;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getAuthorTitle() {
            return authorTitle;
        }

        public void setAuthorTitle(String authorTitle) {
            this.authorTitle = authorTitle;
        }

        public String getAuthorCommentaryTitle() {
            return authorCommentaryTitle;
        }

        public void setAuthorCommentaryTitle(String authorCommentaryTitle) {
            this.authorCommentaryTitle = authorCommentaryTitle;
        }

        public String getAudioHk() {
            return audioHk;
        }

        public void setAudioHk(String audioHk) {
            this.audioHk = audioHk;
        }

        public String getAudioCn() {
            return audioCn;
        }

        public void setAudioCn(String audioCn) {
            this.audioCn = audioCn;
        }

        public String getChLink() {
            return chLink;
        }

        public void setChLink(String chLink) {
            this.chLink = chLink;
        }

        /**
         * With the lowercase m kept after get, reflection-based bean tools see the property name
         * mChLink, the same as the field.
         */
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

        /**
         * Returns the live list, whose elements are untyped Objects; it is null until
         * setEventArray runs.
         */
        public ArrayList<Object> getEventArray() {
            return eventArray;
        }

        public void setEventArray(ArrayList<Object> eventArray) {
            this.eventArray = eventArray;
        }

        /**
         * Returns the live list of Keyword objects, not a copy, and it may be null.
         */
        public ArrayList<Keyword> getKeywords() {
            return keywords;
        }

        public void setKeywords(ArrayList<Keyword> keywords) {
            this.keywords = keywords;
        }

        /**
         * Returns the live authors list; it is typed to Object, so each entry needs a cast.
         */
        public ArrayList<Object> getAuthors() {
            return authors;
        }

        public void setAuthors(ArrayList<Object> authors) {
            this.authors = authors;
        }

        public String getEmojiGroupId() {
            return emojiGroupId;
        }

        public void setEmojiGroupId(String emojiGroupId) {
            this.emojiGroupId = emojiGroupId;
        }

        public String getFacebookPhoto() {
            return facebookPhoto;
        }

        public void setFacebookPhoto(String facebookPhoto) {
            this.facebookPhoto = facebookPhoto;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        /**
         * Returns the same list instance that was set, or null when it was never set.
         */
        public ArrayList<SubSection> getSubsects() {
            return subsects;
        }

        public void setSubsects(ArrayList<SubSection> subsects) {
            this.subsects = subsects;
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

        public String getDivType() {
            return divType;
        }

        public void setDivType(String divType) {
            this.divType = divType;
        }

        /**
         * Intended for logging and debugging. Because it prints content as well, the output can be
         * very long for full articles.
         */
        @Override
        public String toString() {
            // Each String field is printed inside single quotes, and a null value appears as the
            // text null inside those quotes. List fields are printed without quotes through their
            // own toString, so a null list prints as null and a list shows its element strings in
            // brackets.
            return "Article{" +
                    "articleId='" + articleId + '\'' +
                    ", lang='" + lang + '\'' +
                    ", commentary='" + commentary + '\'' +
                    ", content='" + content + '\'' +
                    ", editArticleId='" + editArticleId + '\'' +
                    ", editTime='" + editTime + '\'' +
                    ", highlightPriority='" + highlightPriority + '\'' +
                    ", highlightStatus='" + highlightStatus + '\'' +
                    ", isHighlight='" + isHighlight + '\'' +
                    ", modTime='" + modTime + '\'' +
                    ", photoThumbnail='" + photoThumbnail + '\'' +
                    ", psCode='" + psCode + '\'' +
                    ", pubDate='" + pubDate + '\'' +
                    ", publishActicleId='" + publishActicleId + '\'' +
                    ", relatedNote='" + relatedNote + '\'' +
                    ", sectName='" + sectName + '\'' +
                    ", status='" + status + '\'' +
                    ", title='" + title + '\'' +
                    ", newsPeg='" + newsPeg + '\'' +
                    ", videoStatus='" + videoStatus + '\'' +
                    ", videoMode='" + videoMode + '\'' +
                    ", videoPath='" + videoPath + '\'' +
                    ", videoThumbnail='" + videoThumbnail + '\'' +
                    ", masterArticleId='" + masterArticleId + '\'' +
                    ", pubCode='" + pubCode + '\'' +
                    ", photoCount='" + photoCount + '\'' +
                    ", highlightLayout='" + highlightLayout + '\'' +
                    ", listLayout='" + listLayout + '\'' +
                    ", file360Uuid='" + file360Uuid + '\'' +
                    ", file360Title='" + file360Title + '\'' +
                    ", file360Status='" + file360Status + '\'' +
                    ", file360Sections=" + file360Sections +
                    ", searchArticlePhotoCaptions=" + searchArticlePhotoCaptions +
                    ", videoId='" + videoId + '\'' +
                    ", videoCreateTime='" + videoCreateTime + '\'' +
                    ", videoModifyTime='" + videoModifyTime + '\'' +
                    ", videoCreateDate='" + videoCreateDate + '\'' +
                    ", videoTitle='" + videoTitle + '\'' +
                    ", specialHighlightPriority='" + specialHighlightPriority + '\'' +
                    ", iconUuid='" + iconUuid + '\'' +
                    ", iconColor='" + iconColor + '\'' +
                    ", iconDescripton='" + iconDescripton + '\'' +
                    ", displayMainSite='" + displayMainSite + '\'' +
                    ", authorName='" + authorName + '\'' +
                    ", authorTitle='" + authorTitle + '\'' +
                    ", authorCommentaryTitle='" + authorCommentaryTitle + '\'' +
                    ", audioHk='" + audioHk + '\'' +
                    ", audioCn='" + audioCn + '\'' +
                    ", chLink='" + chLink + '\'' +
                    ", mChLink='" + mChLink + '\'' +
                    ", chLinkCN='" + chLinkCN + '\'' +
                    ", mChLinkCN='" + mChLinkCN + '\'' +
                    ", eventArray=" + eventArray +
                    ", keywords=" + keywords +
                    ", authors=" + authors +
                    ", emojiGroupId='" + emojiGroupId + '\'' +
                    ", facebookPhoto='" + facebookPhoto + '\'' +
                    ", district='" + district + '\'' +
                    ", subsects=" + subsects +
                    ", hasNextPage='" + hasNextPage + '\'' +
                    ", pageNo='" + pageNo + '\'' +
                    ", themeColor='" + themeColor + '\'' +
                    ", divType='" + divType + '\'' +
                    '}';
        }
    }
}
