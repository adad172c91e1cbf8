/*
 * Deprecated mutable bean for one photo: a thumbnail object, a large-image object, a caption, an
 * id and a content string, each with a plain getter and setter.
 */
package oncc.packages.jsondata.odncontent;

@Deprecated
public class PHOTO {
	private THUMBNAIL THUMBNAIL;

	private String content;

	private LARGE_IMAGE LARGE_IMAGE;

	private String CAPTION;

	private String PHOTO_ID;

	public THUMBNAIL getTHUMBNAIL ()
	{
		return THUMBNAIL;
	}

	public void setTHUMBNAIL (THUMBNAIL THUMBNAIL)
	{
		this.THUMBNAIL = THUMBNAIL;
	}

	public String getContent ()
	{
		return content;
	}

	public void setContent (String content)
	{
		this.content = content;
	}

	public LARGE_IMAGE getLARGE_IMAGE ()
	{
		return LARGE_IMAGE;
	}

	public void setLARGE_IMAGE (LARGE_IMAGE LARGE_IMAGE)
	{
		this.LARGE_IMAGE = LARGE_IMAGE;
	}

	public String getCAPTION ()
	{
		return CAPTION;
	}

	public void setCAPTION (String CAPTION)
	{
		this.CAPTION = CAPTION;
	}

	public String getPHOTO_ID ()
	{
		return PHOTO_ID;
	}

	public void setPHOTO_ID (String PHOTO_ID)
	{
		this.PHOTO_ID = PHOTO_ID;
	}

	@Override
	public String toString()
	{
		// Nested THUMBNAIL and LARGE_IMAGE values are formatted through their own toString, and
		// any field that is unset appears as the text null.
		return "ClassPojo [THUMBNAIL = "+THUMBNAIL+", content = "+content+", LARGE_IMAGE = "+LARGE_IMAGE+", CAPTION = "+CAPTION+", PHOTO_ID = "+PHOTO_ID+"]";
	}
}
