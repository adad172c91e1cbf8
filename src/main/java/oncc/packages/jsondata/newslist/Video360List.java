/*
 * Holds seven text fields of one record, tying an article id to a file's uuid, status, name, title
 * and its create and modify times, each behind a plain getter and setter. No value is checked,
 * parsed or converted, so the two time fields stay as strings exactly as given, and toString
 * prints every field on one line.
 */
package oncc.packages.jsondata.newslist;

public class Video360List
{
    private String file360uuid;

    private String file360status;

    private String file360modTime;

    private String file360name;

    private String file360title;

    private String articleId;

    private String file360createTime;

    public String getFile360uuid()
    {
        return file360uuid;
    }

    public void setFile360uuid(String file360uuid)
    {
        this.file360uuid = file360uuid;
    }

    public String getFile360status()
    {
        return file360status;
    }

    public void setFile360status(String file360status)
    {
        this.file360status = file360status;
    }

    public String getFile360modTime()
    {
        return file360modTime;
    }

    public void setFile360modTime(String file360modTime)
    {
        this.file360modTime = file360modTime;
    }

    public String getFile360name()
    {
        return file360name;
    }

    public void setFile360name(String file360name)
    {
        this.file360name = file360name;
    }

    public String getFile360title()
    {
        return file360title;
    }

    public void setFile360title(String file360title)
    {
        this.file360title = file360title;
    }

    public String getArticleId()
    {
        return articleId;
    }

    public void setArticleId(String articleId)
    {
        this.articleId = articleId;
    }

    public String getFile360createTime()
    {
        return file360createTime;
    }

    public void setFile360createTime(String file360createTime)
    {
        this.file360createTime = file360createTime;
    }

    @Override
    public String toString()
    {
        // The label reads ClassPojo whatever the class is called, and a null field prints as the
        // word null, so this text suits logs rather than being parsed back.
        return "ClassPojo [file360uuid = " + file360uuid + ", file360status = " + file360status + ", file360modTime = " + file360modTime + ", file360name = " + file360name + ", file360title = " + file360title + ", articleId = " + articleId + ", file360createTime = " + file360createTime + "]";
    }
}
