/*
 * Holds five arrays of strings and nested element types, exposed through getters and setters that
 * store and hand back the same array references without copying, plus a toString for logging.
 */
package oncc.packages.jsondata.itvc.v2;

public class ItvcV2 {
    /**
     * Any of these arrays may be null when never set, so callers must check before indexing.
     */
    private String duration[];

    private Tracking tracking[];

    private MediaFile mediaFile[];

    private Impression impression[];

    private String clickThrough[];

    public String[] getDuration ()
    {
        return duration;
    }

    public void setDuration (String[] duration)
    {
        this.duration = duration;
    }

    public Tracking[] getTracking ()
    {
        return tracking;
    }

    public void setTracking (Tracking[] tracking)
    {
        this.tracking = tracking;
    }

    public MediaFile[] getMediaFile ()
    {
        return mediaFile;
    }

    public void setMediaFile (MediaFile[] mediaFile)
    {
        this.mediaFile = mediaFile;
    }

    public Impression[] getImpression ()
    {
        return impression;
    }

    public void setImpression (Impression[] impression)
    {
        this.impression = impression;
    }

    public String[] getClickThrough ()
    {
        return clickThrough;
    }

    public void setClickThrough (String[] clickThrough)
    {
        this.clickThrough = clickThrough;
    }

    @Override
    public String toString()
    {
        // Arrays are concatenated through Object.toString, so each shows its type and hash code
        // rather than its elements; a null field prints as null.
        return "ClassPojo [duration = "+duration+", tracking = "+tracking+", mediaFile = "+mediaFile+", impression = "+impression+", clickThrough = "+clickThrough+"]";
    }
}
