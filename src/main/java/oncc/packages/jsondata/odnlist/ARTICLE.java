/*
 * Deprecated mutable bean for one article entry in a list feed: ids, title, lead, source, date,
 * priority, site map code, video id, URL and two thumbnail objects, all strings except the two
 * thumbnails. Each field has a plain getter and setter with no conversion, so numeric-looking
 * values such as THUMBNAIL_COUNT and PRIORITY stay as text and any parsing is left to callers.
 */
package oncc.packages.jsondata.odnlist;

@Deprecated
public class ARTICLE {
	private String content;

	private String SITE_MAP_CODE;

	/**
	 * Kept as a String, so a caller must parse it before doing arithmetic with it.
	 */
	private String THUMBNAIL_COUNT;

	private THUMBNAIL THUMBNAIL;

	private String SOURCE;

	private String VIDEO_ID;

	/**
	 * Also a String; comparing two such values as text puts "10" before "9".
	 */
	private String PRIORITY;

	private String DATE;

	private String ARTICLE_ID;

	private LARGE_THUMBNAIL LARGE_THUMBNAIL;

	private String LEAD;

	private String TITLE;

	/**
	 * URL is read and written through getURL and setURL further down, after toString.
	 */
	private String URL;

	public String getContent ()
	{
		return content;
	}

	public void setContent (String content)
	{
		this.content = content;
	}

	public String getSITE_MAP_CODE ()
	{
		return SITE_MAP_CODE;
	}

	public void setSITE_MAP_CODE (String SITE_MAP_CODE)
	{
		this.SITE_MAP_CODE = SITE_MAP_CODE;
	}

	public String getTHUMBNAIL_COUNT ()
	{
		return THUMBNAIL_COUNT;
	}

	public void setTHUMBNAIL_COUNT (String THUMBNAIL_COUNT)
	{
		this.THUMBNAIL_COUNT = THUMBNAIL_COUNT;
	}

	public THUMBNAIL getTHUMBNAIL ()
	{
		return THUMBNAIL;
	}

	public void setTHUMBNAIL (THUMBNAIL THUMBNAIL)
	{
		this.THUMBNAIL = THUMBNAIL;
	}

	public String getSOURCE ()
	{
		return SOURCE;
	}

	public void setSOURCE (String SOURCE)
	{
		this.SOURCE = SOURCE;
	}

	public String getVIDEO_ID ()
	{
		return VIDEO_ID;
	}

	public void setVIDEO_ID (String VIDEO_ID)
	{
		this.VIDEO_ID = VIDEO_ID;
	}

	public String getPRIORITY ()
	{
		return PRIORITY;
	}

	public void setPRIORITY (String PRIORITY)
	{
		this.PRIORITY = PRIORITY;
	}

	public String getDATE ()
	{
		return DATE;
	}

	public void setDATE (String DATE)
	{
		this.DATE = DATE;
	}

	public String getARTICLE_ID ()
	{
		return ARTICLE_ID;
	}

	public void setARTICLE_ID (String ARTICLE_ID)
	{
		this.ARTICLE_ID = ARTICLE_ID;
	}

	public LARGE_THUMBNAIL getLARGE_THUMBNAIL ()
	{
		return LARGE_THUMBNAIL;
	}

	public void setLARGE_THUMBNAIL (LARGE_THUMBNAIL LARGE_THUMBNAIL)
	{
		this.LARGE_THUMBNAIL = LARGE_THUMBNAIL;
	}

	public String getLEAD ()
	{
		return LEAD;
	}

	public void setLEAD (String LEAD)
	{
		this.LEAD = LEAD;
	}

	public String getTITLE ()
	{
		return TITLE;
	}

	public void setTITLE (String TITLE)
	{
		this.TITLE = TITLE;
	}

	@Override
	public String toString()
	{
		// Lists every field except URL; the two nested thumbnail objects print through their own
		// toString.
		return "ClassPojo [content = "+content+", SITE_MAP_CODE = "+SITE_MAP_CODE+", THUMBNAIL_COUNT = "+THUMBNAIL_COUNT+", THUMBNAIL = "+THUMBNAIL+", SOURCE = "+SOURCE+", VIDEO_ID = "+VIDEO_ID+", PRIORITY = "+PRIORITY+", DATE = "+DATE+", ARTICLE_ID = "+ARTICLE_ID+", LARGE_THUMBNAIL = "+LARGE_THUMBNAIL+", LEAD = "+LEAD+", TITLE = "+TITLE+"]";
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
