/*
 * Reports a visited screen by loading a counter URL into a WebView. Each indexed method turns an
 * integer into a section enum through UrchinFactory, picks that section's list or detail path
 * string and hands it to addParamNLoadUrl. takeLog skips the lookup and sends a raw path.
 * addParamNLoadUrl appends the path as para1 and a millisecond timestamp as t to urchinUrl, hides
 * the WebView and loads the result. An unknown index logs an error and sends nothing.
 */
package com.news.on.utils.urchin;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.news.on.utils.general.UrlUtils;

public class Urchin {
	public static final String TAG_URCHIN = "urchin";
	/**
	 * This URL already holds "?", so added params join with "&", e.g.
	 * "...?para2=APONCC&para1=/tsn_list_tsnnews&t=<millis>". Keep it equal to
	 * UrchinStrings.URCHIN_URL.
	 */
	public static final String urchinUrl = "http://203.0.113.10/utm/counter.html?para2=APONCC";
	
	public static final int LIST = 0;
	public static final int DETAIL = 1;
	
	//====static log====
	public static void takeLog(String section, WebView wv){
		// A null WebView skips both the log line and the request, whereas the indexed methods
		// still build and log the URL.
		if(wv != null){
			Log.i(Urchin.TAG_URCHIN, section);
			addParamNLoadUrl(section, wv);
		}
	}
	
	//====brk news====
	public static void takeBrkNewsListLog(int index, WebView wv){
		Log.i(Urchin.TAG_URCHIN, String.valueOf(index));
		BreakingNewsSection bns = UrchinFactory.getBrkNewsValue(index);
		// Indices outside the enum's range come back null from UrchinFactory, e.g. 7 for breaking
		// news.
		if (bns != null) {
			String para1 = bns.getListUrchinStr();
			Log.i(Urchin.TAG_URCHIN, para1);

			addParamNLoadUrl(para1, wv);
		} else {
			Log.e(Urchin.TAG_URCHIN, "BreakingNewsSection is null");
		}
	}

	public static void takeBrkNewsDetailLog(int index, WebView wv){
		Log.i(Urchin.TAG_URCHIN, String.valueOf(index));
		BreakingNewsSection bns = UrchinFactory.getBrkNewsValue(index);
		// The lookup is the same as in the list method; only the detail path is read.
		if (bns != null) {
			String para1 = bns.getDetailsUrchinStr();
			Log.i(Urchin.TAG_URCHIN, para1);

			addParamNLoadUrl(para1, wv);
		} else {
			Log.e(Urchin.TAG_URCHIN, "BreakingNewsSection is null");
		}
	}

	//==== odn ====
	public static void takeOdnListLog(int index, WebView wv){
		Log.i(Urchin.TAG_URCHIN, String.valueOf(index));
		OdnSection os = UrchinFactory.getOdnValue(index);
		if (os != null) {
			String para1 = os.getListUrchinStr();
			Log.i(Urchin.TAG_URCHIN, para1);

			addParamNLoadUrl(para1, wv);
		} else {
			Log.e(Urchin.TAG_URCHIN, "OdnSection is null");
		}
	}

	public static void takeOdnDetailLog(int index, WebView wv){
		Log.i(Urchin.TAG_URCHIN, String.valueOf(index));
		OdnSection os = UrchinFactory.getOdnValue(index);
		if (os != null) {
			String para1 = os.getDetailsUrchinStr();
			Log.i(Urchin.TAG_URCHIN, para1);

			addParamNLoadUrl(para1, wv);
		} else {
			Log.e(Urchin.TAG_URCHIN, "OdnSection is null");
		}
	}

	//==== tsn ====
	public static void takeTsnListLog(int index, WebView wv){
		Log.i(Urchin.TAG_URCHIN, String.valueOf(index));
		TsnSection ts = UrchinFactory.getTsnValue(index);
		if (ts != null) {
			String para1 = ts.getListUrchinStr();
			Log.i(Urchin.TAG_URCHIN, para1);

			addParamNLoadUrl(para1, wv);
		} else {
			Log.e(Urchin.TAG_URCHIN, "TsnSection is null");
		}
	}

	public static void takeTsnDetailLog(int index, WebView wv){
		Log.i(Urchin.TAG_URCHIN, String.valueOf(index));
		TsnSection ts = UrchinFactory.getTsnValue(index);
		if (ts != null) {
			String para1 = ts.getDetailsUrchinStr();
			Log.i(Urchin.TAG_URCHIN, para1);

			addParamNLoadUrl(para1, wv);
		} else {
			Log.e(Urchin.TAG_URCHIN, "TsnSection is null");
		}
	}
	
	public static void takeTvListLog(int index, WebView wv){
		Log.i(Urchin.TAG_URCHIN, String.valueOf(index));
		// TV has no detail variant; getTvValue accepts 0 to 4.
		TvSection tvs = UrchinFactory.getTvValue(index);
		if (tvs != null) {
			String para1 = tvs.getListUrchinStr();
			Log.i(Urchin.TAG_URCHIN, para1);

			addParamNLoadUrl(para1, wv);
		} else {
			Log.e(Urchin.TAG_URCHIN, "TvSection is null");
		}
	}
	
	//====private method====
	private static void addParamNLoadUrl(String section, WebView wv){
		try{
			String url = Urchin.urchinUrl;
			url = UrlUtils.addParams(url, "para1", section);
			url = UrlUtils.addTimestamp(url);
			if (wv != null) {
				// GONE keeps the counter page out of sight and takes up no layout space while it
				// loads.
				wv.setVisibility(View.GONE);
				wv.loadUrl(url);
			}
			Log.i(Urchin.TAG_URCHIN, url);
		} catch (Exception e) {
			Log.e(Urchin.TAG_URCHIN, e.toString(), e);
		}
	}
}
