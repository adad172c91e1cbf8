/*
 * Chooses the kill-switch status for a feature: an exact string match of the SDK version in the
 * `specific` list wins, then the `all` status, otherwise null.
 */
package com.taboola.android.kill_switch;

import androidx.annotation.Nullable;

import com.taboola.android.utils.TBLLogger;

/** Resolves active kill-switch status for a feature based on SDK version rules. */
public final class TBLKillSwitchStatusResolver {

    private static final String TAG = TBLKillSwitchStatusResolver.class.getSimpleName();

    @Nullable
    public Integer getFeatureKillSwitchActiveStatus(
            String featureType,
            TBLKillSwitchConfiguration featureConfiguration,
            String sdkVersion
    ) {
        for (TBLKillSwitchSpecificVersion specificVersion : featureConfiguration.getSpecificVersions()) {
            // The first match in list order wins, so duplicate versions resolve to the earliest
            // entry. Example: sdkVersion 4.0.35 with specific entries 4.0.34 to 1 and 4.0.35 to 0,
            // and all set to 1, returns 0; with no 4.0.35 entry it returns 1.
            if (sdkVersion.equals(specificVersion.getVersion())) {
                int specificStatus = specificVersion.getStatus();
                TBLLogger.d(TAG, "KillSwitch | feature=" + featureType +
                        " | matched `specific` version=" + sdkVersion +
                        " status=" + specificStatus);
                return specificStatus;
            }
        }

        Integer allStatus = featureConfiguration.getAllStatus();
        if (allStatus != null) {
            TBLLogger.d(TAG, "KillSwitch | feature=" + featureType + " | matched `all` status=" + allStatus);
            return allStatus;
        }

        TBLLogger.d(TAG, "KillSwitch | feature=" + featureType + " | no active status for version=" + sdkVersion);
        return null;
    }
}
