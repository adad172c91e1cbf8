package oncc.packages.jsondata.config;

/**
 * This is a plain holder: every getter returns its field as stored, so an absent value comes back
 * as null.
 */
public class DrawerConfig {
    private String drawableS;/*在 drawerView 抽屉 選單 fix style底部列表，在未選取的時候 對應圖片*/
    private String sectionId;/* 對應 json sectionContent 裡面的sectionId的值*/
    private String drawableT;/*在 drawerView 抽屉 選單 fix style底部列表，在被選取的時候 對應圖片(壞了 感嘆號)*/
    private String color;/*在 drawerView 抽屉 選單 fix style底部列表，在被選取的時候 對應顏色(壞了 感嘆號)*/
    private String action; /*Constant的類型*/

    public String getDrawableS ()
    {
        return drawableS;
    }

    public void setDrawableS (String drawableS)
    {
        this.drawableS = drawableS;
    }

    public String getSectionId ()
    {
        return sectionId;
    }

    public void setSectionId (String sectionId)
    {
        this.sectionId = sectionId;
    }

    public String getDrawableT ()
    {
        return drawableT;
    }

    public void setDrawableT (String drawableT)
    {
        this.drawableT = drawableT;
    }

    public String getColor ()
    {
        return color;
    }

    public void setColor (String color)
    {
        this.color = color;
    }

    public String getAction ()
    {
        return action;
    }

    public void setAction (String action)
    {
        this.action = action;
    }

    @Override
    public String toString()
    {
        // The label says ClassPojo rather than DrawerConfig, so a log search by class name will
        // not match this output.
        return "ClassPojo [drawableS = "+drawableS+", sectionId = "+sectionId+", drawableT = "+drawableT+", color = "+color+", action = "+action+"]";
    }
}
