/*
 * Holds one article record: link and title pairs with CN variants, a three-tier psCode
 * classification, publication and author metadata, and lists of content blocks, photos and videos.
 * Almost every member is a plain accessor over a String or List. Two methods derive answers.
 * isPhotoHasSpecificType searches the photo type lists, and isTotalHitFilter hands the raw flag
 * string to AppUtils for interpretation.
 */
package oncc.packages.jsondata.odncontent;

import java.util.List;

import oncc.packages.util.AppUtils;
import oncc.packages.jsondata.odnlist.OdnVideo;

public class OdnArticle {
	/**
	 * Accessors for this field and mChLinkCN keep the lower-case m, as in getmChLink and
	 * setmChLinkCN.
	 */
	private String mChLink;

	private String mChLinkCN;

	/**
	 * chTitle and chLink each have a CN-suffixed twin, and the class never chooses between them.
	 */
	private String chTitle;

	private String chTitleCN;

	private String chLink;

	private String chLinkCN;

	private String articleId;

	/**
	 * The psCode fields come in three tiers: Top, Mid and unsuffixed. Each tier has ChiName and
	 * SectionCode companions, and no check ties the tiers together.
	 */
	private String psCodeTop;

	private String psCodeTopChiName;

	private String psCodeTopSectionCode;

	private String psCodeMid;

	private String psCodeMidChiName;

	private String psCodeMidSectionCode;

	private String psCode;

	private String psCodeChiName;

	private String psCodeSectionCode;

	private String pubCode;

	private String sectName;

	private String pubDate;

	/**
	 * status, stack, leaf and priority are raw strings with no parsing or validation here.
	 */
	private String status;

	private String stack;

	private String leaf;

	private String priority;

	private String authorName;

	private String authorEmail;

	/**
	 * A flag kept as text; unlike isTotalHitFilter, it has no boolean helper.
	 */
	private String isMainArticle;

	/**
	 * Raw flag text with a getter but no setter, so code building an OdnArticle by hand cannot set
	 * it through this class; isTotalHitFilter interprets it through AppUtils.
	 */
	private String isTotalHitFilter;

	private String modDatetime;

	/**
	 * The three lists stay null until set. Only photos is null-checked, inside
	 * isPhotoHasSpecificType.
	 */
	private List<OdnArticleContent> contents;

	private List<OdnPhoto> photos;

	private List<OdnVideo> videos;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getPsCodeTop() {
		return psCodeTop;
	}

	public void setPsCodeTop(String psCodeTop) {
		this.psCodeTop = psCodeTop;
	}

	public String getPsCodeTopChiName() {
		return psCodeTopChiName;
	}

	public void setPsCodeTopChiName(String psCodeTopChiName) {
		this.psCodeTopChiName = psCodeTopChiName;
	}

	public String getPsCodeTopSectionCode() {
		return psCodeTopSectionCode;
	}

	public void setPsCodeTopSectionCode(String psCodeTopSectionCode) {
		this.psCodeTopSectionCode = psCodeTopSectionCode;
	}

	public String getPsCodeMid() {
		return psCodeMid;
	}

	public void setPsCodeMid(String psCodeMid) {
		this.psCodeMid = psCodeMid;
	}

	public String getPsCodeMidChiName() {
		return psCodeMidChiName;
	}

	public void setPsCodeMidChiName(String psCodeMidChiName) {
		this.psCodeMidChiName = psCodeMidChiName;
	}

	public String getPsCodeMidSectionCode() {
		return psCodeMidSectionCode;
	}

	public void setPsCodeMidSectionCode(String psCodeMidSectionCode) {
		this.psCodeMidSectionCode = psCodeMidSectionCode;
	}

	public String getPsCode() {
		return psCode;
	}

	public void setPsCode(String psCode) {
		this.psCode = psCode;
	}

	public String getPsCodeChiName() {
		return psCodeChiName;
	}

	public void setPsCodeChiName(String psCodeChiName) {
		this.psCodeChiName = psCodeChiName;
	}

	public String getPsCodeSectionCode() {
		return psCodeSectionCode;
	}

	public void setPsCodeSectionCode(String psCodeSectionCode) {
		this.psCodeSectionCode = psCodeSectionCode;
	}

	public String getPubCode() {
		return pubCode;
	}

	public void setPubCode(String pubCode) {
		this.pubCode = pubCode;
	}

	public String getSectName() {
		return sectName;
	}

	public void setSectName(String sectName) {
		this.sectName = sectName;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}

	public String getLeaf() {
		return leaf;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getAuthorEmail() {
		return authorEmail;
	}

	public void setAuthorEmail(String authorEmail) {
		this.authorEmail = authorEmail;
	}

	public String getIsMainArticle() {
		return isMainArticle;
	}

	public void setIsMainArticle(String isMainArticle) {
		this.isMainArticle = isMainArticle;
	}

	public String getModDatetime() {
		return modDatetime;
	}

	public void setModDatetime(String modDatetime) {
		this.modDatetime = modDatetime;
	}

	public List<OdnArticleContent> getContents() {
		return contents;
	}

	public void setContents(List<OdnArticleContent> contents) {
		this.contents = contents;
	}

	public List<OdnPhoto> getPhotos() {
		return photos;
	}

	public void setPhotos(List<OdnPhoto> photos) {
		this.photos = photos;
	}

	public List<OdnVideo> getVideos() {
		return videos;
	}

	public void setVideos(List<OdnVideo> videos) {
		this.videos = videos;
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

	public String getChTitle() {
		return chTitle;
	}

	public void setChTitle(String chTitle) {
		this.chTitle = chTitle;
	}

	public String getChTitleCN() {
		return chTitleCN;
	}

	public void setChTitleCN(String chTitleCN) {
		this.chTitleCN = chTitleCN;
	}

	/**
	 * Scans photos in order, then each photo's type list, and returns true at the first type name
	 * equal to type, ignoring case. Example: with photos [A with types ["Main"], B with none] and
	 * type "main", it returns true on A. Null or empty photos give false, photos with null or
	 * empty type lists are skipped, and a null type never matches.
	 */
	public boolean isPhotoHasSpecificType(String type) {

		if (photos == null) return false;

		if(photos.size() > 0) {
			for(OdnPhoto photo : photos) {

                // Each photo in the list must be non-null, since getPhotoTypeList is called on it
                // directly.
                List<OdnPhotoType> odnPhotoTypeList = photo.getPhotoTypeList();
				if (odnPhotoTypeList != null && odnPhotoTypeList.size() > 0) {
					for(OdnPhotoType photoType  : odnPhotoTypeList) {
						// getName is dereferenced without a check, so a type entry with a null
						// name throws here.
						if (photoType.getName().equalsIgnoreCase(type)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Shares its name with the string field but returns AppUtils' boolean reading of it;
	 * getIsTotalHitFilter gives the raw text.
	 */
	public boolean isTotalHitFilter() {
		return AppUtils.isTotalHitFilter(isTotalHitFilter);
	}

	public String getIsTotalHitFilter() {
		return isTotalHitFilter;
	}
}
