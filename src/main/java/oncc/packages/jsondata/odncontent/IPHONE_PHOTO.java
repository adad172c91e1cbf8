/*
 * Deprecated holder for one photo entry: nested THUMBNAIL and LARGE_IMAGE objects plus caption,
 * photo ID and content strings, all read and written through plain accessors.
 */
package oncc.packages.jsondata.odncontent;

@Deprecated
public class IPHONE_PHOTO {
	private THUMBNAIL THUMBNAIL;
	private String content;

	public THUMBNAIL getTHUMBNAIL() {
		return THUMBNAIL;
	}

	public void setTHUMBNAIL(THUMBNAIL THUMBNAIL) {
		this.THUMBNAIL = THUMBNAIL;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private LARGE_IMAGE LARGE_IMAGE;

	public LARGE_IMAGE getLARGE_IMAGE() {
		return LARGE_IMAGE;
	}

	public void setLARGE_IMAGE(LARGE_IMAGE LARGE_IMAGE) {
		this.LARGE_IMAGE = LARGE_IMAGE;
	}

	private String CAPTION;

	public String getCAPTION() {
		return CAPTION;
	}

	public void setCAPTION(String CAPTION) {
		this.CAPTION = CAPTION;
	}

	private String PHOTO_ID;

	public String getPHOTO_ID() {
		return PHOTO_ID;
	}

	public void setPHOTO_ID(String PHOTO_ID) {
		this.PHOTO_ID = PHOTO_ID;
	}

	@Override
	public String toString() {
		// Nested THUMBNAIL and LARGE_IMAGE print through their own toString, or as "null" when
		// unset.
		return "ClassPojo [THUMBNAIL = " + THUMBNAIL + ", content = " + content + ", LARGE_IMAGE = " + LARGE_IMAGE + ", CAPTION = " + CAPTION + ", PHOTO_ID = " + PHOTO_ID + "]";
	}
}
