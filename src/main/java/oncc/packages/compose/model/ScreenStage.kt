/*
 * Marker interface with no members, so each screen can declare its own stage types.
 */
package oncc.packages.compose.model

interface ScreenStage
