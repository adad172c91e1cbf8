/*
 * Carries the three slot entries that MiniSiteAdController renders into ad1, ad2 and ad3.
 * MiniSiteAdManager leaves a slot null when no table entry matches its path, and the controller
 * then keeps that slot hidden.
 */
package oncc.packages.custom_view.adController.advert.mini_site_helper;

import oncc.packages.jsondata.minisite.MiniSiteAdData;

public class MiniSiteAd
{
    private MiniSiteAdData ad1;
    private MiniSiteAdData ad2;
    private MiniSiteAdData ad3;

    public MiniSiteAd(MiniSiteAdData ad1, MiniSiteAdData ad2, MiniSiteAdData ad3)
    {
        this.ad1 = ad1;
        this.ad2 = ad2;
        this.ad3 = ad3;
    }

    public MiniSiteAdData getAd1()
    {
        return ad1;
    }

    public void setAd1(MiniSiteAdData ad1)
    {
        this.ad1 = ad1;
    }

    public MiniSiteAdData getAd2()
    {
        return ad2;
    }

    public void setAd2(MiniSiteAdData ad2)
    {
        this.ad2 = ad2;
    }

    public MiniSiteAdData getAd3()
    {
        return ad3;
    }

    public void setAd3(MiniSiteAdData ad3)
    {
        this.ad3 = ad3;
    }
}
