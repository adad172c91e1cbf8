/*
 * Pairs an event name with a single URL object, forming the tracking entries held by ItvcV1; both
 * fields are plain and mutable.
 */
package oncc.packages.jsondata.itvc.v1;

public class Tracking {
	private String event;
	private URL URL;

//********** Getter Methods **********
	public String getEvent() {
		return event;
	}

//********** Setter Methods **********
	public void setEvent( String event ) {
		this.event = event;
	}

	public URL getURL() {
		return URL;
	}

	public void setURL( URL URL ) {
		this.URL = URL;
	}

	@Override
	public String toString() {
		return "ClassPojo [event = "+event+", URL = "+URL+"]";
	}

}
