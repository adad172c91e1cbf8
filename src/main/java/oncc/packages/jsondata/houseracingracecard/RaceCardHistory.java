/*
 * Joins up to five finishing-order strings, read from keys "order_e1" to "order_e5", into one
 * dash-separated display string.
 */
package oncc.packages.jsondata.houseracingracecard;

import com.google.gson.annotations.SerializedName;

public class RaceCardHistory {
    @SerializedName("order_e1")
    private String order1;
    @SerializedName("order_e2")
    private String order2;
    @SerializedName("order_e3")
    private String order3;
    @SerializedName("order_e4")
    private String order4;
    @SerializedName("order_e5")
    private String order5;

    public String getOrder1() {
        return order1;
    }

    public String getOrder2() {
        return order2;
    }

    public String getOrder3() {
        return order3;
    }

    public String getOrder4() {
        return order4;
    }

    public String getOrder5() {
        return order5;
    }

    /**
     * Entries 1 to 4 are each appended with a trailing dash if non-empty, and entry 5 without one;
     * e.g. "3","","7","","" builds "3-7-", and its last dash is then cut to give "3-7".
     */
    public String getOrder() {
        String order = "";
        if (!getOrder1().equals("")) {
            order += getOrder1() + "-";
        }
        if (!getOrder2().equals("")) {
            order += getOrder2() + "-";
        }
        if (!getOrder3().equals("")) {
            order += getOrder3() + "-";
        }
        if (!getOrder4().equals("")) {
            order += getOrder4() + "-";
        }
        if (!getOrder5().equals("")) {
            order += getOrder5();
        }

        // With no entries the result is the full-width hyphen U+FF0D instead of an empty string.
        if (order.equals("")) {
            order = "\uff0d";
        } else {
            if (order.substring(order.length() - 1).equals("-")) {
                order = order.substring(0, order.length() - 1);
            }
        }
        return order;
    }
}
