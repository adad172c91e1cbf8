package oncc.packages.jsondata.itvc.v2;

/**
 * A v2 tracking element: its "event" attribute and its URL text under "content".
 */
public class Tracking {
    private String event;
    private String content;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
