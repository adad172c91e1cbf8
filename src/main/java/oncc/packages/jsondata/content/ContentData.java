/*
 * Gson model of one article's content, with text, timing, media, author, keyword, label and audio
 * fields. Besides plain accessors it derives values: blank strings become "", the full-focus photo
 * URL gets modTime appended as a "?t=" query, and when the list layout is "FF" with a usable photo
 * size, getAllPhotos puts a full-focus Photo before the regular photos. The full-focus Photo and
 * the merged array are each built on first use and reused afterwards, even if the fields they came
 * from change. Label lookups map paragraph indexes to 1-based line numbers, and getKeywordToAd
 * joins keyword names with underscores.
 */
package oncc.packages.jsondata.content;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oncc.packages.common.StringManager;
import oncc.packages.jsondata.newslist.SubSection;
import oncc.packages.util.AppUtils;

public class ContentData {

    private String pubDate;
    /**
     * Cached result of getNewPhotoArrayWithFullFocus; null until first built, then returned as is
     * even if photo or the full-focus fields change later.
     */
    private Photo[] photoWithFullFocus;
    private String link;
    private String video_link;
    private String authorname;
    private Photo[] photo;
    /**
     * Cached by getFullFocusModel on first call; later caption or URL changes are not picked up.
     */
    private Photo fullFocusModel;
    private String section;
    private String articleId;
    private String videoThumbnail;
    private String vcreateDate;
    private String content;
    private String modTime;
    private String title;
    private String commentary;
    private String contentPrefix;
    private Event[] event;
    private String editTime;
    private String vthumbnailPath;
    private String vcreateTime;
    private String emoji_group_id;
    private String district;
    private String vid;
    private String authortitle;
    private String authorThumbnail;
    private ArrayList<Keyword> keyword;
    private ArrayList<Paragraph> contentArray;
    private ArrayList<LabelArray> labelArray;
    private String campaignId;
    private String themeColor;
    private String divType;
    private ArrayList<SubSection> subSection;
    /**
     * JSON key "list_layout"; the value "FF", in any case, is one of the conditions checked by
     * hasFullFocusPhoto.
     */
    @SerializedName("list_layout")
    private String listLayout;

    private String viewCount;
    /**
     * Raw URL without the modTime query; getFullFocusPhoto adds it.
     */
    private String fullFocusPhoto;
    /**
     * Width and height arrive as text that may contain commas; their getters strip them before
     * hasFullFocusPhoto parses the numbers.
     */
    private String fullFocusPhotoWidth;
    private String fullFocusPhotoHeight;
    private String fullFocusPhotoCaption;

    @SerializedName("isContentFilter")
    private String isContentFilter;

    public String getListLayout() {
        // Null or blank becomes "" so callers such as hasFullFocusPhoto can call equalsIgnoreCase
        // without a null check.
        if(!TextUtils.isEmpty(listLayout)) {
            return listLayout;
        }
        return "";
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getViewCount() {
        // Same blank-to-empty rule as getListLayout, so callers always get a non-null string.
        if(!TextUtils.isEmpty(viewCount)) {
            return viewCount;
        }
        return "";
    }

    @SerializedName("audio")
    @Expose
    private List<Audio> audio = null;

    public ArrayList<SubSection> getSubSection() {
        return subSection;
    }

    public void setSubSection(ArrayList<SubSection> subSection) {
        this.subSection = subSection;
    }

    /**
     * Shuffles the stored list in place, so the order later seen through getSubSection changes
     * with every call, then returns the first entry's name with null turned into "". A list
     * rejected by AppUtils.isValidList gives "", and any exception while shuffling or reading also
     * gives "".
     */
    public String getRandomSubsection(){
        try {
            if (!AppUtils.isValidList(subSection)) {
                return "";
            } else {
                Collections.shuffle(subSection);
                return AppUtils.nullToEmpty(subSection.get(0).getName());
            }
        }catch (Exception e){
            return "";
        }

    }



    /* *
     * 如有 fullFocus 圖片，則用 fullFocusModel 作為第一張 data item, 插入 photo[] arrays 作為第一個 item
     * 否則，正常返回 photo[] array
     * */
    public Photo[] getAllPhotos() {
        if (hasFullFocusPhoto()) {
            return getNewPhotoArrayWithFullFocus();
        } else {
            // May be null when the JSON carries no photo array.
            return photo;
        }
    }

    /**
     * Builds the merged array once: copies photo, or starts empty when photo is null or
     * zero-length, inserts the full-focus Photo at index 0 and stores the result. Example: photo
     * holds A and B, the result is [fullFocus, A, B], and later calls return that same array.
     */
    private Photo[] getNewPhotoArrayWithFullFocus() {
        // Keeps a null full-focus Photo out of the list if this is reached without the caller
        // checking first.
        if (!hasFullFocusPhoto()) {
            return null;
        }
        if (photoWithFullFocus == null) {
            List<Photo> photoArrayList;
            if (photo != null && photo.length > 0) {
                photoArrayList = new ArrayList<Photo>(Arrays.asList(photo));
            } else {
                photoArrayList = new ArrayList<>();
            }
            photoArrayList.add(0, getFullFocusModel());
            photoWithFullFocus = photoArrayList.toArray(new Photo[0]);
        }
        return photoWithFullFocus;
    }

    public Photo getFullFocusModel() {
        if (!hasFullFocusPhoto()) {
            return null;
        }
        // The full-focus URL is passed for both Photo constructor arguments, and the caption is
        // copied in only at this first build.
        if (fullFocusModel == null) {
            fullFocusModel = new Photo(getFullFocusPhoto(), getFullFocusPhoto());
            fullFocusModel.setCaption(getFullFocusPhotoCaption());
        }
        return fullFocusModel;
    }

    public String getFullFocusPhoto() {
        String photoWithQueryStr = !TextUtils.isEmpty(fullFocusPhoto) ? fullFocusPhoto : "";
        // Leaves the URL alone when it is empty, already holds a "?" or modTime is blank;
        // otherwise appends "?t=" and modTime. Example: "a.jpg" with modTime "123" gives
        // "a.jpg?t=123", while "a.jpg?x=1" is returned unchanged.
        return  photoWithQueryStr.isEmpty() || photoWithQueryStr.contains("?") || TextUtils.isEmpty(modTime) ? photoWithQueryStr :
                (photoWithQueryStr + "?t=" + modTime);
    }

    public String getFullFocusPhotoWidth() {
        if(!TextUtils.isEmpty(fullFocusPhotoWidth)) {
            // Example: "1,080" becomes "1080" so it can be parsed as a number; null or blank gives
            // "".
            return fullFocusPhotoWidth.replace(",", "");
        }
        return "";
    }

    public String getFullFocusPhotoHeight() {
        if(!TextUtils.isEmpty(fullFocusPhotoHeight)) {
            return fullFocusPhotoHeight.replace(",", "");
        }
        return "";
    }

    public String getFullFocusPhotoCaption() {
        if(!TextUtils.isEmpty(fullFocusPhotoCaption)) {
            return fullFocusPhotoCaption;
        }
        return "";
    }

    public String getAuthorThumbnail() {
        return authorThumbnail;
    }

    public void setAuthorThumbnail(String authorThumbnail) {
        this.authorThumbnail = authorThumbnail;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    public Photo[] getPhoto() {
        return photo;
    }

    public void setPhoto(Photo[] photo) {
        this.photo = photo;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getVcreateDate() {
        return vcreateDate;
    }

    public void setVcreateDate(String vcreateDate) {
        this.vcreateDate = vcreateDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getModTime() {
        return modTime;
    }

    public void setModTime(String modTime) {
        this.modTime = modTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public String getContentPrefix() {
        return contentPrefix;
    }

    public void setContentPrefix(String contentPrefix) {
        this.contentPrefix = contentPrefix;
    }

    public Event[] getEvent() {
        return event;
    }

    public void setEvent(Event[] event) {
        this.event = event;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public String getVthumbnailPath() {
        return vthumbnailPath;
    }

    public void setVthumbnailPath(String vthumbnailPath) {
        this.vthumbnailPath = vthumbnailPath;
    }

    public String getVcreateTime() {
        return vcreateTime;
    }

    public void setVcreateTime(String vcreateTime) {
        this.vcreateTime = vcreateTime;
    }

    public String getEmoji_group_id() {
        return emoji_group_id;
    }

    public void setEmoji_group_id(String emoji_group_id) {
        this.emoji_group_id = emoji_group_id;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getAuthortitle() {
        return authortitle;
    }

    public void setAuthortitle(String authortitle) {
        this.authortitle = authortitle;
    }

    public ArrayList<Keyword> getKeyword() {
        return keyword;
    }

    public void setKeyword(ArrayList<Keyword> keyword) {
        this.keyword = keyword;
    }

    public ArrayList<Paragraph> getContentArray() {
        return contentArray;
    }

    public void setContentArray(ArrayList<Paragraph> contentArray) {
        this.contentArray = contentArray;
    }

    public ArrayList<LabelArray> getLabelArray() {
        return labelArray;
    }

    public void setLabelArray(ArrayList<LabelArray> labelArray) {
        this.labelArray = labelArray;
    }


    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }


    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getDivType() {
        return divType;
    }

    public void setDivType(String divType) {
        this.divType = divType;
    }

    public List<Audio> getAudio() {
        return audio;
    }

    public void setAudio(List<Audio> audio) {
        this.audio = audio;
    }

    /**
     * Looks for the label whose 1-based lineNumber equals paragraphIndex + 1, so lineNumber "3"
     * matches index 2. With no match it falls back to the first label, so the result is null only
     * for a null or empty list. A lineNumber that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    public LabelArray findLabelArrayObject(int paragraphIndex) {
        if (labelArray == null || labelArray.size() == 0)
            return null;
        for (int i = 0; i < labelArray.size(); i++) {
            if ( Integer.parseInt(labelArray.get(i).getLineNumber()) -1 == paragraphIndex) {
                return labelArray.get(i);
            }
        }
        return labelArray.get(0); // no match: return the first one
    }

    /**
     * Uses the same line match as findLabelArrayObject but returns a zero-based number taken from
     * the digits in the label text: label "Tag3" strips to "3" and gives 2. Returns -1 when there
     * are no labels and 0 when no line matches. A label with no digits strips to "", which
     * Integer.parseInt rejects with NumberFormatException.
     */
    public int findLabelArrayObjectLabelIndex(int paragraphIndex) {
        if (labelArray==null || labelArray.size() == 0)
            return -1;
        for (int i = 0; i < labelArray.size(); i++) {
            if ( Integer.parseInt(labelArray.get(i).getLineNumber()) -1 == paragraphIndex) {
                return Integer.parseInt(labelArray.get(i).getLabel().replaceAll("\\D+","")) -1;
            }
        }
        return 0; // no match: return the first one
    }

    /* * has full-focus photo, and photo width / height is valid */
    public boolean hasFullFocusPhoto() {
        // All four conditions must hold: layout "FF" in any case, a non-empty URL, and width and
        // height above zero after comma removal. Example: width "1,080" with height "0" fails on
        // the height check.
        return  getListLayout().equalsIgnoreCase("FF") &&
                !TextUtils.isEmpty(getFullFocusPhoto()) &&
                StringManager.optFloat(getFullFocusPhotoWidth()) > 0 &&
                StringManager.optFloat(getFullFocusPhotoHeight()) > 0;
    }

    /**
     * Hands the raw isTotalHitFilter string, declared just below, to AppUtils.isTotalHitFilter.
     */
    public boolean isTotalHitFilter() {
        return AppUtils.isTotalHitFilter(isTotalHitFilter);
    }

    /**
     * Unannotated, so Gson fills it from the JSON key "isTotalHitFilter" by field name.
     */
    private String isTotalHitFilter;

    public boolean isContentFilter() {
        // Only the text "true", in any case, gives true; null, empty or any other value gives
        // false.
        return AppUtils.nullToEmpty(isContentFilter).equalsIgnoreCase("true");
    }

    /**
     * Joins non-empty keyword names with underscores, skipping null entries and blank names.
     * Example: names "A", "" and "B" give "A_B"; a list rejected by AppUtils.isValidList gives "".
     */
    public String getKeywordToAd() {
        if(!AppUtils.isValidList(keyword)) {
            return "";
        }
        String ads = "";
        for(Keyword keywordWithKw : keyword) {
            if(keywordWithKw != null && !TextUtils.isEmpty(keywordWithKw.getKeywordname())) {
                // The separator is added only once ads already holds text, so the result never
                // starts with an underscore.
                ads += (TextUtils.isEmpty(ads) ? "" : "_") +  keywordWithKw.getKeywordname();
            }
        }
        return ads;
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out listLayout, subSection, viewCount and the full-focus
        // values.
        return "ContentData{" +
                "pubDate='" + pubDate + '\'' +
                ", link='" + link + '\'' +
                ", video_link='" + video_link + '\'' +
                ", authorname='" + authorname + '\'' +
                ", photo=" + Arrays.toString(photo) +
                ", section='" + section + '\'' +
                ", articleId='" + articleId + '\'' +
                ", videoThumbnail='" + videoThumbnail + '\'' +
                ", vcreateDate='" + vcreateDate + '\'' +
                ", content='" + content + '\'' +
                ", modTime='" + modTime + '\'' +
                ", title='" + title + '\'' +
                ", commentary='" + commentary + '\'' +
                ", contentPrefix='" + contentPrefix + '\'' +
                ", event=" + Arrays.toString(event) +
                ", editTime='" + editTime + '\'' +
                ", vthumbnailPath='" + vthumbnailPath + '\'' +
                ", vcreateTime='" + vcreateTime + '\'' +
                ", emoji_group_id='" + emoji_group_id + '\'' +
                ", district='" + district + '\'' +
                ", vid='" + vid + '\'' +
                ", authortitle='" + authortitle + '\'' +
                ", authorThumbnail='" + authorThumbnail + '\'' +
                ", keyword=" + keyword +
                ", contentArray=" + contentArray +
                ", labelArray=" + labelArray +
                ", campaignId='" + campaignId + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", divType='" + divType + '\'' +
                ", audio=" + audio +
                '}';
    }

    /**
     * One entry of contentArray, holding a single paragraph string.
     */
    public class Paragraph {

        private String paragraph;

        public String getParagraph() {
            return paragraph;
        }

        public void setParagraph(String paragraph) {
            this.paragraph = paragraph;
        }

    }
    /**
     * One entry of labelArray: lineNumber is a 1-based paragraph number kept as text, and the
     * digits inside label give a 1-based label number, both parsed by the lookup methods above.
     */
    public class LabelArray {

        private String lineNumber;
        private String label;

        public String getLineNumber() {
            return lineNumber;
        }

        public void setLineNumber(String lineNumber) {
            this.lineNumber = lineNumber;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

    }

}
