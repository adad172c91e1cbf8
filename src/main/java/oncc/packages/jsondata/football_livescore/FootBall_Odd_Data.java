/*
 * Holds the odds groups for one match as twelve fields of separate types, each with a plain getter
 * and setter and no checks. Five types end in "ch". The other seven are Fhach, Hdc, Hha, Fhl, Hil,
 * Fha and Had. FootBall_Odd_Content copies only hdc, hha, fhl, hil, fha and had from here.
 */
package oncc.packages.jsondata.football_livescore;

public class FootBall_Odd_Data
{

    /**
     * FootBall_Odd_Content copies none of these five fields; it reads only the plain odds below.
     */
    private Hdcch hdcch;
    private Hhach hhach;
    private Hadch hadch;
    private Fhlch fhlch;
    private Hilch hilch;

    private Hdc hdc;
    private Hha hha;
    private Fhl fhl;
    /**
     * Sits among the plain odds but is not one of the six that FootBall_Odd_Content copies.
     */
    private Fhach fhach;
    private Hil hil;
    private Fha fha;
    private Had had;

    public Hdcch getHdcch() {
        return hdcch;
    }

    public void setHdcch(Hdcch hdcch) {
        this.hdcch = hdcch;
    }

    public Hhach getHhach() {
        return hhach;
    }

    public void setHhach(Hhach hhach) {
        this.hhach = hhach;
    }

    public Hadch getHadch() {
        return hadch;
    }

    public void setHadch(Hadch hadch) {
        this.hadch = hadch;
    }

    public Fhlch getFhlch() {
        return fhlch;
    }

    public void setFhlch(Fhlch fhlch) {
        this.fhlch = fhlch;
    }

    public Hilch getHilch() {
        return hilch;
    }

    public void setHilch(Hilch hilch) {
        this.hilch = hilch;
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

    public Fhach getFhach ()
    {
        return fhach;
    }

    public void setFhach (Fhach fhach)
    {
        this.fhach = fhach;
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

    @Override
    public String toString()
    {
        // Lists all twelve fields by their own toString; a null field prints as "null".
        return "ClassPojo [hdcch = "+hdcch+", hhach = "+hhach+", hadch = "+hadch+", fhlch = "+fhlch+", hilch = "+hilch+", hdc = "+hdc+", hha = "+hha+", fhl = "+fhl+", fhach = "+fhach+", hil = "+hil+", fha = "+fha+", had = "+had+"]";
    }
}
