/*
 * Pairs one HK and one CN object, each read and replaced through its own getter and setter; either
 * stays null until set.
 */
package oncc.packages.jsondata.nicam;

public class NicamData {

    private HK HK;
    private CN CN;

    public HK getHK() {
        return HK;
    }

    public void setHK(HK HK) {
        this.HK = HK;
    }

    public CN getCN() {
        return CN;
    }

    public void setCN(CN CN) {
        this.CN = CN;
    }
}
