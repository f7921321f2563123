// Stand-in for the Unity engine's activity, which is not served: a plain Activity with no game
// view, so that AlarmUnityWrapper can be started and its public methods called as the game would.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
