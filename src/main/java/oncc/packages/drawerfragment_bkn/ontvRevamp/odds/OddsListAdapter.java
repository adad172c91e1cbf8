/*
 * Keeps a list of match odds rows for a multi-type list adapter, records how each match's home,
 * draw and away odds moved since the last load, and narrows the visible rows by a chosen day and
 * tournament. setData deep-copies the incoming list, computes trends against the list from the
 * previous call, keeps the new list as the next baseline, then reapplies the current filter.
 * filterByDay and filterByMatch store the selection state and rerun that same filter, which
 * reports the visible row count through FilterCallback.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds;

import android.util.SparseBooleanArray;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.common.StringManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.OddsListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.CurrentOddsItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.OddsItem;
import oncc.packages.util.DateTimeUtil;

public class OddsListAdapter extends MultiTypeAdapter {
    /**
     * Baseline for trend calculation, replaced on each setData call; empty at first, so the first
     * load sets no trend values.
     */
    private List<OddsListItem> previousFullList = new ArrayList<>();
    private List<OddsListItem> currentFullList = new ArrayList<>();
    private FilterCallback filterCallback;
    private SparseBooleanArray filterByDay = null;
    private List<String> dayList = null;
    private SparseBooleanArray filterByMatch = null;
    private List<String> matchList = null;
    /**
     * Chooses whether the day filter compares against the reformatted start date or against the
     * day-of-week text.
     */
    private boolean hasFrontendID = true;
    public OddsListAdapter(FilterCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    public void setData(List<OddsListItem> oddslist) {
        Gson gsonTmp = new Gson();
        // The Gson round trip builds new item objects, so setting trends never touches the
        // caller's list; Arrays.asList gives a fixed-size list.
        currentFullList = Arrays.asList(gsonTmp.fromJson(gsonTmp.toJson(oddslist), OddsListItem[].class));
        for (OddsListItem item : currentFullList) {
            updateTrend(item);
        }
        setItems(currentFullList);
        previousFullList = currentFullList;
        filter();
    }


    /**
     * Finds the first previous item whose match ID equals this one's, ignoring case, and stores
     * new odds minus old odds for each outcome. Only the first CurrentOddsItem of each side is
     * read, and a category absent on one side counts as 0. Any exception, such as an empty odds
     * list, is printed and the scan moves on to the next previous item.
     */
    private void updateTrend(OddsListItem item) {
        for (OddsListItem listItem_start : previousFullList) {
            try {
                if (listItem_start.getMatchesItem().getMatchID().equalsIgnoreCase(item.getMatchesItem().getMatchID())) {
                    double currentHomeOdds_start = 0;
                    double currentDrawOdds_start = 0;
                    double currentAwayOdds_start = 0;
                    Iterator oddsIterator_start = ((CurrentOddsItem) listItem_start.getMatchesItem().getCurrentOdds().get(0)).getOdds().iterator();
                    // Reads every odds entry; if a category repeats, the last entry wins.
                    while (true) {
                        if (oddsIterator_start.hasNext()) {
                            OddsItem oddsItem_start = (OddsItem) oddsIterator_start.next();
                            if (oddsItem_start.getCategory().equalsIgnoreCase("Home")) {
                                currentHomeOdds_start = StringManager.optDouble(oddsItem_start.getOdds());
                            }

                            if (oddsItem_start.getCategory().equalsIgnoreCase("Draw")) {
                                currentDrawOdds_start = StringManager.optDouble(oddsItem_start.getOdds());
                            }

                            if (oddsItem_start.getCategory().equalsIgnoreCase("Away")) {
                                currentAwayOdds_start = StringManager.optDouble(oddsItem_start.getOdds());
                            }
                            continue;
                        }

                        double currentHomeOdds_end = 0;
                        double currentDrawOdds_end = 0;
                        double currentAwayOdds_end = 0;
                        Iterator oddsIterator_end = ((CurrentOddsItem)item.getMatchesItem().getCurrentOdds().get(0)).getOdds().iterator();
                        while (true) {
                            if (oddsIterator_end.hasNext()) {
                                OddsItem oddsItem_end = (OddsItem)oddsIterator_end.next();
                                if (oddsItem_end.getCategory().equalsIgnoreCase("Home")) {
                                    currentHomeOdds_end = StringManager.optDouble(oddsItem_end.getOdds());
                                }

                                if (oddsItem_end.getCategory().equalsIgnoreCase("Draw")) {
                                    currentDrawOdds_end = StringManager.optDouble(oddsItem_end.getOdds());
                                }

                                if (oddsItem_end.getCategory().equalsIgnoreCase("Away")) {
                                    currentAwayOdds_end = StringManager.optDouble(oddsItem_end.getOdds());
                                }
                                continue;
                            }

                            // For example, home odds of 2.10 before and 1.95 now give a home trend
                            // of about -0.15; a positive value means the odds lengthened.
                            item.setHomeOddsTrend(currentHomeOdds_end - currentHomeOdds_start);
                            item.setDrawOddsTrend(currentDrawOdds_end - currentDrawOdds_start);
                            item.setAwayOddsTrend(currentAwayOdds_end - currentAwayOdds_start);
                            break;
                        }
                        break;
                    }
                    // Stops after the first matching previous item, so duplicate match IDs in the
                    // old list are ignored.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Resolves one selected day and one tournament from the sparse arrays. The last checked key
     * that is a valid index into its label list wins, and "全部" stands for no restriction. When
     * neither filter applies, the full list is shown unchanged.
     */
    private void filter() {
        if (currentFullList != null) {
            String day = "全部";
            String tournName = "全部";
            if (filterByDay != null && dayList != null) {
                day = "全部";
                for (int i = 0; i < filterByDay.size(); i++) {
                    if (filterByDay.get(filterByDay.keyAt(i), false) && filterByDay.keyAt(i) < dayList.size()) {
                        day = dayList.get(filterByDay.keyAt(i));
                    }
                }
            }
            if (filterByMatch != null && matchList != null) {
                tournName = "全部";
                for (int i = 0; i < filterByMatch.size(); i++) {
                    if (filterByMatch.get(filterByMatch.keyAt(i), false) && filterByMatch.keyAt(i) < matchList.size()) {
                        tournName = matchList.get(filterByMatch.keyAt(i));
                    }
                }
            }
            List<OddsListItem> filteredList = new ArrayList<>();
            if (day.equalsIgnoreCase("全部") && tournName.equalsIgnoreCase("全部")) {
                filteredList.addAll(currentFullList);
            } else {
                for (OddsListItem item : currentFullList) {
                    if (this.hasFrontendID) {
                        String date = item.getMatchesItem().getStartDate();
                        DateTimeUtil dateTimeUtil = new DateTimeUtil();
                        // Each check builds the regex "value|全部" from the item and tests the
                        // selected label against it, so a row passes when the label equals its
                        // value or is "全部". The tournament name is quoted and matches literally,
                        // but the date formatted as d/M is not quoted.
                        if (day.matches(String.format("%s|全部", dateTimeUtil.changeDateTimeFormat("yyyyMMdd", "d/M", date))) && tournName.matches(String.format("%s|全部", Pattern.quote(String.valueOf(item.getMatchesItem().getTournamentName()))))) {
                            filteredList.add(item);
                        }
                    } else if (day.matches(String.format("%s|全部", item.getMatchesItem().getDayOfWeek())) && tournName.matches(String.format("%s|全部", Pattern.quote(String.valueOf(item.getMatchesItem().getTournamentName()))))) {
                        filteredList.add(item);
                    }
                }
            }
            setItems(filteredList);
            // The whole list is redrawn, then the callback gets the count of rows left after
            // filtering.
            notifyDataSetChanged();
            if (filterCallback != null) {
                filterCallback.callback(filteredList.size());
            }
        }
    }

    /**
     * The selection replaces the previous day filter, while the tournament filter is kept and
     * applied together with it.
     */
    public void filterByDay(SparseBooleanArray filterByDay, List<String> dayList) {
        this.filterByDay = filterByDay;
        this.dayList = dayList;
        filter();
    }

    public void filterByMatch(SparseBooleanArray filterByMatch, List<String> matchList) {
        this.filterByMatch = filterByMatch;
        this.matchList = matchList;
        filter();
    }

    /**
     * Implemented by the screen that shows how many matches remain visible after each filter or
     * data change.
     */
    public interface FilterCallback {
        void callback(int matchCount);
    }
}
