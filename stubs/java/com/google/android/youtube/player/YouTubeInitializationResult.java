/*
 * Stand-in for the YouTube Android Player API's result of a failed initialization.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    INVALID_APPLICATION_SIGNATURE
}
