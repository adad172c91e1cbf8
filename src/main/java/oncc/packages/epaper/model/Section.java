/*
 * Represents one section of an issue: title, page id, owning publication code and date, and a list
 * of subsections. The Gson @SerializedName annotations map the JSON keys "p" and "subsect" onto
 * pageId and subsections. phone and pageno have no setters in this class, so they are filled only
 * through reflection such as Gson. Subsection extends this class and reuses its fields.
 */
package oncc.packages.epaper.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Section {
	private String pubdate;
	private String pubCode;
	private int sectionId;
	protected String title;
	private String phone;
	private String pageno;
	@SerializedName("p")
	protected String pageId;
	@SerializedName("subsect")
	private List<Subsection> subsections;

	public Section(){
		subsections = new ArrayList<Subsection>();
	}

	public Section(String title, String pageId){
		this.title = title;
		this.pageId = pageId;
		this.subsections = new ArrayList<Subsection>();
	}

	public void setTitle(String title){ this.title = title; }
	public String getTitle(){ return title; }
	public void setSectionId(int sectionId){ this.sectionId = sectionId; }
	public int getSectionId(){return sectionId;}
	public void setPageId(String pageId){ this.pageId = pageId; }
	public String getPageId(){ return pageId; }
	public List<Subsection> getSubsections(){ return subsections; }
	public void setPubCode(String pubCode){ this.pubCode = pubCode; }
	public String getPubCode(){return pubCode;}
	public void setPubDate(String pubdate){ this.pubdate = pubdate; }
	public String getPubDate(){return pubdate;}

	public void addSubsection(Subsection subsection){ subsections.add(subsection); }
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size-1, unlike
	 * Publication.getIssue, which returns null.
	 */
	public Subsection getSubsection(int index){ return subsections.get(index); }
	public int numOfSubsections(){ return subsections.size(); }
	public List<Subsection> allSubsections(){ return subsections; }

	public boolean isOdn()
	{
		// Same case-insensitive "odn" test as Publication.isOdn; a null code gives false.
		return (pubCode != null && pubCode.equalsIgnoreCase("odn"));
	}

	public String getPageno()
	{
		return pageno;
	}
	
	public String getPhone()
	{
		return phone;
	}
}
