/*
 * Plain holder for one entry of ContentData's event array: name, status and id strings with
 * getters, setters and a toString that lists all three.
 */
package oncc.packages.jsondata.content;

public class Event {

    private String eventname;
    /**
     * Status is free text, so callers compare strings rather than enum values.
     */
    private String eventstatus;
    private String eventid;

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getEventstatus() {
        return eventstatus;
    }

    public void setEventstatus(String eventstatus) {
        this.eventstatus = eventstatus;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    @Override
    public String toString() {
        return "ClassPojo [eventname = " + eventname + ", eventstatus = " + eventstatus + ", eventid = " + eventid + "]";
    }
}
