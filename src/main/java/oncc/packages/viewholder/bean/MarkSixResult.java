/*
 * Holds one draw result as seven strings: date, draw number, drawn numbers, total turnover and the
 * first, second and third prize amounts. The values are kept exactly as they are given, without
 * parsing or checks, and are read back through the getters or toString.
 */
package oncc.packages.viewholder.bean;

public class MarkSixResult
{
    private String draw_date;
    private String draw_number;
    private String draw_result;
    private String total_turnover;
    private String third_prize;
    private String second_prize;
    private String first_prize;

    /**
     * The seven string parameters share one type, so arguments in the wrong order still compile.
     * The order is date, number, result, turnover, then third, second and first prize.
     */
    public MarkSixResult(String draw_date, String draw_number, String draw_result, String total_turnover, String third_prize, String second_prize, String first_prize)
    {
        this.draw_date = draw_date;
        this.draw_number = draw_number;
        this.draw_result = draw_result;
        this.total_turnover = total_turnover;
        this.third_prize = third_prize;
        this.second_prize = second_prize;
        this.first_prize = first_prize;
    }

    public String getThird_prize()
    {
        return third_prize;
    }

    public void setThird_prize(String third_prize)
    {
        this.third_prize = third_prize;
    }

    public String getDraw_date()
    {
        return draw_date;
    }

    public void setDraw_date(String draw_date)
    {
        this.draw_date = draw_date;
    }

    public String getDraw_result()
    {
        return draw_result;
    }

    public void setDraw_result(String draw_result)
    {
        this.draw_result = draw_result;
    }

    public String getSecond_prize()
    {
        return second_prize;
    }

    public void setSecond_prize(String second_prize)
    {
        this.second_prize = second_prize;
    }

    public String getTotal_turnover()
    {
        return total_turnover;
    }

    public void setTotal_turnover(String total_turnover)
    {
        this.total_turnover = total_turnover;
    }

    public String getFirst_prize()
    {
        return first_prize;
    }

    public void setFirst_prize(String first_prize)
    {
        this.first_prize = first_prize;
    }

    public String getDraw_number()
    {
        return draw_number;
    }

    public void setDraw_number(String draw_numberString)
    {
        this.draw_number = draw_numberString;
    }

    /**
     * Lists the fields in an order of its own, not the constructor's order: third prize first and
     * draw number last. Its output has a fixed "ClassPojo" prefix.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [third_prize = " + third_prize + ", draw_date = " + draw_date + ", draw_result = " + draw_result + ", second_prize = " + second_prize + ", total_turnover = " + total_turnover + ", first_prize = " + first_prize + ", draw_number = " + draw_number + "]";
    }

}
