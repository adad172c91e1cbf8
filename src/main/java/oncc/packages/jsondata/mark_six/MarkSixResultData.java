/*
 * Plain holder for one draw's data, kept as fifteen string fields with a getter and setter for
 * each and no conversion, formatting or defaults. A getter returns exactly what was stored, or
 * null if nothing was set, unlike the formatted getters of MarkSixResultDataRevamp. Field and
 * accessor names keep their capitals and underscores as they stand.
 */
package oncc.packages.jsondata.mark_six;

public class MarkSixResultData {
    private String Hit;

    private String Fall;

    private String Next_Draw_Number;

    private String Next_Draw_Date;

    private String Prize_Fund;

    private String First_Prize;

    private String Second_Prize;

    private String Stop_Selling_Time;

    private String LastUpdateTime;

    private String Total_Turnover;

    private String Third_Prize;

    private String Draw_Results;

    private String Draw_Date;

    private String Draw_Number;

    private String Jackpot;

    /**
     * Returns the stored value untouched; no placeholder is substituted for null or empty values.
     */
    public String getHit ()
    {
        return Hit;
    }

    /**
     * Accepts any value, including null or empty, without checking it.
     */
    public void setHit (String Hit)
    {
        this.Hit = Hit;
    }

    public String getFall ()
    {
        return Fall;
    }

    public void setFall (String Fall)
    {
        this.Fall = Fall;
    }

    public String getNext_Draw_Number ()
    {
        return Next_Draw_Number;
    }

    public void setNext_Draw_Number (String Next_Draw_Number)
    {
        this.Next_Draw_Number = Next_Draw_Number;
    }

    public String getNext_Draw_Date ()
    {
        return Next_Draw_Date;
    }

    public void setNext_Draw_Date (String Next_Draw_Date)
    {
        this.Next_Draw_Date = Next_Draw_Date;
    }

    public String getPrize_Fund ()
    {
        return Prize_Fund;
    }

    public void setPrize_Fund (String Prize_Fund)
    {
        this.Prize_Fund = Prize_Fund;
    }

    public String getFirst_Prize ()
    {
        return First_Prize;
    }

    public void setFirst_Prize (String First_Prize)
    {
        this.First_Prize = First_Prize;
    }

    public String getSecond_Prize ()
    {
        return Second_Prize;
    }

    public void setSecond_Prize (String Second_Prize)
    {
        this.Second_Prize = Second_Prize;
    }

    public String getStop_Selling_Time ()
    {
        return Stop_Selling_Time;
    }

    public void setStop_Selling_Time (String Stop_Selling_Time)
    {
        this.Stop_Selling_Time = Stop_Selling_Time;
    }

    public String getLastUpdateTime ()
    {
        return LastUpdateTime;
    }

    public void setLastUpdateTime (String LastUpdateTime)
    {
        this.LastUpdateTime = LastUpdateTime;
    }

    public String getTotal_Turnover ()
    {
        return Total_Turnover;
    }

    public void setTotal_Turnover (String Total_Turnover)
    {
        this.Total_Turnover = Total_Turnover;
    }

    public String getThird_Prize ()
    {
        return Third_Prize;
    }

    public void setThird_Prize (String Third_Prize)
    {
        this.Third_Prize = Third_Prize;
    }

    public String getDraw_Results ()
    {
        return Draw_Results;
    }

    public void setDraw_Results (String Draw_Results)
    {
        this.Draw_Results = Draw_Results;
    }

    public String getDraw_Date ()
    {
        return Draw_Date;
    }

    public void setDraw_Date (String Draw_Date)
    {
        this.Draw_Date = Draw_Date;
    }

    public String getDraw_Number ()
    {
        return Draw_Number;
    }

    public void setDraw_Number (String Draw_Number)
    {
        this.Draw_Number = Draw_Number;
    }

    public String getJackpot ()
    {
        return Jackpot;
    }

    public void setJackpot (String Jackpot)
    {
        this.Jackpot = Jackpot;
    }

    /**
     * Prints all fifteen fields in declaration order, unformatted, under the label "ClassPojo".
     */
    @Override
    public String toString()
    {
        return "ClassPojo [Hit = "+Hit+", Fall = "+Fall+", Next_Draw_Number = "+Next_Draw_Number+", Next_Draw_Date = "+Next_Draw_Date+", Prize_Fund = "+Prize_Fund+", First_Prize = "+First_Prize+", Second_Prize = "+Second_Prize+", Stop_Selling_Time = "+Stop_Selling_Time+", LastUpdateTime = "+LastUpdateTime+", Total_Turnover = "+Total_Turnover+", Third_Prize = "+Third_Prize+", Draw_Results = "+Draw_Results+", Draw_Date = "+Draw_Date+", Draw_Number = "+Draw_Number+", Jackpot = "+Jackpot+"]";
    }
}
