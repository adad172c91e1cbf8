package com.cyratra.android

/**
 * These strings are sent as event values. Renaming them changes what is reported.
 */
const val ON_FAILED_KUSTO_EVENT_VALUE = "onDeeperDiveLoadFailedWithError"
const val DEEPER_DIVE_MODE = "deeperdive-mode"
private const val ON_DEEPER_DIVE_CLICK_KUSTO_EVENT = "onDeeperDiveClick"
private const val ON_LOADED_KUSTO_EVENT_VALUE = "onDeeperDiveLoaded"
const val DEEPER_DIVE_PLACEMENT_NAME = "Trigger Deeper Dive"
/**
 * Config key that disables the unit. It is paired with the disabled message constants below.
 */
private const val DEEPER_DIVE_KILL_SWITCH_KEY = "deeperDiveKillSwitch"
private const val DEEPER_DIVE_DISABLED_EVENT_MESSAGE = "deeperDiveDisabled"
private const val DEEPER_DIVE_DISABLED_ERROR_MESSAGE = "DeeperDive is disabled."
private const val CANNOT_OPEN_DEEPER_DIVE_ERROR_MESSAGE = "Cannot open Deeper Dive: question URL is empty."
private const val DEEPER_DIVE_ALREADY_OPEN_MESSAGE = "Deeper Dive bottom sheet is already open. Ignoring duplicate open request."
private const val IS_FREE_TEXT_QUESTION_ENTERED = "suggested_tag=free"
private const val IS_DEEPER_DIVE_KEY = "isDeeperDive"
private const val IS_DEEPER_DIVE_VALUE = "true"
private const val DEEPER_DIVE_CONTAINER_ID = "deeper-dive-container"
private const val DEEPER_DIVE_BOTTOM_SHEET_TAG = "deeper_dive_bottom_sheet"
