/*
 * Fetches ad descriptions from the ad server and hands them to subclasses through abstract hooks.
 * Each start method records the fragment type and zone, cancels any request in flight, and then
 * does one of two things. For zones such as msA through msJ it builds a local OpenXAD whose target
 * is the zone. Otherwise it builds a Retrofit call that carries device, font scale, language and
 * filter parameters. The XML reply is converted to JSON, parsed with Gson into OpenXAD and passed
 * to onDataComplete on the main thread. Only one request is held, in _subscription, so a new start
 * or a release cancels the previous request.
 */
package oncc.packages.custom_view.adController.ad_abstract;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.jsondata.opxXML.Ad;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_OpenX;
import oncc.packages.util.AppUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class OpxAdController {

	/**
	 * Set by every start method before anything else runs; getAdPosString receives these values to
	 * build the ad-position parameter.
	 */
	protected String _fragType;
	protected String _zone;
	/**
	 * Stored as given; it is read through getContentFilter each time a request is built, so it
	 * must be set before a start call to affect that request.
	 */
	protected String contentFilter;
	protected String contentUrl;
	protected String keywords;
	/**
	 * Appended after the language prefix in the article-based and text-ad requests, and sent as a
	 * separate parameter in the keyword-by-article request.
	 */
	protected String appendSource;

	/**
	 * The single pending request; each start replaces it, and cleanWebViewWithoutDestroy and
	 * release cancel it and set it to null.
	 */
	protected Subscription _subscription;

	public interface AdStateListener{
		void loadAdSuccess(OpenXAD openXAD);
		void loadAdError();
	}

	/**
	 * Subclasses map the fragment type and zone to the ad-position query value;
	 * startLoadOpxArticleTextAd also rewrites "_al_" into "_t_" in the result.
	 */
	public abstract String getAdPosString(String fragType, String zone);
	/**
	 * Runs on the main thread with the parsed ad, or with a local ad for ms zones; if it throws on
	 * a network path, the failure is logged and the request is cancelled.
	 */
	public abstract void onDataComplete(OpenXAD openXAD) throws Exception;
	/**
	 * Called only from startLoadOpxM18Stock, when the request fails or when onDataComplete throws.
	 */
	public abstract void onLoadAdError();

	/**
	 * Keyword fragment types go to the keyword endpoint, zones matching ms[A-J] resolve locally,
	 * and any other zone goes to the general endpoint; an exception thrown while the request is
	 * being built is swallowed, so no request is left running.
	 */
	public void startLoadOpx(final String fragType, String zone, final String _keyword){
		try{

			_fragType = fragType;
			_zone = zone;

			// Cancelling before the zone check means even a call with an empty zone stops the
			// previous request.
			cleanWebViewWithoutDestroy();

			// A null or empty zone ends here, and onDataComplete is never called.
			if(_zone == null || _zone.isEmpty()) return;
			// The comparison ignores case, so "Keyword-List" also takes this branch.
			if("keyword-list".equalsIgnoreCase(fragType) || "keyword-article".equalsIgnoreCase(fragType)) {

				String domain = AppConstant.AdValues.DOMAIN;

				String fontScale = String.format("%s", AppUtils.getSystemFontScale());
				CLog.d("font-scale", "fontScale > " + fontScale);

				// subscribeOn(io) keeps the network call off the UI thread, and
				// observeOn(mainThread) delivers onNext, and with it onDataComplete, on the main
				// thread.
				Observable observable = RetrofitManager.getRetrofit(domain).create(API_OpenX.class).getKeyWordAd(_zone, AppUtils.emptyToNull(_keyword), fontScale, "5.77a", getDeviceModel(), AppConstant.AdValues.ADVER, Build.VERSION.SDK_INT+"", getContentFilter()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
				_subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
					// On this path a request error calls no subclass hook; only
					// startLoadOpxM18Stock reports errors through onLoadAdError.
					@Override
					public void tryOnError(Throwable throwable) {

					}

					@Override
					public void onNext(String s) {
						// Conversion and parsing run outside the try below, so only failures from
						// onDataComplete or the target lookup reach its catch.
						XmlToJson xmlToJson = new XmlToJson.Builder(s).build();
                        String json = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson()).toString();
                        OpenXAD openXAD = new Gson().fromJson(json, OpenXAD.class);
						try{
							onDataComplete(openXAD);
                            // The target is read after onDataComplete has run, so an ad with no Ad
                            // element is logged as a failure and the request is cancelled even
                            // though the subclass already received it.
                            String target = openXAD.getAd().getTarget();
							CLog.d("opxCall", "success >> " + _zone + ", " + target + ", " + _keyword);
						}catch(Exception e){
							CLog.d("opxCall", "fail >> " + _zone + ", " + e.getMessage());
							cleanWebViewWithoutDestroy();
						}
					}

					@Override
					public void onCompleted() {

					}
				});
				// Keyword fragment types return here and never reach the ms-zone shortcut.
				return;
			}

			// String.matches tests the whole string, so "msC" matches while "msK" and "msAB" do
			// not; no request is made and the synthetic ad's target is the zone itself.
			if(_zone.matches("ms[A-J]")){
				OpenXAD openXAD = new OpenXAD();
				openXAD.setAd(new Ad());
				openXAD.getAd().setTarget(zone);
				try{
					onDataComplete(openXAD);
				}catch(Exception e){
					// A failure from the local ad is only printed; the request was already
					// cancelled above.
					e.printStackTrace();
				}
				return;
			}

			String domain = AppConstant.AdValues.DOMAIN;

			String adver = AppConstant.AdValues.ADVER;
			// Declared final so the callback can log the same position value that was sent.
			final String param_adPosition = getAdPosString(_fragType, _zone);
			// Unlike the other paths, this one reads Build.MODEL directly rather than through
			// getDeviceModel.
			String deviceModel = Build.MODEL;
			String versionCode = Build.VERSION.SDK_INT+"";

			String fontScale = String.format("%s", AppUtils.getSystemFontScale());
			// Nothing is appended after the suffix here, whereas the article-based paths append
			// appendSource.
			String lang = AppConstant.AdValues.language() + "_an_oncc_4_";
			String oppListSpdTimeStamp = App.getInstance().getTimeStamp();

			Observable observable = RetrofitManager.getRetrofit(domain).create(API_OpenX.class).getAOpenXAd(_zone, adver, param_adPosition, deviceModel, versionCode, fontScale, lang, oppListSpdTimeStamp, "5.77a", AppUtils.emptyToNull(_keyword), getContentFilter()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
			_subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
				@Override
				public void tryOnError(Throwable throwable) {

				}

				@Override
				public void onNext(String s) {
					XmlToJson xmlToJson = new XmlToJson.Builder(s).build();
                    String json = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson()).toString();
                    OpenXAD openXAD = new Gson().fromJson(json, OpenXAD.class);
					try{
                        onDataComplete(openXAD);
                        String target = openXAD.getAd().getTarget();
						CLog.d("opxCall", "success >> " + _zone + ", " + target + ", " + param_adPosition);
					}catch(Exception e){
						CLog.d("opxCall", "fail >> " + _zone + ", " + e.getMessage());
						cleanWebViewWithoutDestroy();
					}
				}

				@Override
				public void onCompleted() {

				}
			});

		}catch(Exception e){}
	}

	/**
	 * Works like startLoadOpx but also sends the article id, its creation time and appendSource.
	 */
	public void startLoadOpxByArticleIdAndVCreateTime(String fragType, String zone, final String _keyword, String articleId, String vCreateTime){

		try{

			_fragType = fragType;
			_zone = zone;

			cleanWebViewWithoutDestroy();

			// For keyword types the zone is checked inside this branch; for other types the ms
			// check below runs first.
			if("keyword-list".equalsIgnoreCase(fragType) || "keyword-article".equalsIgnoreCase(fragType)){

				if(_zone == null || _zone.isEmpty()){
					cleanWebViewWithoutDestroy();
					return;
				}

				String domain = AppConstant.AdValues.DOMAIN;

				String fontScale = String.format("%s", AppUtils.getSystemFontScale());
				CLog.d("font-scale", "fontScale > " + fontScale);

				// appendSource is passed as its own nullable parameter here rather than being
				// joined to the language.
				Observable observable = RetrofitManager.getRetrofit(domain).create(API_OpenX.class).getKeyWordAdByArticleIdAndVCreateTime(_zone, AppUtils.emptyToNull(_keyword), articleId, vCreateTime, fontScale, "5.77a", getDeviceModel(), AppConstant.AdValues.ADVER, Build.VERSION.SDK_INT+"", getContentFilter(), AppUtils.emptyToNull(appendSource)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
				_subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
					@Override
					public void tryOnError(Throwable throwable) {

					}

					@Override
					public void onNext(String s) {
						XmlToJson xmlToJson = new XmlToJson.Builder(s).build();
                        String json = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson()).toString();
                        OpenXAD openXAD = new Gson().fromJson(json, OpenXAD.class);
						try{
							onDataComplete(openXAD);
                            String target = openXAD.getAd().getTarget();
							CLog.d("opxCall", "success >> " + _zone + ", " + target + ", " + _keyword);
						}catch(Exception e){
							CLog.d("opxCall", "fail >> " + _zone + ", " + e.getMessage());
							cleanWebViewWithoutDestroy();
						}
					}

					@Override
					public void onCompleted() {

					}
				});
				return;
			}

			// Because this check comes before the null check, a null zone throws here and the
			// outer catch ends the call quietly; an empty zone does not match and falls through to
			// the check below.
			if(_zone.matches("ms[A-J]")){
				OpenXAD openXAD = new OpenXAD();
				openXAD.setAd(new Ad());
				openXAD.getAd().setTarget(zone);
				try{
					onDataComplete(openXAD);
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}

			if(_zone == null || _zone.isEmpty()){
				cleanWebViewWithoutDestroy();
				return;
			}

			String domain = AppConstant.AdValues.DOMAIN;

			String lang = AppConstant.AdValues.language();
			String adver = AppConstant.AdValues.ADVER;

			String versionCode = Build.VERSION.SDK_INT+"";
			String adPosition = getAdPosString(_fragType, _zone);
			String fontScale = String.format("%s", AppUtils.getSystemFontScale());
			CLog.d("font-scale", "fontScale > " + fontScale);

			String oppListSpdTimeStamp = App.getInstance().getTimeStamp();
			String appVersion = "5.77a";
			String deviceModel = getDeviceModel();

			// The language parameter ends in "_an_oncc_4_" when appendSource is null, and in
			// "_an_oncc_4_abc" when appendSource is "abc".
			Observable observable = RetrofitManager.getRetrofit(domain).create(API_OpenX.class).getAOpenXAdByArticleIdAndVCreateTime(_zone, lang + "_an_oncc_4_" + AppUtils.nullToEmpty(appendSource), adver, adPosition, versionCode, oppListSpdTimeStamp, articleId, vCreateTime, fontScale, appVersion, deviceModel, AppUtils.emptyToNull(_keyword), getContentFilter()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
			_subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
				@Override
				public void tryOnError(Throwable throwable) {

				}

				@Override
				public void onNext(String s) {
					XmlToJson xmlToJson = new XmlToJson.Builder(s).build();
                    String json = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson()).toString();
                    OpenXAD openXAD = new Gson().fromJson(json, OpenXAD.class);
					try{
						onDataComplete(openXAD);
                        String target = openXAD.getAd().getTarget();
						CLog.d("opxCall", "success >> " + _zone + ", " + target + ", " + adPosition);
					}catch(Exception e){
						CLog.d("opxCall", "fail >> " + _zone + ", " + e.getMessage());
						cleanWebViewWithoutDestroy();
					}
				}

				@Override
				public void onCompleted() {

				}
			});

		}catch(Exception e){}
	}

	/**
	 * Loads a stock-zone ad with no keyword, ad position or content filter; it is the only start
	 * method whose error paths reach onLoadAdError.
	 */
	public void startLoadOpxM18Stock(String fragType, String zone){
		try{

			_fragType = fragType;
			_zone = zone;

			cleanWebViewWithoutDestroy();

			// As in the article-based method, a null zone throws here and is swallowed by the
			// outer catch.
			if(_zone.matches("ms[A-J]")){
				OpenXAD openXAD = new OpenXAD();
				openXAD.setAd(new Ad());
				openXAD.getAd().setTarget(zone);
				try{
					onDataComplete(openXAD);
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}

			if(_zone == null || _zone.isEmpty()){
				cleanWebViewWithoutDestroy();
				return;
			}

			String domain = AppConstant.AdValues.DOMAIN;

			String lang = AppConstant.AdValues.language();
			String adver = AppConstant.AdValues.ADVER;
			String versionCode = Build.VERSION.SDK_INT+"";

			String fontScale = String.format("%s", AppUtils.getSystemFontScale());
			CLog.d("font-scale", "fontScale > " + fontScale);
			String appVersion = "5.77a";
			String oppListSpdTimeStamp = App.getInstance().getTimeStamp();
			String deviceModel = getDeviceModel();

			// The language suffix ends in a fixed "_an_oncc_4__", with no appendSource added.
			Observable observable = RetrofitManager.getRetrofit(domain).create(API_OpenX.class).getAOpenXAdByM18Stock(_zone, lang + "_an_oncc_4__", adver, versionCode, oppListSpdTimeStamp, fontScale, appVersion, deviceModel).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
			_subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
				@Override
				public void tryOnError(Throwable throwable) {
					// A network failure is reported to the subclass; if that report itself throws,
					// the request is cancelled instead.
					try{
						onLoadAdError();
					}catch(Exception e){
						cleanWebViewWithoutDestroy();
					}
				}

				@Override
				public void onNext(String s) {
					XmlToJson xmlToJson = new XmlToJson.Builder(s).build();
                    // The reply is turned into a string directly and skips the
                    // AppUtils.getNoEmptyStringJSONObject pass that the other paths apply before
                    // Gson.
                    String json = xmlToJson.toString();
                    OpenXAD openXAD = new Gson().fromJson(json, OpenXAD.class);
					try{
						onDataComplete(openXAD);
                        String target = openXAD.getAd().getTarget();
						CLog.d("opxCall", "success >> " + _zone + ", " + target);
					}catch(Exception e){
						CLog.d("opxCall", "fail >> " + _zone + ", " + e.getMessage());
						// onLoadAdError runs before the cancel, so if it throws, the cancel is
						// skipped and the exception leaves onNext.
						onLoadAdError();
						cleanWebViewWithoutDestroy();
					}
				}

				@Override
				public void onCompleted() {

				}
			});

		}catch(Exception e){}
	}

	/**
	 * Requests the text ad for an article; a missing zone or article id ends the call quietly
	 * after the previous request has been cancelled.
	 */
	public void startLoadOpxArticleTextAd(String fragType, String zone, String articleId, String _keyword){
		try{

			_fragType = fragType;
			_zone = zone;

			cleanWebViewWithoutDestroy();

			if(_zone == null || _zone.isEmpty()) return;
			if(articleId == null || articleId.isEmpty()) return;

			// The position is computed before the ms check, so a null result from getAdPosString
			// throws here and even ms zones never reach onDataComplete; "x_al_1" becomes "x_t_1".
			String adPosition = getAdPosString(fragType, zone);
			adPosition = adPosition.replace("_al_", "_t_");
			String adver = AppConstant.AdValues.ADVER;
			String lang = AppConstant.AdValues.language() + "_an_oncc_4_" + AppUtils.nullToEmpty(appendSource);
			String versionCode = Build.VERSION.SDK_INT+"";
			String fontScale = String.format("%s", AppUtils.getSystemFontScale());
			String oppListSpdTimeStamp = App.getInstance().getTimeStamp();
			String appVersion = "5.77a";
			String deviceModel = getDeviceModel();

			String domain = AppConstant.AdValues.DOMAIN;
			if(zone.matches("ms[A-J]")){
				OpenXAD openXAD = new OpenXAD();
				openXAD.setAd(new Ad());
				openXAD.getAd().setTarget(zone);
				try{
					onDataComplete(openXAD);
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}

			// Keywords are sent only for keyword fragment types with a non-empty keyword;
			// otherwise "" is turned into null by emptyToNull. This local hides the keywords
			// field.
			String keywords = (("keyword-list".equalsIgnoreCase(fragType) || "keyword-article".equalsIgnoreCase(fragType)) && _keyword != null && !_keyword.isEmpty()) ? _keyword : "";

			Observable observable = RetrofitManager.getRetrofit(domain).create(API_OpenX.class).getArticleTextAd(zone, adPosition, articleId, "", AppUtils.emptyToNull(keywords), adver, lang, versionCode, fontScale, oppListSpdTimeStamp, appVersion, deviceModel, getContentFilter()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
			_subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
				@Override
				public void tryOnError(Throwable throwable) {

				}

				@Override
				public void onNext(String s) {
					XmlToJson xmlToJson = new XmlToJson.Builder(s).build();
                    String json = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson()).toString();
                    OpenXAD openXAD = new Gson().fromJson(json, OpenXAD.class);
					try{
						onDataComplete(openXAD);
                        String target = openXAD.getAd().getTarget();
						CLog.d("opxCall", "success >> " + _zone + ", " + target + ", " + _keyword);
					}catch(Exception e){
						CLog.d("opxCall", "fail >> " + _zone + ", " + e.getMessage());
						cleanWebViewWithoutDestroy();
					}
				}

				@Override
				public void onCompleted() {

				}
			});

		}catch(Exception e){}
	}

	/**
	 * Despite its name, this touches no WebView: it only cancels the pending request and clears
	 * the reference, so repeated calls do nothing.
	 */
	public void cleanWebViewWithoutDestroy(){
		if(_subscription != null){
			_subscription.unsubscribe();
			_subscription = null;
		}
	}

	/**
	 * Has the same effect as cleanWebViewWithoutDestroy.
	 */
	public void release(){
		if(_subscription != null){
			_subscription.unsubscribe();
			_subscription = null;
		}
	}

	/**
	 * Returns Build.MODEL, or "" when that is null or empty, so callers never get null.
	 */
	private String getDeviceModel(){
		String deviceModel = "";
		if(!TextUtils.isEmpty(Build.MODEL)){
			deviceModel = Build.MODEL;
		}
		return deviceModel;
	}

	public void setContentFilter(String contentFilter){
		this.contentFilter = contentFilter;
	}

	/**
	 * Passes the stored filter through AppUtils.emptyToNull before it is sent with a request.
	 */
	public String getContentFilter(){
		return AppUtils.emptyToNull(contentFilter);
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * Read when the article-based and text-ad requests are built, so it must be set before those
	 * start calls.
	 */
	public void setAppendSource(String appendSource){
		this.appendSource = appendSource;
	}
}
