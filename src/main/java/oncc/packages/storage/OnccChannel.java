/*
 * Persists the country channel string with a synchronous commit and returns "hk" when nothing was
 * stored.
 */
package oncc.packages.storage;

public class OnccChannel {

    public static String getCountry() {
        return PrefManager_commit.getString("localCountryChannel", "hk");
    }

    public static void setCountry(String country) {
        PrefManager_commit.putString("localCountryChannel", country);
    }

}
