/*
 * Mutable holder for one promoted match before kick-off, made of strings plus an int position. The
 * strings cover team names and icons, match name, date, day and time, three odds values, two
 * messages, a percentage and two player images. Callers fill it through the setters and read it
 * back through the getters; nothing is computed or validated here. Every string getter except
 * getMatchId passes its field through AppUtils.nullToEmpty on each read. getMatchId and
 * getPosition return the fields exactly as stored.
 */
package oncc.packages.jsondata.football_livescore;

import oncc.packages.util.AppUtils;

public class FootballPromoPreLive {
    /**
     * The fields have package access, so code in this package can assign them directly and bypass
     * the setters; the getters still apply AppUtils.nullToEmpty when reading.
     */
    String matchId;
    /**
     * Plain int that stays at the Java default of 0 until setPosition is called; no range is
     * enforced.
     */
    int position;
    String homeTeamName;
    String awayTeamName;
    String homeTeamIcon;
    String awayTeamIcon;
    String fbId;
    String matchName;
    String date;
    String day;
    String time;
    /**
     * The odds are kept as the strings supplied, with no parsing or numeric check, so any
     * formatting or conversion is left to the code that reads them.
     */
    String homeWinOdds;
    String drawOdds;
    String awayWinOdds;
    String message1;
    String message2;
    /**
     * Stored as text like every other value here, so a value such as "55%" or "55" is kept exactly
     * as given.
     */
    String percentage;
    String awayPlayerImage;
    String homePlayerImage;

    /**
     * Unlike the other string getters, this one does not go through AppUtils.nullToEmpty, so it
     * returns null until setMatchId has stored a value.
     */
    public String getMatchId()
    {
        return matchId;
    }

    public void setMatchId(String matchId)
    {
        this.matchId = matchId;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public String getHomeTeamName()
    {
        return AppUtils.nullToEmpty(homeTeamName);
    }

    public void setHomeTeamName(String homeTeamName)
    {
        this.homeTeamName = homeTeamName;
    }

    public String getAwayTeamName()
    {
        return AppUtils.nullToEmpty(awayTeamName);
    }

    public void setAwayTeamName(String awayTeamName)
    {
        this.awayTeamName = awayTeamName;
    }

    public String getHomeTeamIcon()
    {
        return AppUtils.nullToEmpty(homeTeamIcon);
    }

    public void setHomeTeamIcon(String homeTeamIcon)
    {
        this.homeTeamIcon = homeTeamIcon;
    }

    public String getAwayTeamIcon()
    {
        return AppUtils.nullToEmpty(awayTeamIcon);
    }

    public void setAwayTeamIcon(String awayTeamIcon)
    {
        this.awayTeamIcon = awayTeamIcon;
    }

    public String getFbId()
    {
        return AppUtils.nullToEmpty(fbId);
    }

    public void setFbId(String fbId)
    {
        this.fbId = fbId;
    }

    public String getMatchName()
    {
        return AppUtils.nullToEmpty(matchName);
    }

    public void setMatchName(String matchName)
    {
        this.matchName = matchName;
    }

    public String getDate()
    {
        return AppUtils.nullToEmpty(date);
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getDay()
    {
        return AppUtils.nullToEmpty(day);
    }

    public void setDay(String day)
    {
        this.day = day;
    }

    public String getTime()
    {
        return AppUtils.nullToEmpty(time);
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getHomeWinOdds()
    {
        return AppUtils.nullToEmpty(homeWinOdds);
    }

    public void setHomeWinOdds(String homeWinOdds)
    {
        this.homeWinOdds = homeWinOdds;
    }

    public String getDrawOdds()
    {
        return AppUtils.nullToEmpty(drawOdds);
    }

    public void setDrawOdds(String drawOdds)
    {
        this.drawOdds = drawOdds;
    }

    public String getAwayWinOdds()
    {
        return AppUtils.nullToEmpty(awayWinOdds);
    }

    public void setAwayWinOdds(String awayWinOdds)
    {
        this.awayWinOdds = awayWinOdds;
    }

    public String getMessage1()
    {
        return AppUtils.nullToEmpty(message1);
    }

    public void setMessage1(String message1)
    {
        this.message1 = message1;
    }

    public String getMessage2()
    {
        return AppUtils.nullToEmpty(message2);
    }

    public void setMessage2(String message2)
    {
        this.message2 = message2;
    }

    public String getPercentage()
    {
        return AppUtils.nullToEmpty(percentage);
    }

    public void setPercentage(String percentage)
    {
        this.percentage = percentage;
    }

    public String getHomePlayerImage()
    {
        return AppUtils.nullToEmpty(homePlayerImage);
    }

    public void setHomePlayerImage(String homePlayerImage)
    {
        this.homePlayerImage = homePlayerImage;
    }

    public String getAwayPlayerImage()
    {
        return AppUtils.nullToEmpty(awayPlayerImage);
    }

    public void setAwayPlayerImage(String awayPlayerImage)
    {
        this.awayPlayerImage = awayPlayerImage;
    }
}
