/*
 * Enumerates seven breaking-news sections, each pairing an index with the path strings sent for
 * its list view and its detail view. UrchinFactory.getBrkNewsValue maps indices 0 to 6 onto these
 * constants, and Urchin reads the chosen path.
 */
package com.news.on.utils.urchin;

public enum BreakingNewsSection {
	LOC(0, UrchinStrings.BRKNEWS_LIST_LOC
			, UrchinStrings.BRKNEWS_DETAIL_LOC),
	FIN(1, UrchinStrings.BRKNEWS_LIST_FIN
			, UrchinStrings.BRKNEWS_DETAIL_FIN),
	ENT(2, UrchinStrings.BRKNEWS_LIST_ENT
			, UrchinStrings.BRKNEWS_DETAIL_ENT),
	SPT(3, UrchinStrings.BRKNEWS_LIST_SPT
			, UrchinStrings.BRKNEWS_DETAIL_SPT),
	INT(4, UrchinStrings.BRKNEWS_LIST_INT
			, UrchinStrings.BRKNEWS_DETAIL_INT),
	CHI(5, UrchinStrings.BRKNEWS_LIST_CHI
			, UrchinStrings.BRKNEWS_DETAIL_CHI),
	WEA(6, UrchinStrings.BRKNEWS_LIST_WEA
			, UrchinStrings.BRKNEWS_DETAIL_WEA);

	/**
	 * These values match the positions hard-coded in UrchinFactory, which switches on literal
	 * numbers and never calls getIndex.
	 */
	private int index;
	private String listUrchinStr;
	private String detailsUrchinStr;

	BreakingNewsSection(int index, String listUrchinStr, String detailsUrchinStr) {
		this.index = index;
		this.listUrchinStr = listUrchinStr;
		this.detailsUrchinStr = detailsUrchinStr;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Each enum constant is one shared instance, so this setter and the ones below change the
	 * value for every caller in the process.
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
