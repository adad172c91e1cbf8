package oncc.packages.drawerfragment_bkn.pager_subfragment.content;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.R;
import oncc.packages.amazon.activity.PushContentActivity;
import oncc.packages.common.FullSearchSectionCodeMap;
import oncc.packages.common.LRECBundle;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.common.PushNamePair;
import oncc.packages.custom_view.adController.advert.ContentListTextAdPreLoadController;
import oncc.packages.custom_view.adController.banner.TextAdZoneGenerator;
import oncc.packages.custom_view.adController.lrec.LRECBannerController;
import oncc.packages.custom_view.adController.taboola.ContentTaboolaNewViewProvider;
import oncc.packages.custom_view.adController.transpage.TranspageObserver;
import oncc.packages.drawerfragment_bkn.theClub.ContentClubEarnPointsProvider;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.google_analytics.HitcountListGaPair;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.basic_config.AdConfig;
import oncc.packages.jsondata.config.basic_config.ContentLrecZoneBundle;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.ContentHeaderViewProvider2;
import oncc.packages.viewholder.ContentHitCountBtnViewProvider;
import oncc.packages.viewholder.ContentHitCountProvider;
import oncc.packages.viewholder.ContentKeywordViewProvider;
import oncc.packages.viewholder.ContentMenuDataInterface;
import oncc.packages.viewholder.RelatedNewsNormalViewProvider;
import oncc.packages.viewholder.TopTenCommNewsProvider;
import oncc.packages.viewholder.TopTenNewsNormalProvider;
import oncc.packages.viewholder.bean.ContentDetail;
import oncc.packages.viewholder.bean.ContentEmojiViewProvider;
import oncc.packages.viewholder.bean.ContentHeader;
import oncc.packages.viewholder.bean.ContentLREC;
import oncc.packages.viewholder.bean.ContentVideo;

public class ContentListFragment_revamp extends BaseContentListFragment implements RelatedNewsNormalViewProvider.RelatedNewsItemClickInterface,
		TopTenNewsNormalProvider.TopTenNewsItemClickInterface,
		TopTenCommNewsProvider.TopTenCommItemClickInterface,
		ContentHeaderViewProvider2.OnNightClickListener,
		ContentEmojiViewProvider.OnEmojiItemClickInterface,
		NightModeFragmentManager.NightModeFragmentInterface,
		ContentHitCountProvider.ItemClickListener,
		ContentHitCountBtnViewProvider.HitCountBtnListener,
		ContentClubEarnPointsProvider.OnClickListener,
		ContentKeywordViewProvider.OnClickListener,
		ContentTaboolaNewViewProvider.TaboolaClickListener, TranspageObserver, ContentMenuDataInterface {

	private boolean isDataComplete = false;
	private MultiTypeAdapter adapter = null;
	private Items mItems = null;
	private ContentPageViaType contentPageViaType;

	private ContentData newsContent = null;
	private String pid = null;

	private ArrayList<LRECBannerController> lrecControllerList = new ArrayList<>();
	private LRECBundle lrecBundle;

	private String[] cmsAdStartIndicators = null;
	private int cmsAdStartIndicatorCount = 0;

	private boolean allowTextAdFromAdServer = false;
	private OpenXAD preLoadedTextAdObj;

	private String hitcountListSection = "";
	boolean isOverrideUrchin;

	/**
	 * Only the first ContentVideo whose id matches is refreshed. An empty id or no match changes
	 * nothing.
	 */
	void notifyAdapter(String currentPlayVideo){
		if(adapter!=null && AppUtils.isValidList(mItems) && !TextUtils.isEmpty(currentPlayVideo)){
			int index = -1;
			for(int i = 0 ; i < mItems.size() ; i++){
				if(mItems.get(i)!=null && mItems.get(i) instanceof ContentVideo){
					ContentVideo cv = (ContentVideo) mItems.get(i);
					if(!TextUtils.isEmpty(cv.getVideoId()) && cv.getVideoId().equals(currentPlayVideo)){
						index = i;
						break;
					}
				}
			}
			if(index!=-1){
				adapter.notifyItemChanged(index);
			}
		}
	}

	/**
	 * This only updates the header model. updateContentHeader must be called for the change to
	 * appear on screen.
	 */
	void setContentHeaderViewCount(){
		if(AppUtils.isValidList(mItems) && newsContent!=null){
			try{
				int hasContentHeader = indexOfItems(ContentHeader.class);
				if(hasContentHeader!=-1){
					((ContentHeader)mItems.get(hasContentHeader)).setViewCount(newsContent.getViewCount());
				}
			}catch(Exception e){
			}
		}
	}

	void updateContentHeader(){
		if(adapter!=null){
			try{
				int hasContentHeader = indexOfItems(ContentHeader.class);
				if(hasContentHeader!=-1){
					adapter.notifyItemChanged(hasContentHeader);
				}
			}catch(Exception e){
			}
		}
	}

	/**
	 * Returns the index of the first item of the given type, or -1 for an empty list, no match or
	 * any exception.
	 */
	int indexOfItems(Class<?> zone_class){
		int result = -1;
		if(!AppUtils.isValidList(mItems)){
			return result;
		}
		try{
			for(int i = 0 ; i < mItems.size() ; i++){
				if(zone_class.isInstance(mItems.get(i))){
					result = i;
					break;
				}
			}

		}catch(Exception e){
		}
		return result;
	}

	@Override
	protected void loadMoreCallBack() {

	}

	void logShare(){
		try{
			if(getActivity()!=null && newsContent!=null) {
				String ga_urchin_content = "";
				String ga_urchin_tag = "";

				//判斷是否由推播進入
				Bundle bundle = getActivity().getIntent()!=null ? getActivity().getIntent().getExtras() : null;
				boolean isPush = false;
				// The article counts as opened from a push if a pid is set or the activity intent
				// has "frompush" set to true.
				isPush = pid!=null && !pid.isEmpty() ? true : false;
				if(!isPush && bundle!=null && bundle.getBoolean("frompush",false)){
					isPush = true;
				}

				//讀取實際文章section
				String section = newsContent.getSection()!=null ? newsContent.getSection().replace(",","") : "default";
				//讀取hitcout section
				String hitcountSection = AppUtils.nullToEmpty(hitcountListSection);

				//======GA screen data ==========
				String ga_screenName = "";

				if(isPush){
					//google analytics 推播資料處理
					ga_urchin_tag = "/push_notification/" + PushNamePair.getName(section, 0) + "/share";
					ga_urchin_content = PushNamePair.getName(section, 1) + "_內文";
					ga_screenName = "Push Notification " + PushNamePair.getName(section, 2) + " Share";
					//google analytics 推播資料處理end
				}else{
					//===google analytics 一般資料處理===
					ga_urchin_tag = AppUtils.nullToEmpty(getMenuData().urchin_tag) + "/share";
					// isOverrideUrchin forces the general urchin_content even when a
					// content-specific value exists.
					ga_urchin_content = (!TextUtils.isEmpty(getMenuData().urchin_content_for_content) && !isOverrideUrchin ? AppUtils.nullToEmpty(getMenuData().urchin_content_for_content) : AppUtils.nullToEmpty(getMenuData().urchin_content))+"_內文";
					ga_screenName = AppUtils.nullToEmpty(getMenuData().ga_screenName) + " Share";

					//根據頁面類型調整資料
					if(hitcountSection.equalsIgnoreCase("newsCollection") || hitcountSection.equalsIgnoreCase("all")){
						//newsCollection , all 會按照所屬文章的section
						ga_urchin_content = HitcountListGaPair.getName(section, 1, "") + "_內文";
					}else if(!TextUtils.isEmpty(hitcountSection)){
						//hitcount 資料有則為從排行榜進入
						ga_urchin_tag = AppUtils.nullToEmpty(getMenuData().urchin_tag) + "/" + HitcountListGaPair.getName(hitcountListSection, 0, "") + "/share";
						ga_urchin_content = HitcountListGaPair.getName(section, 1, "") + "_內文";
						ga_screenName = HitcountListGaPair.getName(hitcountListSection, 2, "") + "_" + AppUtils.nullToEmpty(getMenuData().ga_screenName) + " Share";

					}

					// This runs after the hitcount branch, so a push-featured label is always
					// replaced by the push name of the article's section.
					ga_urchin_content = AppUtils.nullToEmpty(ga_urchin_content).contains("推播精選") ? PushNamePair.getName(section, 1) + "_內文" : ga_urchin_content;

					//===google analytics 一般資料處理end===
					//===google analytics 全文檢索資料處理===
					if(contentPageViaType!=null){
						// Full-search values are applied last and override everything set above
						// for non-push opens.
						if(contentPageViaType.isViaFullSearch()){
							//關鍵字搜尋
							ga_urchin_tag = String.format(contentPageViaType.isViaFullSearchHotKeyword() ? "/search/%s/hot_keyword" : "/search/%s/search_keyword",
									"oncc") + "/share";
							ga_urchin_content =  FullSearchSectionCodeMap.getUrchinContent(section) + "_內文";
							ga_screenName = String.format(contentPageViaType.isViaFullSearchHotKeyword() ? "Search %s Hot Keyword" : "Search %s Search Keyword",
									"Oncc")+ " Share";
						}else if(contentPageViaType.isViaFullSearchContent()){
							//全文檢索
							ga_urchin_tag = FullSearchSectionCodeMap.getUrchinTag(section) + "/share";
							ga_urchin_content = FullSearchSectionCodeMap.getUrchinContent(section) + "_內文";
							ga_screenName = FullSearchSectionCodeMap.getGaScreenName(section) + " Share";
						}
					}
					//===google analytics 全文檢索資料處理end===

				}
				//================================
				GaHandler.gaLogWithScreenName(getActivity(), ga_screenName, ga_urchin_tag, ga_urchin_content,
						"分享", "Finish loading", newsContent.getArticleId(), newsContent.getTitle());
			}
		}catch(Exception e){
		}
	}

	public String intentOverrideGAScreenName;
	public String intentOverrideUrchinTag;
	public String intentOverrideUrchinContent;

	void setBundleOverrideUrchinGA(Bundle bundle) {
		if (bundle == null) return;
		// These keys must match the ones the receiving screen reads. Null fields are stored as
		// null.
		bundle.putString("INTENT_OVERRIDE_GA_SCREEN_NAME", intentOverrideGAScreenName);
		bundle.putString("INTENT_OVERRIDE_URCHIN_TAG", intentOverrideUrchinTag);
		bundle.putString("INTENT_OVERRIDE_URCHIN_CONTENT", intentOverrideUrchinContent);
	}

	void setIntentOverrideUrchinGA(Intent intent) {
		if (intent == null) return;
		intent.putExtra("INTENT_OVERRIDE_GA_SCREEN_NAME", intentOverrideGAScreenName);
		intent.putExtra("INTENT_OVERRIDE_URCHIN_TAG", intentOverrideUrchinTag);
		intent.putExtra("INTENT_OVERRIDE_URCHIN_CONTENT", intentOverrideUrchinContent);
	}

	String getContentUrl() {
		try {
			if (newsContent != null && newsContent.isContentFilter()) return "";
			// Content-filtered articles get an empty URL. A null newsContent or domain listener
			// also ends in the catch and yields "".
			return this.getDomainListener().getContentDomain() + "hk/bkn" + this.newsContent.getLink();
		}catch (Exception e) {
			return "";
		}
	}

	private AdConfig getAdConfig() {
		if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getAdConfig() == null) return null;
		return BasicConfigIns.getConfig().getAdConfig();
	}

	private void addArrayContentLrec(String id, int defIndex, boolean isCmsTextAd){
		if (getAdConfig() == null) return;

		int firstOffset = getAdConfig().getContentListLrecInsertOffset();
		// A negative configured offset is treated as zero. With zero, the inner walk never runs
		// and every banner is inserted at the same index, each one pushing the previous one down.
		int offset = Math.max(0, firstOffset);

		int lrecZoneCount = getAdConfig().getContentListLrecZoneList().length;
		// The loop condition allows i to equal mItems.size(), so a banner may be appended after
		// the last item. lrecZoneIndex caps the number of inserted banners at the configured zone
		// count. After each insertion, the next target is counted from the new banner's own index.
		for(int i = defIndex + offset, lrecZoneIndex = 0; i <= mItems.size() && lrecZoneIndex < lrecZoneCount; i = defIndex + offset, lrecZoneIndex++) {
			if (!isCmsTextAd) {
				// Empty, null-content and subtitle paragraphs do not count toward the offset. Each
				// one moves the target one step further, and the bound min(i, size) is re-read on
				// every pass, so the walk covers the extra items. Example: defIndex 2, offset 3
				// gives i 5; if item 4 is a subtitle, i becomes 6 and item 5 is also checked.
				for(defIndex++; defIndex < Math.min(i,mItems.size()); defIndex++) {
					if (mItems.get(defIndex) instanceof ContentDetail) {
						ContentDetail mDetail = (ContentDetail) mItems.get(defIndex);
						if ((mDetail != null && (mDetail.getContent() == null || (mDetail.getContent() != null && mDetail.getContent().trim().isEmpty()))) || (mDetail!=null && mDetail.isSubTitle())) {
							//i的關係為:後面index要往前推
							i++;
						}
					}
				}
			}else {
				if (cmsAdStartIndicators != null && cmsAdStartIndicators.length > 0 && cmsAdStartIndicatorCount > 0) {
					for(defIndex++; defIndex < Math.min(i,mItems.size()); defIndex++) {
						if (mItems.get(defIndex) instanceof  ContentDetail) {
							ContentDetail mDetail = (ContentDetail) mItems.get(defIndex);
							if (mDetail != null && mDetail.getContent()!=null) {
								// In CMS text-ad mode, reaching the paragraph where the CMS text
								// ad starts stops all further banner insertion. Without start
								// indicators there is no skipping at all.
								if (AppUtils.isCmsTextAdStartParagraph(mDetail.getContent(), cmsAdStartIndicators, cmsAdStartIndicatorCount)) return;
							}
							if ((mDetail != null && (mDetail.getContent() == null || (mDetail.getContent() != null && mDetail.getContent().trim().isEmpty()))) || (mDetail!=null && mDetail.isSubTitle())) {
								//i的關係為:後面index要往前推
								i++;
							}
						}
					}
				}
			}
			defIndex = i;

			// The walk can push the target past the end of the list; in that case the remaining
			// zones get no banner.
			if (defIndex > mItems.size()) {
				return;
			}

			LRECBannerController lrecBanner = createLrecController();
			if (lrecBanner == null) return;
			lrecControllerList.add(lrecBanner);
			// Controllers are added in insertion order. loadAllLrecBanner pairs controller i with
			// zone entry i, so this order decides which zone each banner loads.
			mItems.add(defIndex, new ContentLREC(id, lrecBanner.getRootView()));
		}
	}

	private LRECBannerController createLrecController(){
		// Returns null when detached from an activity, which makes addArrayContentLrec stop
		// inserting.
		if(getActivity()!=null){
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.content_lrec, (ViewGroup) getView(), false);
			return new LRECBannerController(view, getLrecBundle().adPosKey, getLrecBundle().articleId, getLrecBundle().createTime);
		}
		return null;
	}

	private boolean isFromKeywordArticle = false;
	private LRECBundle getLrecBundle() {
		// The bundle is built once from whatever newsContent holds at that moment and then reused.
		// releaseAllLrec clears it so the next call rebuilds it.
		if (lrecBundle != null) return lrecBundle;
		String keyword = "";
		String articleId = ((newsContent!=null && newsContent.getArticleId()!=null) ? newsContent.getArticleId() : "");
		String createTime = (newsContent!=null && newsContent.getVcreateTime()!=null) ? newsContent.getVcreateTime() : "";
		String keywordArticleKeywords = getArguments() != null ? getArguments().getString("keywords", "") : "";
		String adPosKey = "";
		if (getArguments() != null) {
			// A "zoneB" argument forces the "push" position key. Without arguments the key stays
			// empty, even if menu data exists.
			if (getArguments().containsKey("zoneB")) {
				adPosKey = "push";
			}else {
				if (getMenuData() != null) adPosKey = getMenuData().frag_adPosKey;
			}
		}

		String fragType = isFromKeywordArticle ? "keyword-article" : "content";
		keyword = AppUtils.getKeywordToAd(newsContent, keywordArticleKeywords);

		lrecBundle = new LRECBundle(keyword, articleId, createTime, adPosKey, fragType);
		return lrecBundle;
	}

	private void loadAllLrecBanner() {
		if (getAdConfig() == null) return;

		ContentLrecZoneBundle[] arrays = getAdConfig().getContentListLrecZoneList();
		if (arrays == null || arrays.length < 1) return;

		for (int i = 0, size = arrays.length; i < size; i++) {
			// Zones without a controller (because insertion stopped early) or without a zone id
			// are skipped, but the index still advances so the pairing with lrecControllerList
			// stays aligned.
			if (i >= lrecControllerList.size() || lrecControllerList.get(i) == null || TextUtils.isEmpty(arrays[i].getZoneId())) continue;

			LRECBannerController lrecBanner = lrecControllerList.get(i);
			setLRECListener(lrecBanner);

			String failZoneId = arrays[i].getFailZoneId() == null ? "" : arrays[i].getFailZoneId();
			lrecBanner.setAdFailZone(failZoneId);
			if (!TextUtils.isEmpty(arrays[i].getAdmobKey())) lrecBanner.setAdmobAdUnit("/00000000/ca-mb-app-pub-0000000000000000-tag/" + arrays[i].getAdmobKey());
			lrecBanner.setContentUrl(getContentUrl());
			lrecBanner.setContentFilter(AppUtils.getContentFilterStr(newsContent));
			lrecBanner.setKeywords(getLrecBundle().keyword);
			lrecBanner.setAppendSource(getPushAppendSource());

			String fragType = isFromKeywordArticle ? "keyword-article" : "content";

			lrecBanner.startLoadOpxByArticleIdAndVCreateTime(fragType, arrays[i].getZoneId(), TextUtils.isEmpty(getLrecBundle().keyword) ? "" : getLrecBundle().keyword,
					TextUtils.isEmpty(getLrecBundle().articleId) ? "" : getLrecBundle().articleId,
					TextUtils.isEmpty(getLrecBundle().createTime) ? "" : getLrecBundle().createTime);
		}
	}

	private void releaseAllLrec() {
		for(LRECBannerController lrec : lrecControllerList) {
			if (lrec != null) {
				lrec.release();
			}
		}
		lrecControllerList.clear();
		lrecBundle = null;
	}

	private void clearAllLrecWebViewWithoutDestroy() {
		// Controllers stay in the list so they can be resumed. releaseAllLrec is the step that
		// drops them.
		for(LRECBannerController lrec : lrecControllerList) {
			if (lrec != null) {
				lrec.cleanWebViewWithoutDestroy();
			}
		}
	}

	private void resumeAllLrec() {
		for(LRECBannerController lrec : lrecControllerList) {
			// Banners resume only while the page is visible to the user.
			if (lrec != null && isVisibleToUser) {
				lrec.resume();
			}
		}
	}

	//for text-ad
	private void startPreLoadTextAd() {
		if (!this.allowTextAdFromAdServer) return;
		String zone = newsContent == null ? "" : TextAdZoneGenerator.getInstance().getTextAdZoneByNewsSection(newsContent.getSection());
		String keyword = getLrecBundle().keyword;
		String articleId = getLrecBundle().articleId;
		String adPoskey = getLrecBundle().adPosKey;
		String fragType = getLrecBundle().fragType;

		ContentListTextAdPreLoadController textAdPreLoadController = new ContentListTextAdPreLoadController(fragType, zone, keyword, articleId, adPoskey, result -> {
			// A result that arrives after the data is complete is dropped, so the stored text ad
			// can no longer change at that point.
			if (result == null || isDataComplete) return;
			preLoadedTextAdObj = result;
		});
		textAdPreLoadController.setAppendSource(getPushAppendSource());
		textAdPreLoadController.fetch();
	}

	private boolean hasValidPreLoadedTextAd() {
		if (preLoadedTextAdObj == null || preLoadedTextAdObj.getAd() == null) return false;
		// A pre-loaded ad counts only if it carries a non-empty HTML template.
		return !TextUtils.isEmpty(preLoadedTextAdObj.getAd().getHtmltemplate());
	}

	/**
	 * 判斷資訊廣告的 source group
	 *
	 * @return source
	 */
	private String getPushAppendSource() {
		String source = "";
		try {
			if (getActivity() != null && getActivity() instanceof PushContentActivity) {
				String appendStr = getArguments().getString("keywords", "");
				// Keywords are wrapped in underscores, e.g. "abc" becomes "_abc_". The source is
				// empty outside PushContentActivity.
				if (!TextUtils.isEmpty(appendStr)) source = "_" + appendStr + "_";
			}
		}catch (Exception e) {
		}
		return source;
	}
}
