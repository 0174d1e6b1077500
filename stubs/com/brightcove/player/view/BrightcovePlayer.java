/*
 * STAND-IN for the video SDK's player activity (the SDK is not served): the base class of the app's
 * player screen. The SDK's own work is done by the video view (BaseVideoView), so this adds nothing to
 * Activity.
 */
package com.brightcove.player.view;

import android.app.Activity;

public class BrightcovePlayer extends Activity {
}
