/*
 * Converts integer codes into section enum constants with one switch per enum. A code outside a
 * type's range returns null, which each indexed Urchin method checks and logs as an error.
 */
package com.news.on.utils.urchin;

import android.util.Log;

public class UrchinFactory {
	/**
	 * Codes 0 to 6 map to LOC, FIN, ENT, SPT, INT, CHI and WEA in that order; e.g. 4 gives INT,
	 * and 7 or -1 gives null.
	 */
	public static BreakingNewsSection getBrkNewsValue(int code){
		BreakingNewsSection bns = null;
		try {
			switch(code){
				case 0: bns = BreakingNewsSection.LOC; break;
				case 1: bns = BreakingNewsSection.FIN; break;
				case 2: bns = BreakingNewsSection.ENT; break;
				case 3: bns = BreakingNewsSection.SPT; break;
				case 4: bns = BreakingNewsSection.INT; break;
				case 5: bns = BreakingNewsSection.CHI; break;
				case 6: bns = BreakingNewsSection.WEA; break;
				default: bns = null;
			}
			return bns;
		} catch (Exception e) {
			Log.e("Urchin Factory", e.toString(), e);
		}
		return bns;
	}

	/**
	 * Codes 0 to 5 follow NEWS, CHI, FIN, ENT, FEA, SPT. The case order here, not OdnSection's
	 * index field, decides the mapping, so setIndex has no effect on lookup.
	 */
	public static OdnSection getOdnValue(int code){
		OdnSection os = null;
		try {
			switch(code){
				case 0: os = OdnSection.NEWS; break;
				case 1: os = OdnSection.CHI; break;
				case 2: os = OdnSection.FIN; break;
				case 3: os = OdnSection.ENT; break;
				case 4: os = OdnSection.FEA; break;
				case 5: os = OdnSection.SPT; break;
				default: os = null;
			}
			return os;
		} catch (Exception e) {
			Log.e("Urchin Factory", e.toString(), e);
		}
		return os;
	}

	/**
	 * Uses the same 0 to 5 order as getOdnValue, with the same independence from the enum's index
	 * field.
	 */
	public static TsnSection getTsnValue(int code){
		TsnSection ts = null;
		try {
			switch(code){
				case 0: ts = TsnSection.NEWS; break;
				case 1: ts = TsnSection.CHI; break;
				case 2: ts = TsnSection.FIN; break;
				case 3: ts = TsnSection.ENT; break;
				case 4: ts = TsnSection.FEA; break;
				case 5: ts = TsnSection.SPT; break;
				default: ts = null;
			}
			return ts;
		} catch (Exception e) {
			Log.e("Urchin Factory", e.toString(), e);
		}
		return ts;
	}
	
	/**
	 * Codes 0 to 4 map to NEWS, FIN, ENT, LIFE and COMM; e.g. 4 gives COMM and 5 gives null.
	 */
	public static TvSection getTvValue(int code){
		TvSection tvs = null;
		try {
			switch(code){
				case 0: tvs = TvSection.NEWS; break;
				case 1: tvs = TvSection.FIN; break;
				case 2: tvs = TvSection.ENT; break;
				case 3: tvs = TvSection.LIFE; break;
				case 4: tvs = TvSection.COMM; break;
				default: tvs = null;
			}
			return tvs;
		} catch (Exception e) {
			Log.e("Urchin Factory", e.toString(), e);
		}
		return tvs;
	}
}
