package com.baidu.game.unisdk;

/**
 * Implemented by the Unity game (through an AndroidJavaProxy). Every result of the SDK reaches
 * it here.
 */
public interface BDUniSDKOnResponseListener {

    /**
     * @param action     the call the result belongs to: "init", "login", "pay", "lostOrder",
     *                   "sessionInvalid" or "exit"
     * @param resultCode the SDK's result code (0 is success)
     * @param resultDesc the result's text, "" when there is none
     * @param extraData  JSON with the order's cooperatorOrderSerial, productId and extInfo for
     *                   "pay" and "lostOrder", otherwise ""
     */
    void onResponse(String action, int resultCode, String resultDesc, String extraData);
}
