package oncc.packages.jsondata.survey;

/**
 * One answer of a question; priority is the numeric string sent as the answer.
 */
public class Answers {
    private String answer;

    private String priority;

    public String getAnswer ()
    {
        return answer;
    }

    public void setAnswer (String answer)
    {
        this.answer = answer;
    }

    public String getPriority ()
    {
        return priority;
    }

    public void setPriority (String priority)
    {
        this.priority = priority;
    }
}
