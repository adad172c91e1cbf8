/*
 * Keeps a thread-safe map from feature type to the kill-switch status resolved for this SDK
 * version. On construction it subscribes to configuration updates and immediately builds the map
 * from the configuration cached in shared preferences. onReady rebuilds the map from the cache,
 * and both onReady and onError unsubscribe the handler. Each rebuild parses every known feature
 * through the parser and resolver and stores only non-null statuses, which callers read through
 * getKillSwitchStatus.
 */
package com.taboola.android.kill_switch;

import androidx.annotation.Nullable;

import com.taboola.android.global_components.TBLOnReadyListener;
import com.taboola.android.global_components.configuration.TBLConfigManager;
import com.taboola.android.utils.TBLLogger;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Reads feature configuration from TBLConfigManager and computes kill-switch status.
 */
public class TBLKillSwitchHandler implements TBLOnReadyListener {

    private static final String TAG = TBLKillSwitchHandler.class.getSimpleName();

    private final TBLConfigManager mConfigManager;
    private final TBLKillSwitchConfigParser mConfigParser;
    private final TBLKillSwitchStatusResolver mStatusResolver;
    /**
     * Compared as an exact string against `specific` version entries; the public constructor fixes
     * it to 4.0.35.
     */
    private final String mSdkVersion;
    private final ConcurrentHashMap<String, Integer> mKillSwitchStatusByFeature = new ConcurrentHashMap<>();

    TBLKillSwitchHandler(TBLConfigManager configManager, String sdkVersion) {
        mConfigManager = configManager;
        mSdkVersion = sdkVersion;
        mConfigParser = new TBLKillSwitchConfigParser();
        mStatusResolver = new TBLKillSwitchStatusResolver();
        // Subscription happens before the initial read from cache, so the map is usable right away
        // and is rebuilt again on onReady.
        mConfigManager.subscribeToConfigurationChanges(this);
        refreshFeatureStatusMapFromConfiguration();
    }

    public TBLKillSwitchHandler(TBLConfigManager configManager) {
        this(configManager, "4.0.35");
    }

    @Override
    public void onReady() {
        mConfigManager.unsubscribeFromConfigurationChanges(this);
        refreshFeatureStatusMapFromConfiguration();
    }

    @Override
    public void onError(@Nullable String description) {
        TBLLogger.d(TAG, "There was an error getting the configuration: " +
                (description != null ? description : "Failed to receive SDK configuration"));
        // After an error every feature reads as null from getKillSwitchStatus until a refresh runs
        // again.
        mKillSwitchStatusByFeature.clear();
        mConfigManager.unsubscribeFromConfigurationChanges(this);
    }

    void refreshFeatureStatusMapFromConfiguration() {
        JSONObject configuration = mConfigManager.getConfigFromSharedPref();
        // With no cached configuration the map is left as it was, not cleared.
        if (configuration == null) {
            TBLLogger.d(TAG, "KillSwitch | config is null, keeping empty feature map");
            return;
        }

        TBLLogger.d(TAG, "KillSwitch | applying configuration for sdkVersion=" + mSdkVersion);
        // Between this clear and the puts below, a concurrent getKillSwitchStatus may briefly see
        // null for a feature.
        mKillSwitchStatusByFeature.clear();
        for (String featureType : TBLKillSwitchFeature.getAllKillSwitchFeatureTypes()) {
            TBLKillSwitchConfiguration featureKillSwitchConfiguration = parseFeatureConfiguration(configuration, featureType);
            Integer featureActiveStatus = resolveFeatureStatus(featureType, featureKillSwitchConfiguration);
            setFeatureConfiguration(featureType, featureActiveStatus);
        }
        TBLLogger.d(TAG, "KillSwitch | configuration applied | tracked features=" + mKillSwitchStatusByFeature);
    }

    @Nullable
    private TBLKillSwitchConfiguration parseFeatureConfiguration(JSONObject configuration, String featureType) {
        return mConfigParser.parseFromConfigRoot(configuration, featureType);
    }

    @Nullable
    private Integer resolveFeatureStatus(String featureType, @Nullable TBLKillSwitchConfiguration featureConfiguration) {
        if (featureConfiguration == null) {
            TBLLogger.d(TAG, "Feature configuration is null for feature " + featureType);
            return null;
        }
        return mStatusResolver.getFeatureKillSwitchActiveStatus(featureType, featureConfiguration, mSdkVersion);
    }

    /**
     * Null statuses are skipped because ConcurrentHashMap rejects null values; an unresolved
     * feature is simply absent from the map.
     */
    private void setFeatureConfiguration(String featureType, Integer activeStatus) {
        if (activeStatus == null) {
            TBLLogger.d(TAG, "Feature kill switch status is null for feature " + featureType);
            return;
        }
        mKillSwitchStatusByFeature.put(featureType, activeStatus);
    }

    /**
     * Returns null when the feature was never resolved, had no matching rule, or the configuration
     * failed to load.
     */
    public Integer getKillSwitchStatus(String featureType) {
        return mKillSwitchStatusByFeature.get(featureType);
    }
}
