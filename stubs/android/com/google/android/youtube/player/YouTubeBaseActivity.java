// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (the player library is served
// by no registry here): the plain Activity that a YouTubePlayerView lives in.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
