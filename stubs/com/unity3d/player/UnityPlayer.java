// Stand-in for the Unity engine's player: not the engine, only what MainActivity uses.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    /** The running player activity, set when it is created. */
    public static Activity currentActivity;

    /** Logs the message under the tag "Unity" instead of handing it to a game object. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
