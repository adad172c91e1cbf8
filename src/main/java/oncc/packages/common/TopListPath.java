/*
 * Resolves a static page id to the relative path of its top-list script, with the caller's
 * timestamp appended as a t query parameter.
 */
package oncc.packages.common;

import java.util.HashMap;
import java.util.Map;

public class TopListPath {
	private static Map<String, String> map;

	static {
		map = new HashMap<String, String>();
		map.put("952", "hk/bkn/js/totop_cnnews.js");
		map.put("912", "hk/bkn/js/totop_aeanews.js");
		map.put("972", "hk/bkn/js/totop_amenews.js");
		map.put("992", "hk/bkn/js/totop_intnews.js");
		map.put("822", "hk/bkn/js/totop_news.js");

		map.put("5011", "cn/bkn/js/totop_news.js");

		map.put("4011", "tw/bkn/js/totop_news.js");

		map.put("17011", "int/bkn/js/totop_news.js");

		map.put("1002", "rac/bkn/js/totop_news.js");

		map.put("842", "hk/bkn/js/totop_finance.js");

		map.put("862", "hk/bkn/js/totop_entertainment.js");

		map.put("882", "hk/bkn/js/totop_sport.js");

		map.put("982", "hk/bkn/js/totop_lifestyle.js");
	}

	/**
	 * Unknown ids, including null, fall back to the 822 entry. For example, getPath("5011", "99")
	 * gives "cn/bkn/js/totop_news.js?t=99", and getPath("123", "99") gives
	 * "hk/bkn/js/totop_news.js?t=99". The timestamp is appended as is, so a null one becomes
	 * "t=null".
	 */
	public static String getPath(String staticPageId, String timeStamp) {
		if(map.containsKey(staticPageId)){
			return map.get(staticPageId) + "?t=" + timeStamp;
		} else {
			return map.get("822") + "?t=" + timeStamp;
		}
	}
}
