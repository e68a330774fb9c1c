package sdk.game.unity.init;

import com.baidu.game.unisdk.IResponse;
import com.baidu.game.unity.UnityAndroidGameSDK;

/**
 * Passes the init result ("init") on to the Unity listener set on UnityAndroidGameSDK.
 */
public class InitListenerAdapter implements IResponse<Void> {

    public InitListenerAdapter(UnityAndroidGameSDK sdk) {
    }

    @Override
    public void onResponse(int resultCode, String resultDesc, Void extraData) {
        UnityAndroidGameSDK.responseListener.onResponse("init", resultCode,
                resultDesc == null ? "" : resultDesc, "");
    }
}
