/*
 * Appends a key=value pair to a URL, joining with "?" if it has none yet and "&" otherwise; null
 * or empty input yields "".
 */
package com.news.on.utils.general;

import java.util.Date;

public class UrlUtils {
	public static String addParams(String url, String key, String value){
		if(url != null && !url.equals("")){
			if(url.indexOf("?") != -1){
				url = url.concat("&"+key+"="+value);
			} else {
				url = url.concat("?"+key+"="+value);
			}
			return url;
		}else{
			return "";
		}
	}
	
	public static String addTimestamp(String url){
		// Adds t set to the current epoch milliseconds, e.g. "a.html" becomes "a.html?t=<millis>".
		return addParams(url, "t", String.valueOf(new Date().getTime()));
	}
}
