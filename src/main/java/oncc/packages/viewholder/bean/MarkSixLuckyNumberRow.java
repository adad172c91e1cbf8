/*
 * Holds one lucky-number entry together with its row position in a list.
 */
package oncc.packages.viewholder.bean;

import oncc.packages.drawerfragment_mark_six.LuckyNumber;

public class MarkSixLuckyNumberRow
{
    private LuckyNumber luckyNumber;
    private int position;


    /**
     * position is stored as given, with no range check against any list.
     */
    public MarkSixLuckyNumberRow(LuckyNumber luckyNumber, int position)
    {
        this.luckyNumber = luckyNumber;
        this.position = position;
    }

    public LuckyNumber getLuckyNumber()
    {
        return luckyNumber;
    }

    public void setLuckyNumber(LuckyNumber luckyNumber)
    {
        this.luckyNumber = luckyNumber;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }
}
