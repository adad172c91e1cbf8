package oncc.packages.jsondata.survey;

/**
 * A survey's content file (the link given by ShowSurveyDetail): id, texts, the spoken guidance
 * entries and the questions.
 */
public class SurveyContent {
    private String surveyId;

    private String title;

    private String description;

    private SurveyDetail[] surveyDetail;

    private Question[] question;

    public String getSurveyId ()
    {
        return surveyId;
    }

    public String getTitle ()
    {
        return title;
    }

    public String getDescription ()
    {
        return description;
    }

    public SurveyDetail[] getSurveyDetail ()
    {
        return surveyDetail;
    }

    public Question[] getQuestion ()
    {
        return question;
    }
}
