/*
 * Keeps one process-wide settings object that is loaded from private SharedPreferences as Gson
 * JSON and written back in the same form. refreshSettings first reads the stored JSON into
 * settings, then asks GoogleAdvertisingId for the id and saves settings again from its callback.
 * After each save, location tracking starts if enabled. The companion getters read fields of the
 * loaded settings and fall back to defaults whenever nothing has been loaded yet.
 */
package com.lorvera.sdk.settings

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.lorvera.sdk.google.GoogleAdvertisingId
import com.lorvera.sdk.model.LorveraSettings
import com.lorvera.sdk.module.location.LocationManager
import com.lorvera.sdk.utils.debugLog
import com.lorvera.sdk.utils.errorLog
import java.lang.ref.WeakReference

internal class LorveraSettingsManager private constructor() {
    enum class Locale { HK, JP }

    private var debug = false
    private var locale = Locale.HK
    internal var settings: LorveraSettings? = null

    private object Holder {
        val instance = LorveraSettingsManager()
    }

    internal companion object {
        /**
         * Resolves lazily to the single Holder instance, so the companion's static-style members
         * and refreshSettings all share one settings field.
         */
        private val instance: LorveraSettingsManager by lazy { Holder.instance }

        internal const val SETTINGS_PREF_KEY = "LORVERA_SETTINGS_PREF_KEY"
        internal const val SETTINGS_OBJECT_KEY = "LORVERA_SETTINGS_OBJECT_KEY"
        internal fun refreshSettings(context: Context) {
            instance.apply {
                // Reading first means the save in the callback writes back what was just loaded,
                // or null when parsing failed.
                readSettings(context)
                // Held weakly while the advertising id is being fetched
                val contextReference = WeakReference(context)
                GoogleAdvertisingId.get(context) {
                    // If the context has been collected by the time the callback runs, get()
                    // returns null and saveSettings returns without writing or starting location
                    // tracking.
                    saveSettings(contextReference.get())
                }
            }
        }

        internal val remoteDebug: Boolean
            get() = instance.settings?.remoteDebug ?: false

        internal val interPageFrequency: Int
            get() = instance.settings?.interPageFrequency ?: 0

        internal val locationEnabled: Boolean
            get() = instance.settings?.locationTrackingEnabled ?: false

        internal val locationInterval: Int
            get() {
                // A missing or non-positive geoTimeout falls back to 600, so 0 gives 600 while 300
                // stays 300.
                val locationInterval = instance.settings?.geoTimeout ?: 0
                if (locationInterval <= 0) {
                    return 600
                }
                return locationInterval
            }

        @JvmStatic
        var debug: Boolean
            get() = instance.debug
            set(value) {
                instance.debug = value
            }

        @JvmStatic
        var locale: Locale
            get() = instance.locale
            set(value) { instance.locale = value }
    }

    private fun readSettings(context: Context) {
        val pref = context.getSharedPreferences(SETTINGS_PREF_KEY, Context.MODE_PRIVATE)
        pref?.apply {
            // Malformed JSON is logged and clears settings to null, so every getter reverts to its
            // default.
            settings = try {
                val json = getString(SETTINGS_OBJECT_KEY, "")
                val gson = Gson()
                gson.fromJson(json, LorveraSettings::class.java)
            } catch (e: JsonSyntaxException) {
                errorLog(this@LorveraSettingsManager, "readSettings ERROR", e)
                null
            }
        } ?: run {
            debugLog(this@LorveraSettingsManager, "SettingsPreferences == null")
        }
    }

    internal fun saveSettings(context: Context?) {
        if (context == null) { return }
        val gson = Gson()
        val json = gson.toJson(settings)
        debugLog(this, "update() $json")
        context.getSharedPreferences(SETTINGS_PREF_KEY, Context.MODE_PRIVATE)?.apply {
            edit()?.apply {
                // write it
                putString(SETTINGS_OBJECT_KEY, json)
                apply()
                // This checks the companion getter over the instance settings, and the tracking
                // interval comes from locationInterval with its 600 fallback.
                if (locationEnabled) {
                    LocationManager.getInstance().startLocationTracking(context, locationInterval)
                }
            }
        }
    }
}
