/*
 * Holds push-notification and retry settings read from config, mostly through plain getters and
 * setters, with a few launch-time subscription flags carrying defaults. allowApiCall is the only
 * method with logic: it lets a device make the call only when the last character of its device
 * UUID appears in the configured validSuffic string, which gates the call for part of all devices.
 */
package oncc.packages.jsondata.config.basic_config;

import java.util.UUID;

import oncc.packages.common.DeviceUuidFactory;
import oncc.packages.core.App;
import oncc.packages.log.CLog;

public class AwsConfig {

    /**
     * These fields and the three isNotAllow/isCheck flags below have no setters, so within this
     * class they are only read.
     */
    private String contentInvalidHeader;
    private String contentInvalidFooter;
    private boolean allowTokenUpdateToServer;
    private int versionClickNum;
    private int versionSendTime;

    private boolean isNotAllowPushPopUp;
    private boolean isNotAllowPushCustomColor;
    private boolean isCheckPostNotificationPermission;

    //control re-subscription topic when app launch
    private boolean allowRetryFailSubscriptionWhenAppLaunch = true;

    //for clear subscription items when app launch
    private boolean forceClearCachedFailSubscriptionWhenAppLaunch = false;

    public String getContentInvalidHeader() {
        return contentInvalidHeader;
    }

    public String getContentInvalidFooter() {
        return contentInvalidFooter;
    }

    public boolean isAllowTokenUpdateToServer() {
        return allowTokenUpdateToServer;
    }

    public boolean isAllowRetryFailSubscriptionWhenAppLaunch() {
        return allowRetryFailSubscriptionWhenAppLaunch;
    }

    public void setAllowRetryFailSubscriptionWhenAppLaunch(boolean allowRetryFailSubscriptionWhenAppLaunch) {
        this.allowRetryFailSubscriptionWhenAppLaunch = allowRetryFailSubscriptionWhenAppLaunch;
    }

    public boolean isForceClearCachedFailSubscriptionWhenAppLaunch() {
        return forceClearCachedFailSubscriptionWhenAppLaunch;
    }

    public void setForceClearCachedFailSubscriptionWhenAppLaunch(boolean forceClearCachedFailSubscriptionWhenAppLaunch) {
        this.forceClearCachedFailSubscriptionWhenAppLaunch = forceClearCachedFailSubscriptionWhenAppLaunch;
    }

    /**
     * Defaults to 3 until replaced by the config or the setter.
     */
    private int pushRetryConnTime = 3;
    public int getPushRetryConnTime() {
        return pushRetryConnTime;
    }

    public void setPushRetryConnTime(int pushRetryConnTime) {
        this.pushRetryConnTime = pushRetryConnTime;
    }

    /**
     * These retry and notification values have no initializer, so each int is 0 and validSuffic is
     * null until set.
     */
    private int retryDuration;

    private int retryDurationRegEndpoint;

    private int maxNumOfNotificationId;

    private int retryTime;

    private int retryTimeRegEndpoint;

    private String validSuffic;

    /**
     * Boxed Boolean starting as false; the getter returns whatever was stored, including null
     * after setPush_separate_group(null).
     */
    private Boolean push_separate_group = false;

    public int getRetryDuration ()
    {
        return retryDuration;
    }

    public void setRetryDuration (int retryDuration)
    {
        this.retryDuration = retryDuration;
    }

    public int getRetryDurationRegEndpoint ()
    {
        return retryDurationRegEndpoint;
    }

    public void setRetryDurationRegEndpoint (int retryDurationRegEndpoint)
    {
        this.retryDurationRegEndpoint = retryDurationRegEndpoint;
    }

    public int getMaxNumOfNotificationId ()
    {
        return maxNumOfNotificationId;
    }

    public void setMaxNumOfNotificationId (int maxNumOfNotificationId)
    {
        this.maxNumOfNotificationId = maxNumOfNotificationId;
    }

    public int getRetryTime ()
    {
        return retryTime;
    }

    public void setRetryTime (int retryTime)
    {
        this.retryTime = retryTime;
    }

    public int getRetryTimeRegEndpoint ()
    {
        return retryTimeRegEndpoint;
    }

    public void setRetryTimeRegEndpoint (int retryTimeRegEndpoint)
    {
        this.retryTimeRegEndpoint = retryTimeRegEndpoint;
    }

    public String getValidSuffic ()
    {
        return validSuffic;
    }

    public void setValidSuffic (String validSuffic)
    {
        this.validSuffic = validSuffic;
    }

    @Override
    public String toString()
    {
        // Covers only the retry, notification-id and validSuffic fields; the flags and the other
        // values are left out.
        return "ClassPojo [retryDuration = "+retryDuration+", retryDurationRegEndpoint = "+retryDurationRegEndpoint+", maxNumOfNotificationId = "+maxNumOfNotificationId+", retryTime = "+retryTime+", retryTimeRegEndpoint = "+retryTimeRegEndpoint+", validSuffic = "+validSuffic+"]";
    }

    public Boolean getPush_separate_group() {
        return push_separate_group;
    }

    public void setPush_separate_group(Boolean push_separate_group) {
        this.push_separate_group = push_separate_group;
    }

    public int getVersionClickNum() {
        return versionClickNum;
    }

    public void setVersionClickNum(int versionClickNum) {
        this.versionClickNum = versionClickNum;
    }

    public int getVersionSendTime() {
        return versionSendTime;
    }

    public void setVersionSendTime(int c_version_sendTime) {
        this.versionSendTime = c_version_sendTime;
    }

    public boolean isNotAllowPushPopUp() {
        return isNotAllowPushPopUp;
    }

    public boolean isNotAllowPushCustomColor() {
        return isNotAllowPushCustomColor;
    }

    public boolean isCheckPostNotificationPermission() {
        return isCheckPostNotificationPermission;
    }

    // allowed only when the last character of the device uuid is one of the valid suffixes
    public boolean allowApiCall() {
        // Creates a new DeviceUuidFactory on every call, so each check reads the device UUID
        // again.
        boolean isAllowApiCall = false;
        String lastDigit;
        String uuid;
        DeviceUuidFactory mDeviceUuidFactory = new DeviceUuidFactory(App.getInstance());
        UUID mId  =  mDeviceUuidFactory.getDeviceUuid();
        if (mId != null) {
            uuid = mId.toString();
        } else {
            uuid = "";
        }
        // UUID.toString ends in a lowercase hex digit, so the last character is one of 0-9 or a-f.
        lastDigit = uuid.substring(uuid.length() - 1);
        // Uses String.contains, so any character in validSuffic counts. For example validSuffic
        // "02468" and a UUID ending in "4" gives true, one ending in "a" gives false, and a null
        // validSuffic always gives false.
        if (this.getValidSuffic() != null && this.getValidSuffic().contains(lastDigit)) {
            isAllowApiCall = true;
            CLog.d("aws", "config allowed, last digit: " + lastDigit);
        } else {
            CLog.d("aws", "config not allowed, last digit: " + lastDigit);
        }
        return isAllowApiCall;
    }

}
