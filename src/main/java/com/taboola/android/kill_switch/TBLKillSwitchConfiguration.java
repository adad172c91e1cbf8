/*
 * Holds one feature's parsed kill-switch rules, an optional status for all versions plus a list of
 * per-version overrides, with equality and hash based on both fields.
 */
package com.taboola.android.kill_switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import java.util.Collections;
import java.util.List;

public class TBLKillSwitchConfiguration {

    private final Integer mAllStatus;
    private final List<TBLKillSwitchSpecificVersion> mSpecificVersions;

    public TBLKillSwitchConfiguration(@Nullable Integer allStatus, List<TBLKillSwitchSpecificVersion> specificVersions) {
        this.mAllStatus = allStatus;
        // A null list becomes an empty list, so getSpecificVersions never returns null; a non-null
        // list is stored as passed, not copied.
        this.mSpecificVersions = specificVersions != null ? specificVersions : Collections.emptyList();
    }

    @Nullable
    public Integer getAllStatus() {
        return mAllStatus;
    }

    @NonNull
    public List<TBLKillSwitchSpecificVersion> getSpecificVersions() {
        return mSpecificVersions;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TBLKillSwitchConfiguration) {
            TBLKillSwitchConfiguration other = (TBLKillSwitchConfiguration) o;
            // List equality is order-sensitive, so the same versions in a different order compare
            // unequal.
            return Objects.equals(mAllStatus, other.mAllStatus) &&
                    Objects.equals(mSpecificVersions, other.mSpecificVersions);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAllStatus, mSpecificVersions);
    }
}
