/*
 * Copies six odds objects from a FootBall_Odd_Data into its own fields, and also into one list in
 * the order hdc, hha, fhl, hil, fha, had, so the list can be walked as plain Objects. The
 * constructor runs formData at once. If odd_data is null, the constructor throws
 * NullPointerException.
 */
package oncc.packages.jsondata.football_livescore;

import java.util.ArrayList;
import java.util.List;

public class FootBall_Odd_Content {

    private Hdc hdc;
    private Hha hha;
    private Fhl fhl;
    private Hil hil;
    private Fha fha;
    private Had had;

    /**
     * Null odds are added as null entries, so each position keeps the kind fixed by formData's
     * order.
     */
    private List<Object> odd_ContentData = new ArrayList<>();

    private FootBall_Odd_Data odd_data;

    public FootBall_Odd_Content(FootBall_Odd_Data odd_data){
        this.odd_data = odd_data;
        formData();
    }

    /**
     * Each call appends six more entries. The setters below change the fields only, never the
     * entries already in the list.
     */
    public void formData(){

        odd_ContentData.add(hdc = odd_data.getHdc());
        odd_ContentData.add(hha = odd_data.getHha());
        odd_ContentData.add(fhl = odd_data.getFhl());
        odd_ContentData.add(hil = odd_data.getHil());
        odd_ContentData.add(fha = odd_data.getFha());
        odd_ContentData.add(had = odd_data.getHad());

    }
    public  Hdc getHdc ()
    {
        return hdc;
    }

    public void setHdc (Hdc hdc)
    {
        this.hdc = hdc;
    }

    public Hha getHha ()
    {
        return hha;
    }

    public void setHha (Hha hha)
    {
        this.hha = hha;
    }

    public Fhl getFhl ()
    {
        return fhl;
    }

    public void setFhl (Fhl fhl)
    {
        this.fhl = fhl;
    }

    public Hil getHil ()
    {
        return hil;
    }

    public void setHil (Hil hil)
    {
        this.hil = hil;
    }

    public Fha getFha ()
    {
        return fha;
    }

    public void setFha (Fha fha)
    {
        this.fha = fha;
    }

    public Had getHad ()
    {
        return had;
    }

    public void setHad (Had had)
    {
        this.had = had;
    }

    public List<Object> getOdd_ContentData(){
        return odd_ContentData;
    }


    @Override
    public String toString()
    {
        return "ClassPojo [ hdc = "+hdc+", hha = "+hha+", fhl = "+fhl+", hil = "+hil+", fha = "+fha+", had = "+had+"]";
    }
}
