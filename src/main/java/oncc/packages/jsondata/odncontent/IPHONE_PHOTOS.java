/*
 * Deprecated wrapper holding a content string and an array of IPHONE_PHOTO entries.
 */
package oncc.packages.jsondata.odncontent;

@Deprecated
public class IPHONE_PHOTOS {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private IPHONE_PHOTO[] IPHONE_PHOTO;

	/**
	 * Returns the stored array itself, so changes to its elements show in this object.
	 */
	public IPHONE_PHOTO[] getIPHONE_PHOTO() {
		return IPHONE_PHOTO;
	}

	public void setIPHONE_PHOTO(IPHONE_PHOTO[] IPHONE_PHOTO) {
		this.IPHONE_PHOTO = IPHONE_PHOTO;
	}

	@Override
	public String toString() {
		// Concatenating an array uses Object.toString, so the output shows the array's type and
		// hash rather than its photos.
		return "ClassPojo [content = " + content + ", IPHONE_PHOTO = " + IPHONE_PHOTO + "]";
	}
}
