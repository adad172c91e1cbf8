/*
 * Wraps one URL object, whose content ItvcV1.setClickThroughAdvertisingId rewrites in place.
 */
package oncc.packages.jsondata.itvc.v1;

public class ClickThrough {
	private URL URL;

//********** Getter Methods **********
	public URL getURL() {
		return URL;
	}

//********** Setter Methods **********
	public void setURL( URL URL ) {
		this.URL = URL;
	}

	@Override
	public String toString() {
		return "ClassPojo [URL = "+URL+"]";
	}
}
