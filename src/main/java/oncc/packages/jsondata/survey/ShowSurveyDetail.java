package oncc.packages.jsondata.survey;

/**
 * brknews/js/push/{PID}.js for a survey push: the survey id and its content links per language.
 */
public class ShowSurveyDetail {
    private String surveyId;

    private String zhPath;

    private String cnPath;

    public String getSurveyId ()
    {
        return surveyId;
    }

    public String getZhPath ()
    {
        return zhPath;
    }

    public String getCnPath ()
    {
        return cnPath;
    }
}
