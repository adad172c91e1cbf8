package oncc.packages.jsondata.survey;

/**
 * One spoken guidance entry of a survey (intro, endings, key guidance), with its audio in
 * Cantonese (ZH) and Mandarin (CN).
 */
public class SurveyDetail {
    private String key;

    private String type;

    private String priority;

    private String audioZH;

    private String audioCN;

    public String getKey ()
    {
        return key;
    }

    public String getType ()
    {
        return type;
    }

    public String getPriority ()
    {
        return priority;
    }

    public String getAudioZH ()
    {
        return audioZH;
    }

    public String getAudioCN ()
    {
        return audioCN;
    }
}
