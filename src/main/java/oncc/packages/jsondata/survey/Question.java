/*
 * Model for one survey question: a title, a photo, two video fields named videoZH and videoCN, and
 * an array of Answers. It holds data only, with getters and setters and no checks, so any field
 * may be null. toString joins every field into one line and shows the answers array in its default
 * Java form, not each answer.
 */
package oncc.packages.jsondata.survey;

public class Question {
    private String title;

    private String videoZH;

    private Answers[] answers;

    private String videoCN;

    private String photo;

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public String getVideoZH ()
    {
        return videoZH;
    }

    public void setVideoZH (String videoZH)
    {
        this.videoZH = videoZH;
    }

    public Answers[] getAnswers ()
    {
        return answers;
    }

    public void setAnswers (Answers[] answers)
    {
        this.answers = answers;
    }

    public String getVideoCN ()
    {
        return videoCN;
    }

    public void setVideoCN (String videoCN)
    {
        this.videoCN = videoCN;
    }

    public String getPhoto ()
    {
        return photo;
    }

    public void setPhoto (String photo)
    {
        this.photo = photo;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [title = "+title+", videoZH = "+videoZH+", answers = "+answers+", videoCN = "+videoCN+", photo = "+photo+"]";
    }
}
