/*
 * Turns one snapshot of odds data into the ordered rows of a MultiTypeAdapter list: the
 * constructor binds each bean class to the provider that draws it, and setData decides which
 * markets become rows. Each market is kept or dropped by isShowThisOdds, whose rule depends on the
 * isLive flag, and the optional match title row always comes first. setIsLive and setMatchItems
 * only change what the next setData call builds, so they must run before it. After setData,
 * isDataExist tells callers whether any market row was added.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.OddsContentData;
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.CHLProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.CRSProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.ETSProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.FCSProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.FGSProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.FHAProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.FHLProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.FTSProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.HADProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.HDCProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.HFTProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.HHAProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.HILProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.NTSProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.OOEProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.OddsTitleProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.SPCProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.TQLProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content.TTGProvider;

/**
 * Each row's class picks its provider through the registrations in the constructor, so any new
 * bean class that setData adds must be registered there as well.
 */
public class OddsContentAdapter extends MultiTypeAdapter {

    /**
     * During updateTrend, currentData holds the new snapshot and previousData still holds the one
     * from the call before; right after it returns, both point to the same object.
     */
    private OddsContentData previousData = null, currentData = null;
    /**
     * The title row; when non-null it is placed first in every list built by setData.
     */
    private MatchesItem matchItems = null;
    /**
     * dataExist is recomputed on every setData, and isLive selects which rule isShowThisOdds
     * applies; forceShow is only stored and read through its accessors here.
     */
    private boolean forceShow = false, dataExist = false, isLive = false;

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    /**
     * TQLProvider is the only provider handed this adapter, so it can reach the adapter's state.
     */
    public OddsContentAdapter() {
        register(MatchesItem.class, new OddsTitleProvider());
        register(HAD.class, new HADProvider());
        register(TQL.class, new TQLProvider(this));
        register(NTS.class, new NTSProvider());
        register(ETS.class, new ETSProvider());
        register(FHA.class, new FHAProvider());
        register(HHA.class, new HHAProvider());
        register(HDC.class, new HDCProvider());
        register(HIL.class, new HILProvider());
        register(FHL.class, new FHLProvider());
        register(CHL.class, new CHLProvider());
        register(CRS.class, new CRSProvider());
        register(FCS.class, new FCSProvider());
        register(FTS.class, new FTSProvider());
        register(TTG.class, new TTGProvider());
        register(OOE.class, new OOEProvider());
        register(HFT.class, new HFTProvider());
        register(FGS.class, new FGSProvider());
        register(SPC.class, new SPCProvider());
    }

    /**
     * data must not be null, since its getters are called without a check. Rows always follow the
     * order of the blocks below, not the order of the data: title, then each single market, then
     * the SPC list last.
     */
    public void setData(OddsContentData data) {
        currentData = data;
        updateTrend();
        previousData = currentData;
        Items items = new Items();
        // Reset before the scan so a result from an earlier snapshot cannot leak through; the
        // title row alone never sets it.
        dataExist = false;
        if (matchItems != null) items.add(matchItems);
        if (data.getHAD() != null) {
            try {
                // A null show value, or a null inplay value when live, makes isShowThisOdds throw;
                // the catch drops just that market and lets the rest of the list build.
                if (isShowThisOdds(data.getHAD().getInplay(), data.getHAD().getShow())) {
                    items.add(data.getHAD());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getTQL() != null) {
            try {
                if (isShowThisOdds(data.getTQL().getInplay(), data.getTQL().getShow())) {
                    items.add(data.getTQL());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getNTS() != null) {
            try {
                if (isShowThisOdds(data.getNTS().getInplay(), data.getNTS().getShow())) {
                    items.add(data.getNTS());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getETS() != null) {
            try {
                if (isShowThisOdds(data.getETS().getInplay(), data.getETS().getShow())) {
                    items.add(data.getETS());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getFHA() != null) {
            try {
                if (isShowThisOdds(data.getFHA().getInplay(), data.getFHA().getShow())) {
                    items.add(data.getFHA());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getHHA() != null) {
            try {
                if (isShowThisOdds(data.getHHA().getInplay(), data.getHHA().getShow())) {
                    items.add(data.getHHA());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getHDC() != null) {
            try {
                if (isShowThisOdds(data.getHDC().getInplay(), data.getHDC().getShow())) {
                    items.add(data.getHDC());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getHIL() != null) {
            try {
                if (isShowThisOdds(data.getHIL().getInplay(), data.getHIL().getShow())) {
                    items.add(data.getHIL());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getFHL() != null) {
            try {
                if (isShowThisOdds(data.getFHL().getInplay(), data.getFHL().getShow())) {
                    items.add(data.getFHL());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getCHL() != null) {
            try {
                if (isShowThisOdds(data.getCHL().getInplay(), data.getCHL().getShow())) {
                    items.add(data.getCHL());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getCRS() != null) {
            try {
                if (isShowThisOdds(data.getCRS().getInplay(), data.getCRS().getShow())) {
                    items.add(data.getCRS());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getFCS() != null) {
            try {
                if (isShowThisOdds(data.getFCS().getInplay(), data.getFCS().getShow())) {
                    items.add(data.getFCS());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getFTS() != null) {
            try {
                if (isShowThisOdds(data.getFTS().getInplay(), data.getFTS().getShow())) {
                    items.add(data.getFTS());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getTTG() != null) {
            try {
                if (isShowThisOdds(data.getTTG().getInplay(), data.getTTG().getShow())) {
                    items.add(data.getTTG());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getOOE() != null) {
            try {
                if (isShowThisOdds(data.getOOE().getInplay(), data.getOOE().getShow())) {
                    items.add(data.getOOE());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getHFT() != null) {
            try {
                if (isShowThisOdds(data.getHFT().getInplay(), data.getHFT().getShow())) {
                    items.add(data.getHFT());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        if (data.getFGS() != null) {
            try {
                if (isShowThisOdds(data.getFGS().getInplay(), data.getFGS().getShow())) {
                    items.add(data.getFGS());
                    dataExist = true;
                }
            } catch (Exception ignore) {
            }
        }
        // SPC arrives as a list, so each entry is filtered on its own instead of the whole group
        // being kept or dropped.
        if (data.getSPC() != null) {
            List<SPC> temp = data.getSPC();
            List<SPC> validList = new ArrayList<>();
            // A null entry throws inside the try and is skipped like a hidden one.
            for (SPC spc : temp) {
                try {
                    if (isShowThisOdds(spc.getInplay(), spc.getShow())) {
                        validList.add(spc);
                        dataExist = true;
                    }
                } catch (Exception ignore) {
                }
            }

            // Indices count positions among the shown entries only. For example, with three
            // entries where the middle one is hidden, the first and last get 0 and 1. Because
            // indexOf finds the first equal element, entries that are equal to each other all
            // receive the same index.
            for (SPC spc : validList) {
                spc.setIndex(validList.indexOf(spc));
            }

            // Added after all single markets, so SPC rows always close the list.
            items.addAll(validList);
        }
        // The whole list is replaced and redrawn at once, with no per-row change events.
        setItems(items);
        notifyDataSetChanged();
    }

    /**
     * The parameter isLive is the market's inplay string and shadows the field; this.isLive is the
     * adapter-wide mode. When not live, only show counts: inplay "false" with show "TRUE" is
     * shown. When live, both must equal "true" ignoring case, so the same pair is hidden. A null
     * show throws NullPointerException in both modes, and a null inplay throws only in live mode;
     * setData catches either one.
     */
    boolean isShowThisOdds(String isLive, String show){
        if(!this.isLive){
            return show.equalsIgnoreCase("true");
        }
        return isLive.equalsIgnoreCase("true") && show.equalsIgnoreCase("true");
    }

    /**
     * False before the first setData; afterwards it is true only if at least one market or SPC
     * entry passed the filter.
     */
    public boolean isDataExist() {
        return dataExist;
    }

    public MatchesItem getMatchItems() {
        return matchItems;
    }

    /**
     * Does not refresh the list; the new title row appears only on the next setData.
     */
    public void setMatchItems(MatchesItem matchItems) {
        this.matchItems = matchItems;
    }

    /**
     * Like setMatchItems, this triggers no refresh; the new filter rule applies from the next
     * setData.
     */
    public void setIsLive(boolean islive) {
        isLive = islive;
    }

    /**
     * Called with currentData already set to the new snapshot and previousData still holding the
     * old one; its body is empty, so it changes nothing.
     */
    private void updateTrend() {
    }
}
