/*
 * Holds one newspaper publication: its code, title, type, four logo sources, free flag, sort
 * order, display text size, and an ordered list of issues that callers add to with addIssue.
 * Issues are read by index through getIssue, which returns null instead of throwing. allIssues and
 * getIssues both return the live list. getLogoPath builds a logo URL from the publication code and
 * a timestamp, and uses Model's update time when none is given.
 */
package oncc.packages.epaper.model;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.instance.IpConfigIns;
import oncc.packages.util.HttpPathUtils;

public class Publication {
	private boolean isFree;
	/**
	 * Starts at 0 and changes only through setTextSizeInPx.
	 */
	private float textSizeInPx = 0;
	private int sortOrder;

	public float getTextSizeInPx() {
		return textSizeInPx;
	}

	public void setTextSizeInPx(float textSizeInPx) {
		this.textSizeInPx = textSizeInPx;
	}

	private String pubcode;
	private String title;
	private String type;
	private String logoSrc;
	private String bigLogoSrc;
	private String phoneLogoSrc;
	private String phoneBigLogoSrc;
	/**
	 * Created empty in the constructor and handed out directly by allIssues and getIssues, so
	 * anything a caller adds to or removes from the returned list changes this publication.
	 */
	private List<Issue> issues;

	public Publication(){
		issues = new ArrayList<Issue>();
	}

	public void setPublicationCode(String code){ pubcode = code; }
	public String getPublicationCode(){ return pubcode; }
	public void setTitle(String title){ this.title = title; }
	public String getTitle(){ return title; }
	public void setType(String type){ this.type = type; }
	public String getType(){ return type; }
	public void setLogoSrc(String src){ logoSrc = src; }
	public String getLogoSrc(){ return logoSrc; }
	public void setBigLogoSrc(String src){
		bigLogoSrc = src;
	}
	public String getBigLogoSrc(){ return bigLogoSrc; }

	public void setPhoneLogoSrc(String src) { 
		phoneLogoSrc = src;
	}

	public String getPhoneLogoSrc(){ 
		return phoneLogoSrc;
	}

	public void setPhoneBigLogoSrc(String src){ 
		phoneBigLogoSrc = src;
	}

	public String getPhoneBigLogoSrc(){ 
		return phoneBigLogoSrc;
	}
	public void setIsFree(boolean isFree){ this.isFree = isFree; }
	public boolean isFree(){ return isFree; }
	public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
	public int getSortOrder() { return sortOrder; }
	public void addIssue(Issue i){ issues.add(i); }

	/**
	 * Bounds-checked lookup; for a list of 3 issues, indexes 0 to 2 return an issue while -1 or 3
	 * return null.
	 */
	public Issue getIssue(int index){
		if(issues != null && index >= 0 && index < issues.size()){
			return issues.get(index);
		}
		else return null;
	}

	public int numberOfIssues(){ return issues.size(); }
	public List<Issue> allIssues(){ return issues; }

	/**
	 * True when any of the four logo sources begins with "http". The checks run left to right and
	 * stop at the first match. Each source reached must be non-null, because startsWith on null
	 * throws NullPointerException.
	 */
	public boolean containsServerName()
	{
		return (bigLogoSrc.startsWith("http") || logoSrc.startsWith("http")
				|| phoneBigLogoSrc.startsWith("http") || phoneLogoSrc
				.startsWith("http"));
	}

	/**
	 * A null or empty updateTime is replaced by Model.getUpdateTime(). For example, pubcode "abc"
	 * with updateTime "123" gives "/img/logo/abc_top.png?ts=123", which HttpPathUtils.concat then
	 * joins to the configured epaper domain.
	 */
	public String getLogoPath(String updateTime)
	{
		if (updateTime == null || updateTime.isEmpty()) 
			updateTime = Model.getUpdateTime();
		
		String path = "/img/logo/" + pubcode +"_top.png?ts=" +updateTime;

		return HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), path);
	}

	@Override
	public String toString()
	{
		return title;
	}

	public boolean isOdn()
	{
		// Case-insensitive, so "ODN" and "odn" both match; a null code gives false.
		return (pubcode != null && pubcode.equalsIgnoreCase("odn"));
	}

	public List<Issue> getIssues() {
		return issues;
	}
}
