package oncc.packages.jsondata.mystery;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One blessing lot of a temple feed (chim_*.js). chimStatement is the verse, its lines separated
 * by spaces or commas; Wong Tai Sin lots carry two interpretations, the other temples a list of
 * "topic:text" lines.
 */
public class Chim implements Serializable {
    private String chimTitle;
    private String chimStatement;
    private String chimStatus;
    private String wongInterpretation1;
    private String wongInterpretation2;
    private ArrayList<String> generalInterpretation1;

    public String getChimTitle() {
        return chimTitle;
    }

    /**
     * The verse with one line per row.
     */
    public String getFormattedChimStatement() {
        return chimStatement == null ? "" : chimStatement.trim().replaceAll("[\\s,，。]+", "\n").trim();
    }

    public String getChimStatus() {
        return chimStatus;
    }

    public String getWongInterpretation1() {
        return wongInterpretation1;
    }

    public String getWongInterpretation2() {
        return wongInterpretation2;
    }

    public ArrayList<String> getGeneralInterpretation1() {
        return generalInterpretation1;
    }
}
