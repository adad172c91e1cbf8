/*
 * Turns one feature's kill-switch section of the configuration JSON into a
 * TBLKillSwitchConfiguration. The public entry point looks up the feature's object by its type
 * key, then walks that object's `ks` array, where each entry may carry an `all` status, a
 * `specific` list of version/status pairs, or both. A missing feature section, a non-array `ks` or
 * any non-object `ks` entry yields null, while bad values inside an otherwise valid entry are
 * logged and skipped.
 */
package com.taboola.android.kill_switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taboola.android.utils.TBLLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses SDK kill-switch configuration for a single feature.
 */
public final class TBLKillSwitchConfigParser {

    private static final String TAG = TBLKillSwitchConfigParser.class.getSimpleName();

    private static final String KILL_SWITCH_KEY = "ks";
    private static final String ALL_KEY = "all";
    private static final String SPECIFIC_KEY = "specific";
    private static final String STATUS_KEY = "status";
    private static final String VERSION_KEY = "version";

    @Nullable
    public TBLKillSwitchConfiguration parseFromConfigRoot(JSONObject configRoot, String featureType) {
        Object featureSectionObject = configRoot.opt(featureType);
        if (!(featureSectionObject instanceof JSONObject)) {
            TBLLogger.d(TAG, "KillSwitch | feature=" + featureType + " | missing or invalid feature section");
            return null;
        }
        return parseFromFeatureSection((JSONObject) featureSectionObject, featureType);
    }

    @Nullable
    private TBLKillSwitchConfiguration parseFromFeatureSection(JSONObject featureConfigSection, String featureType) {
        Object killSwitchObject = featureConfigSection.opt(KILL_SWITCH_KEY);
        if (!(killSwitchObject instanceof JSONArray)) {
            TBLLogger.d(TAG, "KillSwitch | feature=" + featureType + " | invalid `ks` section");
            return null;
        }
        JSONArray splittedConfigArray = (JSONArray) killSwitchObject;

        // Stays null unless some entry holds an integer `all`; when several entries do, the last
        // one wins.
        Integer allStatus = null;
        List<TBLKillSwitchSpecificVersion> specificVersions = new ArrayList<>();

        for (int i = 0; i < splittedConfigArray.length(); i++) {
            Object entryObject = splittedConfigArray.opt(i);
            if (!(entryObject instanceof JSONObject)) {
                TBLLogger.d(TAG, "KillSwitch | feature=" + featureType + " | invalid `ks` entry at index=" + i);
                // One malformed entry discards the whole feature, not just that entry.
                return null;
            }

            JSONObject splittedConfig = (JSONObject) entryObject;
            if (splittedConfig.has(ALL_KEY)) {
                Object allValue = splittedConfig.opt(ALL_KEY);
                // Only an Integer-typed value counts, so a string or fractional number is logged
                // and ignored, and the status from an earlier entry, if any, stays.
                if (allValue instanceof Integer) {
                    allStatus = (Integer) allValue;
                } else {
                    TBLLogger.d(TAG, "KillSwitch | feature=" + featureType + " | invalid `all` status type");
                }
            }

            if (splittedConfig.has(SPECIFIC_KEY)) {
                // Specific lists from all entries are concatenated in array order, and that order
                // later decides which version match is found first.
                specificVersions.addAll(parseSpecificVersions(splittedConfig, featureType));
            }
        }

        return new TBLKillSwitchConfiguration(allStatus, specificVersions);
    }

    @NonNull
    private List<TBLKillSwitchSpecificVersion> parseSpecificVersions(JSONObject splittedConfig, String featureType) {
        Object specificObject = splittedConfig.opt(SPECIFIC_KEY);
        // A `specific` key holding anything but an array contributes nothing and is not logged.
        if (!(specificObject instanceof JSONArray)) {
            return new ArrayList<>();
        }
        JSONArray specificArray = (JSONArray) specificObject;

        List<TBLKillSwitchSpecificVersion> specificVersions = new ArrayList<>();
        for (int j = 0; j < specificArray.length(); j++) {
            // Example: [{version: 4.0.35, status: 1}, {version: x}] gives one element; the second
            // lacks `status`, so getInt throws and only that entry is skipped.
            try {
                JSONObject specificVersion = specificArray.getJSONObject(j);
                specificVersions.add(new TBLKillSwitchSpecificVersion(
                        specificVersion.getString(VERSION_KEY),
                        specificVersion.getInt(STATUS_KEY)
                ));
            } catch (Exception e) {
                TBLLogger.e(TAG, "KillSwitch | feature=" + featureType +
                        " | failed parsing `specific` entry at index=" + j + " | " + e.getMessage());
            }
        }
        return specificVersions;
    }
}
