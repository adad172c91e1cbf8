/*
 * Gson model for a match's odds content, where each field is filled from the JSON key named in its
 * SerializedName. All entries but one hold a single object, while SPC holds a list. A key missing
 * from the payload leaves its field null, so readers must check each getter. The Expose marks
 * matter only when Gson is built to exclude fields without them.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.chl.CHL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.crs.CRS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ets.ETS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fcs.FCS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fgs.FGS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fha.FHA;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fhl.FHL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fts.FTS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.had.HAD;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hdc.HDC;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hft.HFT;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hha.HHA;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.HIL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.nts.NTS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ooe.OOE;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.spc.SPC;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.tql.TQL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ttg.TTG;

public class OddsContentData {

    /**
     * Left null when the payload has no SPC key, and an empty list when the key holds [].
     */
    @SerializedName("SPC")
    @Expose
    private List<SPC> sPC = null;
    /**
     * The SerializedName fixes the JSON key, so renaming the Java field does not change parsing.
     */
    @SerializedName("HAD")
    @Expose
    private HAD hAD;
    @SerializedName("TQL")
    @Expose
    private TQL tQL;
    @SerializedName("NTS")
    @Expose
    private NTS nTS;
    @SerializedName("ETS")
    @Expose
    private ETS eTS;
    @SerializedName("FHA")
    @Expose
    private FHA fHA;
    @SerializedName("HHA")
    @Expose
    private HHA hHA;
    @SerializedName("HDC")
    @Expose
    private HDC hDC;
    @SerializedName("HIL")
    @Expose
    private HIL hIL;
    @SerializedName("FHL")
    @Expose
    private FHL fHL;
    @SerializedName("CHL")
    @Expose
    private CHL cHL;
    @SerializedName("CRS")
    @Expose
    private CRS cRS;
    @SerializedName("FCS")
    @Expose
    private FCS fCS;
    @SerializedName("FTS")
    @Expose
    private FTS fTS;
    @SerializedName("TTG")
    @Expose
    private TTG tTG;
    @SerializedName("OOE")
    @Expose
    private OOE oOE;
    @SerializedName("HFT")
    @Expose
    private HFT hFT;
    @SerializedName("FGS")
    @Expose
    private FGS fGS;

    /**
     * Gson uses this no-argument constructor, so field initializers run and absent keys leave
     * fields at null.
     */
    public OddsContentData() {
    }

    /**
     * SPC is the last parameter, though it is the first field; the parameter types all differ, so
     * passing arguments in the wrong order will not compile.
     */
    public OddsContentData(HAD hAD, TQL tQL, NTS nTS, ETS eTS, FHA fHA, HHA hHA, HDC hDC, HIL hIL, FHL fHL, CHL cHL, CRS cRS, FCS fCS, FTS fTS, TTG tTG, OOE oOE, HFT hFT, FGS fGS, List<SPC> sPC) {
        this.hAD = hAD;
        this.tQL = tQL;
        this.nTS = nTS;
        this.eTS = eTS;
        this.fHA = fHA;
        this.hHA = hHA;
        this.hDC = hDC;
        this.hIL = hIL;
        this.fHL = fHL;
        this.cHL = cHL;
        this.cRS = cRS;
        this.fCS = fCS;
        this.fTS = fTS;
        this.tTG = tTG;
        this.oOE = oOE;
        this.hFT = hFT;
        this.fGS = fGS;
        this.sPC = sPC;
    }

    /**
     * Returns null when the response carried no HAD section.
     */
    public HAD getHAD() {
        return hAD;
    }

    public void setHAD(HAD hAD) {
        this.hAD = hAD;
    }

    public TQL getTQL() {
        return tQL;
    }

    public void setTQL(TQL tQL) {
        this.tQL = tQL;
    }

    public NTS getNTS() {
        return nTS;
    }

    public void setNTS(NTS nTS) {
        this.nTS = nTS;
    }

    public ETS getETS() {
        return eTS;
    }

    public void setETS(ETS eTS) {
        this.eTS = eTS;
    }

    public FHA getFHA() {
        return fHA;
    }

    public void setFHA(FHA fHA) {
        this.fHA = fHA;
    }

    public HHA getHHA() {
        return hHA;
    }

    public void setHHA(HHA hHA) {
        this.hHA = hHA;
    }

    public HDC getHDC() {
        return hDC;
    }

    public void setHDC(HDC hDC) {
        this.hDC = hDC;
    }

    public HIL getHIL() {
        return hIL;
    }

    public void setHIL(HIL hIL) {
        this.hIL = hIL;
    }

    public FHL getFHL() {
        return fHL;
    }

    public void setFHL(FHL fHL) {
        this.fHL = fHL;
    }

    public CHL getCHL() {
        return cHL;
    }

    public void setCHL(CHL cHL) {
        this.cHL = cHL;
    }

    public CRS getCRS() {
        return cRS;
    }

    public void setCRS(CRS cRS) {
        this.cRS = cRS;
    }

    public FCS getFCS() {
        return fCS;
    }

    public void setFCS(FCS fCS) {
        this.fCS = fCS;
    }

    public FTS getFTS() {
        return fTS;
    }

    public void setFTS(FTS fTS) {
        this.fTS = fTS;
    }

    public TTG getTTG() {
        return tTG;
    }

    public void setTTG(TTG tTG) {
        this.tTG = tTG;
    }

    public OOE getOOE() {
        return oOE;
    }

    public void setOOE(OOE oOE) {
        this.oOE = oOE;
    }

    public HFT getHFT() {
        return hFT;
    }

    public void setHFT(HFT hFT) {
        this.hFT = hFT;
    }

    public FGS getFGS() {
        return fGS;
    }

    public void setFGS(FGS fGS) {
        this.fGS = fGS;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object.
     */
    public List<SPC> getSPC() {
        return sPC;
    }

    public void setSPC(List<SPC> sPC) {
        this.sPC = sPC;
    }
}
