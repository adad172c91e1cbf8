/*
 * Maps a region code to the commentary keys, titles and colour used for that region. Hong Kong
 * gives two entries, the other regions one each. Call setLocation before the getters, which return
 * null until a known code has been set.
 */
package oncc.packages.core;

public class comm_location_key {
    private String hkid = "CommentaryItemTitleOdn";
    private String hkTitle = "東方日報";
    private String hkColorCode = "#ED0081";

    private String hk2id = "CommentaryItemTitleOdn_comm";
    private String hk2Title = "龍門陣";
    private String hk2ColorCode = "#ED0081";

    private String cnid = "CommentayItemTitleCn_comm";
    private String cnTitle = "大陸評論";
    private String cnColorCode = "#d60009";

    private String twid = "CommentayItemTitleTw_comm";
    private String twTitle = "台灣評論";
    private String twColorCode = "#d463d5";

    private String[] id;
    private String[] title;
    private String ColorCode;

    /**
     * The id and title arrays are parallel, so id[i] goes with title[i]. Any code other than "hk",
     * "cn" or "tw" keeps the previous selection, and a null type throws NullPointerException.
     */
    public void setLocation(String type){
        if(type.equals("hk")){
            id = new String[] {hkid,hk2id};
            title = new String[] {hkTitle,hk2Title};
            ColorCode = hkColorCode;
        }
        if(type.equals("cn")){
            id = new String[]{cnid};
            title = new String[]{cnTitle};
            ColorCode = cnColorCode;
        }
        if(type.equals("tw")){
            id = new String[]{twid};
            title = new String[]{twTitle};
            ColorCode = twColorCode;
        }
    }

    public String getColorCode(){
        return ColorCode;
    }
    public String[] getid(){
        return id;
    }

    public String[] getTitle(){
        return title;
    }
}
