/*
 * Describes one match featured in a focus block: its order, id, odds type and date range, a
 * MatchesItem entry, a list of special odds, a score object and display messages. The duplicate,
 * in-play and invalid flags start false and are changed only through their setters. setFocusaText
 * splits one raw text block into message1, message2 and percentage. equals and hashCode use
 * matchId alone, so two instances with the same id count as the same element in hash-based
 * collections and in List.contains or remove.
 */
package oncc.packages.jsondata.football_livescore;

import android.text.TextUtils;

import java.util.ArrayList;

import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.util.AppUtils;

public class FtbFocusMatch
{
    String matchOrder;
    String matchId;
    String oddsType;
    String startDate;
    String endDate;
    MatchesItem had;
    ArrayList<SpecialOdds> specialOdds;
    Matches score;
    String message1;
    String message2;
    String percentage;
    /**
     * None of these flags is changed inside this class; their values come only from whoever calls
     * the setters.
     */
    boolean isDuplicate;
    boolean isHadInPlay;
    boolean isSpecialOddsInPlay;
    boolean isInvalid;
    String specialOddsTitle;

    public boolean isInvalid()
    {
        return isInvalid;
    }

    public void setInvalid(boolean invalid)
    {
        isInvalid = invalid;
    }

    public String getSpecialOddsTitle()
    {
        return specialOddsTitle;
    }

    public void setSpecialOddsTitle(String specialOddsTitle)
    {
        this.specialOddsTitle = specialOddsTitle;
    }

    public ArrayList<SpecialOdds> getSpecialOdds()
    {
        return specialOdds;
    }

    public void setSpecialOdds(ArrayList<SpecialOdds> specialOdds)
    {
        this.specialOdds = specialOdds;
    }

    public boolean isDuplicate()
    {
        return isDuplicate;
    }

    public void setDuplicate(boolean duplicate)
    {
        isDuplicate = duplicate;
    }

    public String getMessage1()
    {
        return message1;
    }

    public String getMessage2()
    {
        return message2;
    }

    public String getPercentage()
    {
        return percentage;
    }

    // The second blank-line-separated block is message1; the text before ':' in the
    // third block holds message2 and the percentage, separated by a space.
    public void setFocusaText(String focusaText)
    {
        try
        {
            // A null or empty text leaves message1, message2 and percentage unchanged.
            if (!TextUtils.isEmpty(focusaText))
            {
                // For example, "Head\r\n\r\nLine\r\nTwo\r\n\r\nWin 55%:rest" splits into "Head",
                // "Line\r\nTwo" and "Win 55%:rest". That gives message1 "LineTwo", message2 "Win"
                // and percentage "55%".
                String[] tempArray = focusaText.split("\r\n\r\n");
                // Line breaks inside the block are removed rather than turned into spaces, so
                // adjacent lines run together.
                message1 = AppUtils.nullToEmpty(tempArray[1].replace("\r\n", ""));

                // With fewer than three blocks, or no space before the colon, the indexing throws
                // and the catch below swallows it. Fields assigned before the throw, such as
                // message1, keep their new values, and the later fields keep their old ones.
                String message2String = tempArray[2];
                String[] messageArray = message2String.split(":");
                String[] messageArray2 = messageArray[0].split(" ");
                message2 = AppUtils.nullToEmpty(messageArray2[0]);
                percentage = AppUtils.nullToEmpty(messageArray2[1]);
            }
        }
        catch (Exception exception)
        {
            // Malformed text is ignored.
        }
    }

    public MatchesItem getHad()
    {
        return had;
    }

    public void setHad(MatchesItem had)
    {
        this.had = had;
    }

    public Matches getScore()
    {
        return score;
    }

    public void setScore(Matches score)
    {
        this.score = score;
    }

    public String getMatchOrder()
    {
        return matchOrder;
    }

    public String getMatchId()
    {
        return matchId;
    }

    public String getOddsType()
    {
        return oddsType;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public boolean isHadInPlay()
    {
        return isHadInPlay;
    }

    public void setHadInPlay(boolean hadInPlay)
    {
        isHadInPlay = hadInPlay;
    }

    public boolean isSpecialOddsInPlay()
    {
        return isSpecialOddsInPlay;
    }

    public void setSpecialOddsInPlay(boolean specialOddsInPlay)
    {
        isSpecialOddsInPlay = specialOddsInPlay;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o != null && o instanceof FtbFocusMatch)
        {
            return matchId.equals(((FtbFocusMatch) o).matchId);
        }
        else
            return false;
    }

    @Override
    public int hashCode()
    {
        // A null matchId hashes to 0, so every match without an id lands in the same hash bucket.
        return matchId != null ? matchId.hashCode() : 0;
    }
}
