/*
 * Serializable holder of a subsection's publication code, date, page id, page number and phone
 * value, all set once in the constructor. isNotShow is true only when phone is exactly "on",
 * compared case-sensitively.
 */
package oncc.packages.epaper.model;

import java.io.Serializable;

import oncc.packages.util.AppUtils;

public class SubsectionExtra implements Serializable {

	String pubCode;
	String pubDate;
	String p;
	String pageno;
	String phone;

	public SubsectionExtra(String pubCode, String pubDate, String p,
			String pageno, String phone) {
		super();
		this.pubCode = pubCode;
		this.pubDate = pubDate;
		this.p = p;
		this.pageno = pageno;
		this.phone = phone;
	}

	public String getPageId() {
		return p;
	}

	public String getPageno() {
		return pageno;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isNotShow() {
		return AppUtils.nullToEmpty(phone).equals("on");
	}

}
