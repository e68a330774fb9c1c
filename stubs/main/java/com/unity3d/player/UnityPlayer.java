/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer, which the game's Unity build brings and
 * which is not rebuilt here. UnitySendMessage hands a message to a script of the game; with no
 * Unity engine here the messages are kept, in order, in `sent` (game object, method, message),
 * where the start example plays Unity's part and reads them.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static final List<String[]> sent = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sent.add(new String[]{gameObject, methodName, message});
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
