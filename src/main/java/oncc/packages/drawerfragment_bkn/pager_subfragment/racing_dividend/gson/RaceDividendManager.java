/*
 * Turns race dividend records and race starters into the flat row list for a race result screen:
 * an optional ranking section built from the placings on the first dividend record, then a pool
 * section with one row per dividend record whose pool code is known. The constructor stores both
 * lists and builds two lookup maps once: horse number to odds, and pool code to display label.
 * generateItems reads those maps and gives alternating rows a highlight flag, which the row
 * providers turn into background colours.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;

import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.RaceStarter;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.PoolData;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.PoolLabel;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.RankingData;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.RankingLabel;

public class RaceDividendManager {
    /**
     * May be null. Only the first element's placing fields feed the ranking section, while every
     * element supplies one pool, winning horse number and dividend for the pool section.
     */
    private ArrayList<RaceDividend> listRaceDividend;
    private ArrayList<RaceStarter> listRaceStarter;
    /**
     * Built once in the constructor, so later changes to the starter list are not seen by getOdds.
     */
    private HashMap<String, String> hrnoOddsMap;
    /**
     * Pool code to display label. CWA, CWB and CWC share one label, and rows are grouped by label,
     * so consecutive records of these three codes form a single group.
     */
    private HashMap<String, String> poolCMap;

    public RaceDividendManager(ArrayList<RaceDividend> listRaceDividend, ArrayList<RaceStarter> listRaceStarter) {
        this.listRaceDividend = listRaceDividend;
        this.listRaceStarter = listRaceStarter;

        // Must run after the fields above are assigned, because generateHrnoOddsMap reads
        // listRaceStarter.
        this.hrnoOddsMap = generateHrnoOddsMap();
        this.poolCMap = generatePoolCMap();
    }

    private HashMap<String, String> generateHrnoOddsMap() {
        HashMap<String, String> tmpMap = new HashMap<>();
        // Starters with an empty horse number are skipped, and a repeated horse number keeps the
        // odds of the later starter. getHrno must not return null.
        if (listRaceStarter != null) for (RaceStarter raceStarter : listRaceStarter)
            if (!raceStarter.getHrno().isEmpty()) tmpMap.put(raceStarter.getHrno(), raceStarter.getOdds());

        return tmpMap;
    }

    private HashMap<String, String> generatePoolCMap() {
        HashMap<String, String> tmpPoolCMap = new HashMap<>();
        tmpPoolCMap.put("WIN", "獨贏");
        tmpPoolCMap.put("PLA", "位置");
        tmpPoolCMap.put("QIN", "連贏");
        tmpPoolCMap.put("QPL", "位置Q");
        tmpPoolCMap.put("FCT", "二重彩");
        tmpPoolCMap.put("TCE", "三重彩");
        tmpPoolCMap.put("TRI", "單T");
        tmpPoolCMap.put("F-F", "四連環");
        tmpPoolCMap.put("DBL", "孖寶");
        tmpPoolCMap.put("TBL", "三寶");
        tmpPoolCMap.put("D-T", "孖T");
        tmpPoolCMap.put("T-T", "三T");
        tmpPoolCMap.put("6UP", "六環彩");
        tmpPoolCMap.put("QTT", "四重彩");
        tmpPoolCMap.put("JKC", "騎師王");
        tmpPoolCMap.put("CWA", "組合獨贏");
        tmpPoolCMap.put("CWB", "組合獨贏");
        tmpPoolCMap.put("CWC", "組合獨贏");
        return tmpPoolCMap;
    }

    /**
     * Unknown horse numbers give "", so their ranking row shows blank odds instead of failing.
     */
    private String getOdds(String hrNo) {
        if (hrnoOddsMap.containsKey(hrNo)) return hrnoOddsMap.get(hrNo);
        else return "";
    }

    /**
     * When withDividend is true the ranking label and ranking rows come first. The pool label and
     * pool rows are always added.
     */
    public Items generateItems(boolean withDividend) {
        Items items = new Items();
        if (withDividend) {
            items.add(new RankingLabel());
            List<RankingData> rankingDataList = new ArrayList<>();
            boolean altColor = false;

            // The placing arrays hold seven slots because the record exposes seven numbered
            // placings.
            if (listRaceDividend != null && listRaceDividend.size() > 0) {
                String[] orderE = new String[7];
                String[] hrNo = new String[7];
                String[] hrNameC = new String[7];
                String[] jockey = new String[7];
                String[] stable = new String[7];

                orderE[0] = listRaceDividend.get(0).getOrderE1();
                orderE[1] = listRaceDividend.get(0).getOrderE2();
                orderE[2] = listRaceDividend.get(0).getOrderE3();
                orderE[3] = listRaceDividend.get(0).getOrderE4();
                orderE[4] = listRaceDividend.get(0).getOrderE5();
                orderE[5] = listRaceDividend.get(0).getOrderE6();
                orderE[6] = listRaceDividend.get(0).getOrderE7();

                hrNo[0] = listRaceDividend.get(0).getHrno1();
                hrNo[1] = listRaceDividend.get(0).getHrno2();
                hrNo[2] = listRaceDividend.get(0).getHrno3();
                hrNo[3] = listRaceDividend.get(0).getHrno4();
                hrNo[4] = listRaceDividend.get(0).getHrno5();
                hrNo[5] = listRaceDividend.get(0).getHrno6();
                hrNo[6] = listRaceDividend.get(0).getHrno7();

                hrNameC[0] = listRaceDividend.get(0).getHrnameC1();
                hrNameC[1] = listRaceDividend.get(0).getHrnameC2();
                hrNameC[2] = listRaceDividend.get(0).getHrnameC3();
                hrNameC[3] = listRaceDividend.get(0).getHrnameC4();
                hrNameC[4] = listRaceDividend.get(0).getHrnameC5();
                hrNameC[5] = listRaceDividend.get(0).getHrnameC6();
                hrNameC[6] = listRaceDividend.get(0).getHrnameC7();

                jockey[0] = listRaceDividend.get(0).getJockey1();
                jockey[1] = listRaceDividend.get(0).getJockey2();
                jockey[2] = listRaceDividend.get(0).getJockey3();
                jockey[3] = listRaceDividend.get(0).getJockey4();
                jockey[4] = listRaceDividend.get(0).getJockey5();
                jockey[5] = listRaceDividend.get(0).getJockey6();
                jockey[6] = listRaceDividend.get(0).getJockey7();

                stable[0] = listRaceDividend.get(0).getStable1();
                stable[1] = listRaceDividend.get(0).getStable2();
                stable[2] = listRaceDividend.get(0).getStable3();
                stable[3] = listRaceDividend.get(0).getStable4();
                stable[4] = listRaceDividend.get(0).getStable5();
                stable[5] = listRaceDividend.get(0).getStable6();
                stable[6] = listRaceDividend.get(0).getStable7();

                // Empty placings are skipped. altColor flips before each add, so the first added
                // row is highlighted. Every orderE value must be non-null.
                for (int i = 0; i < 7; i++)
                    if (!orderE[i].isEmpty()) {
                        altColor = !altColor;
                        rankingDataList.add(new RankingData(altColor, orderE[i], hrNo[i],
                                hrNameC[i], jockey[i], stable[i], getOdds(hrNo[i])));
                    }
            }

            // Pads the ranking section to at least four rows. With two placings the flags run
            // true, false, then the blank rows get true, false. With no records, four blank rows
            // are added.
            if (rankingDataList.size() < 4)
                for (int j = rankingDataList.size(); j < 4; j++) {
                    altColor = !altColor;
                    rankingDataList.add(new RankingData(altColor, "", "", "", "", "", ""));
                }

            items.addAll(rankingDataList);
        }

        items.add(new PoolLabel());

        List<PoolData> poolDataList = new ArrayList<>();
        // Worked run for pools A, A, B: row one is not the same pool, so false == false gives
        // true. Row two is the same pool, so true == true keeps true. Row three is a new pool, so
        // false == true gives false.
        boolean altColor = false;

        // Records whose pool code is not in poolCMap add no row and do not change altColor.
        if (listRaceDividend != null)
            for (int i = 0; i < listRaceDividend.size(); i++)
                if (poolCMap.containsKey(listRaceDividend.get(i).getPool())) {
                    // Grouping compares labels, not codes, and only against the row just before,
                    // so a pool that shows up again after another pool starts a new group.
                    boolean samePoolAsBefore = poolDataList.size() > 0 &&
                            poolDataList.get(poolDataList.size() - 1).getPoolName()
                            .matches(poolCMap.get(listRaceDividend.get(i).getPool()));

                    // rows of the same pool keep their colour, a new pool switches it
                    altColor = samePoolAsBefore == altColor;

                    poolDataList.add(new PoolData(altColor, samePoolAsBefore, poolCMap.get(listRaceDividend.get(i).getPool()),
                            listRaceDividend.get(i).getHrno(),
                            listRaceDividend.get(i).getDividendText()));
                }

        items.addAll(poolDataList);

        return items;
    }
}
