/*
 * Holds the isAllowClearObb flag and a sufficient-storage threshold in megabytes; the flag has no
 * setter and defaults to false, and the threshold defaults to 0.
 */
package oncc.packages.jsondata.config.basic_config;

public class StorageConfig {
    boolean isAllowClearObb;
    private int sufficientStorageInMb;

    public boolean isAllowClearObb() {
        return isAllowClearObb;
    }

    public int getSufficientStorageInMb() {
        return sufficientStorageInMb;
    }

    public void setSufficientStorageInMb(int sufficientStorageInMb) {
        this.sufficientStorageInMb = sufficientStorageInMb;
    }
}
