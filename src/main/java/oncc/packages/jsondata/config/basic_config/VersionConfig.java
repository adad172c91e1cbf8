/*
 * Mutable version-check settings: a message, a package name, the minimum allowed, current and
 * latest version numbers, a force-update flag, two store version numbers, and lists of blocked
 * brands and upgrade links. Each field has a plain getter and setter with no checks, so nothing
 * here keeps minVersionAllow, currentVersion and latestVersion in order. Ints default to 0,
 * forceUpdate to false, and strings and arrays to null until set.
 */
package oncc.packages.jsondata.config.basic_config;

public class VersionConfig {
    private String message;
    private String packageName;
    private int minVersionAllow;
    private int currentVersion;
    private int latestVersion;
    private boolean forceUpdate;
    private int googleStoreVersion;
    private int huaweiStoreVersion;
    /**
     * Both arrays are stored and returned as the same array objects, so writes by a holder of the
     * array show up here, and each is null until set.
     */
    private String[] blockedBrandsList;
    private String[] appUpgradingLinks;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getMinVersionAllow() {
        return minVersionAllow;
    }

    public void setMinVersionAllow(int minVersionAllow) {
        this.minVersionAllow = minVersionAllow;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(int latestVersion) {
        this.latestVersion = latestVersion;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getGoogleStoreVersion() {
        return googleStoreVersion;
    }

    public void setGoogleStoreVersion(int googleStoreVersion) {
        this.googleStoreVersion = googleStoreVersion;
    }

    public int getHuaweiStoreVersion() {
        return huaweiStoreVersion;
    }

    public void setHuaweiStoreVersion(int huaweiStoreVersion) {
        this.huaweiStoreVersion = huaweiStoreVersion;
    }

    public String[] getBlockedBrandsList() {
        return blockedBrandsList;
    }

    public void setBlockedBrandsList(String[] blockedBrandsList) {
        this.blockedBrandsList = blockedBrandsList;
    }

    public String[] getAppUpgradingLinks() {
        return appUpgradingLinks;
    }

    public void setAppUpgradingLinks(String[] appUpgradingLinks) {
        this.appUpgradingLinks = appUpgradingLinks;
    }
}
