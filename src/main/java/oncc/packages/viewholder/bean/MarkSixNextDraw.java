/*
 * Holds the next-draw details as strings: the stop-selling time, the draw date, the prize fund and
 * the jackpot. Values are stored exactly as given, without parsing.
 */
package oncc.packages.viewholder.bean;

public class MarkSixNextDraw
{
    private String stop_selling_time;

    private String next_draw_date;

    private String prize_fund;

    private String jackpot;

    /**
     * The arguments run in the order stop selling time, draw date, prize fund, jackpot; a swap
     * between these strings would not be caught by the compiler.
     */
    public MarkSixNextDraw(String stop_selling_time, String next_draw_date, String prize_fund, String jackpot)
    {
        this.stop_selling_time = stop_selling_time;
        this.next_draw_date = next_draw_date;
        this.prize_fund = prize_fund;
        this.jackpot = jackpot;
    }

    public String getStop_selling_time()
    {
        return stop_selling_time;
    }

    public void setStop_selling_time(String stop_selling_time)
    {
        this.stop_selling_time = stop_selling_time;
    }

    public String getNext_draw_date()
    {
        return next_draw_date;
    }

    public void setNext_draw_date(String next_draw_date)
    {
        this.next_draw_date = next_draw_date;
    }

    public String getPrize_fund()
    {
        return prize_fund;
    }

    public void setPrize_fund(String prize_fund)
    {
        this.prize_fund = prize_fund;
    }

    public String getJackpot()
    {
        return jackpot;
    }

    public void setJackpot(String jackpot)
    {
        this.jackpot = jackpot;
    }

    /**
     * Builds a debug string with a fixed "ClassPojo" prefix; a null field is printed as the text
     * null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [stop_selling_time = " + stop_selling_time + ", next_draw_date = " + next_draw_date + ", prize_fund = " + prize_fund + ", jackpot = " + jackpot + "]";
    }
}
