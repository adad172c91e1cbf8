/*
 * Keeps a football timetable in two forms: a full list sorted by start time and a visible list
 * filtered against a server-time string and a style. setItemsModified copies and sorts the
 * incoming items, stores them as the full list, then filterByServerTimeAndStyle drops finished
 * matches, caps the count for embedded styles and, in normal style while a match feed is playing,
 * regroups items under two labels. The visible list is what the base adapter shows and what
 * getItems returns, so row binders that look at neighbours by position read from it. A new server
 * time only affects filtering if setServerTime is called before setItemsModified.
 */
package oncc.packages.drawerfragment_bkn.footballTimeTable;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.common.CusDate;
import oncc.packages.common.StringManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;

public class FootballTimeTableAdapter extends MultiTypeAdapter {

    /**
     * Server clock as yyyyMMddHHmmss; starts as the device clock at construction and is later
     * replaced by the fetched value, then compared with each item's end time.
     */
    private String serverTime;
    /**
     * Visible list after filtering; kept in step with what the base adapter shows.
     */
    private Items mItems;
    /**
     * Full list sorted by start time, before any filtering.
     */
    private Items mFullItems;
    private String style;

    public FootballTimeTableAdapter() {
        // Locale.US keeps the digits ASCII so CusDate can parse this string with the same pattern.
        this.serverTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public Items getFullItems() {
        return mFullItems;
    }

    public Items getItems() {
        return mItems;
    }

    @Override
    public void setItems(List<?> items) {
        mItems = (Items) items;
        super.setItems(items);
    }

    public void setItemsModified(List<?> items, String style) {
        this.style = style;
        // Local copy shadows the field, so sorting never reorders the caller's list; null input
        // gives an empty list.
        Items mItems = new Items();
        if (items != null) {
            mItems.addAll(items);
        }

        if (mItems.size() > 0) {
            // Ascending by start time, so a match at 20:00 comes before one at 21:30 on the same
            // day; pairs that are not both TimeTableItem compare equal.
            Collections.sort(mItems, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {

                    if (o1 instanceof TimeTableItem && o2 instanceof TimeTableItem) {
                        // should ascending sort
                        Date date1 = new CusDate(((TimeTableItem) o1).getDatetime(), "yyyyMMddHHmmss").getDate();
                        Date date2 = new CusDate(((TimeTableItem) o2).getDatetime(), "yyyyMMddHHmmss").getDate();
                        // Only the sign of the long difference is returned, so large gaps are
                        // never truncated to int.
                        long diff = date1.getTime() - date2.getTime();
                        if (diff < 0) {
                            return -1;
                        }
                        if (diff > 0) {
                            return 1;
                        }
                    }
                    return 0;
                }
            });
        }

        this.mFullItems = mItems;
        // The filter reads mFullItems and style, so both must be assigned before this call.
        this.mItems = filterByServerTimeAndStyle();
        super.setItems(this.mItems);
    }

    private Items filterByServerTimeAndStyle() {

        Items filterItems = new Items();

        // With no full list, the current visible list is reused unchanged.
        if (getFullItems() != null) {

            Items unfinishedItems = new Items();
            for (Object obj : getFullItems()) {

                // Every element of the full list is cast to TimeTableItem here.
                TimeTableItem item = (TimeTableItem) obj;
                Date datetime_end = new CusDate(item.getEnddatetime(), "yyyyMMddHHmmss").getDate();
                Date serverTimeDate = new CusDate(serverTime, "yyyyMMddHHmmss").getDate();
                // A match ending exactly at the server time is still kept.
                if (datetime_end.getTime() >= serverTimeDate.getTime()) {
                    unfinishedItems.add(obj);
                }
            }

            if (style != null && style.contains("embedded")) {

                // Default of 2 is used only if optInt throws; otherwise the digits of the style
                // are the cap, e.g. "embedded3" gives "3".
                int count = 2;
                try {
                    count = StringManager.optInt(style.replaceAll("\\D", ""));
                } catch (Exception e) {
                }

                // Keeps the first count unfinished items in start-time order.
                for (Object obj : unfinishedItems) {
                    if (filterItems.size() < count) {
                        filterItems.add(obj);
                    }
                }
            } else {
                filterItems.addAll(unfinishedItems);
            }
        } else {
            filterItems = mItems;
        }

        ////  normal style only has enhance features
        //// set group label for the item
        String currentMatchCode = "";
        try {
            // Any failure along this chain, such as nothing playing, leaves the code empty and
            // disables grouping.
            currentMatchCode = OntvHelper.getVideoPlaying().getLiveFeedData().getMatchId();
        } catch (Exception e) {
        }
        boolean currentMatchCodeHasValue = !TextUtils.isEmpty(currentMatchCode);

        // Grouping runs only in normal style while a match feed with an id is playing.
        if (filterItems != null && style.equalsIgnoreCase("normal") && currentMatchCodeHasValue) {
            List<Object> licensed = new ArrayList<Object>();
            List<Object> unlicensed = new ArrayList<Object>();
            for (Object obj : filterItems) {
                if (obj instanceof TimeTableItem) {
                    TimeTableItem item = (TimeTableItem) obj;
                    // Clears labels left from an earlier run, since the same item objects may be
                    // filtered again.
                    item.setMatchTypeName("");

                    if (TextUtils.isEmpty(item.getMatchId())) {
                        unlicensed.add(obj);
                    } else {
                        licensed.add(obj);
                    }
                }
            }

            // Labels the first item of each group so the row binder shows a header; the second
            // label appears only when both groups are non-empty.
            if(licensed.size() >0) ((TimeTableItem) licensed.get(0)).setMatchTypeName("受注賽事直播");
            if(licensed.size() >0 && unlicensed.size() >0) ((TimeTableItem) unlicensed.get(0)).setMatchTypeName("其他賽事直播");

            // Items with a match id come first; each group keeps its start-time order, and
            // non-TimeTableItem objects are dropped.
            filterItems = new Items();
            filterItems.addAll(licensed);
            filterItems.addAll(unlicensed);
        }

        return filterItems;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
