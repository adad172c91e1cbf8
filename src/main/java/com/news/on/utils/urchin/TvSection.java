/*
 * Five sections, indices 0 to 4, each holding only a list path string; Urchin reads it through
 * takeTvListLog after UrchinFactory.getTvValue does the index lookup.
 */
package com.news.on.utils.urchin;

public enum TvSection {
	NEWS(0, UrchinStrings.TV_LIST_NEWS),
	FIN(1, UrchinStrings.TV_LIST_FIN),
	ENT(2, UrchinStrings.TV_LIST_ENT),
	LIFE(3, UrchinStrings.TV_LIST_LIFE),
	COMM(4, UrchinStrings.TV_LIST_COMM);

	private int index;
	private String listUrchinStr;

	TvSection(int index, String listUrchinStr) {
		this.index = index;
		this.listUrchinStr = listUrchinStr;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getListUrchinStr() {
		return listUrchinStr;
	}

	public void setListUrchinStr(String listUrchinStr) {
		this.listUrchinStr = listUrchinStr;
	}
}
