/*
 * Groups an array of PARAGRAPH objects with a content string in a deprecated mutable bean.
 */
package oncc.packages.jsondata.odncontent;

@Deprecated
public class PARAGRAPHES {
	private String content;

	private PARAGRAPH[] PARAGRAPH;

	public String getContent ()
	{
		return content;
	}

	public void setContent (String content)
	{
		this.content = content;
	}

	public PARAGRAPH[] getPARAGRAPH ()
	{
		return PARAGRAPH;
	}

	public void setPARAGRAPH (PARAGRAPH[] PARAGRAPH)
	{
		this.PARAGRAPH = PARAGRAPH;
	}

	@Override
	public String toString()
	{
		// The array is printed in its default type-and-hash form, not as the paragraphs it holds.
		return "ClassPojo [content = "+content+", PARAGRAPH = "+PARAGRAPH+"]";
	}
}
