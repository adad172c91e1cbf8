/*
 * Lists six sections with indices 0 to 5, each pairing its list and detail path strings.
 * UrchinFactory.getOdnValue turns an index into a constant, and Urchin.takeOdnListLog or
 * takeOdnDetailLog sends the matching path.
 */
package com.news.on.utils.urchin;

public enum OdnSection {
	NEWS(0, UrchinStrings.ODN_LIST_NEWS
			, UrchinStrings.ODN_DETAIL_NEWS),
	CHI(1, UrchinStrings.ODN_LIST_CHI
			, UrchinStrings.ODN_DETAIL_CHI),
	FIN(2, UrchinStrings.ODN_LIST_FIN
			, UrchinStrings.ODN_DETAIL_FIN),
	ENT(3, UrchinStrings.ODN_LIST_ENT
			, UrchinStrings.ODN_DETAIL_ENT),
	FEA(4, UrchinStrings.ODN_LIST_FEA
			, UrchinStrings.ODN_DETAIL_FEA),
	SPT(5, UrchinStrings.ODN_LIST_SPT
			, UrchinStrings.ODN_DETAIL_SPT);

	/**
	 * The order NEWS, CHI, FIN, ENT, FEA, SPT has to stay in step with the switch in getOdnValue,
	 * which never reads this field.
	 */
	private int index;
	private String listUrchinStr;
	private String detailsUrchinStr;

	OdnSection(int index, String listUrchinStr, String detailsUrchinStr) {
		this.index = index;
		this.listUrchinStr = listUrchinStr;
		this.detailsUrchinStr = detailsUrchinStr;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Setters change the shared constant for every user.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public String getListUrchinStr() {
		return listUrchinStr;
	}

	public void setListUrchinStr(String listUrchinStr) {
		this.listUrchinStr = listUrchinStr;
	}

	public String getDetailsUrchinStr() {
		return detailsUrchinStr;
	}

	public void setDetailsUrchinStr(String detailsUrchinStr) {
		this.detailsUrchinStr = detailsUrchinStr;
	}
}
