/*
 * Holds a single ARTICLE object as a deprecated mutable bean, exposed through a getter, a setter
 * and a debug toString.
 */
package oncc.packages.jsondata.odncontent;

@Deprecated
public class OdnContentData {
	private ARTICLE ARTICLE;

	public ARTICLE getARTICLE ()
	{
		return ARTICLE;
	}

	public void setARTICLE (ARTICLE ARTICLE)
	{
		this.ARTICLE = ARTICLE;
	}

	@Override
	public String toString()
	{
		return "ClassPojo [ARTICLE = "+ARTICLE+"]";
	}
}
