/*
 * Wraps a result code and message in a JSON object and sends its text to the fixed Unity game
 * object and method.
 */
package com.ks.game.unity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands results to the game's Unity scripts: UnitySendMessage to GAME_OBJECT.METHOD with
 * {"code":..,"msg":..}.
 */
public class MessageHandle {
    public static final String GAME_OBJECT = "GameSDK";
    public static final String METHOD = "ResultCallBack";

    public static void resultCallBack(int code, String msg) {
        JSONObject message = new JSONObject();
        try {
            message.put("code", code);
            message.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if a put failed, so Unity still receives whichever fields were set.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, message.toString());
    }
}
