/*
 * Pairs an SDK version string with the kill-switch status to apply for that exact version, with
 * value equality on both fields so parsed lists can be compared.
 */
package com.taboola.android.kill_switch;

import java.util.Objects;

public class TBLKillSwitchSpecificVersion {

    private final String mVersion;
    private final int mStatus;

    public TBLKillSwitchSpecificVersion(String version, int status) {
        this.mVersion = version;
        this.mStatus = status;
    }

    public String getVersion() {
        return mVersion;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TBLKillSwitchSpecificVersion) {
            TBLKillSwitchSpecificVersion other = (TBLKillSwitchSpecificVersion) o;
            // Version comparison is null-safe, so two entries with null versions and equal status
            // are equal.
            return mStatus == other.mStatus &&
                    Objects.equals(mVersion, other.mVersion);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mVersion, mStatus);
    }
}
