/*
 * Wraps an array of PHOTO objects and a content string in a deprecated mutable bean.
 */
package oncc.packages.jsondata.odncontent;

@Deprecated
public class PHOTOS {
	private String content;

	private PHOTO[] PHOTO;

	public String getContent ()
	{
		return content;
	}

	public void setContent (String content)
	{
		this.content = content;
	}

	public PHOTO[] getPHOTO ()
	{
		return PHOTO;
	}

	public void setPHOTO (PHOTO[] PHOTO)
	{
		this.PHOTO = PHOTO;
	}

	@Override
	public String toString()
	{
		// The array prints as a reference, not as each PHOTO.
		return "ClassPojo [content = "+content+", PHOTO = "+PHOTO+"]";
	}
}
