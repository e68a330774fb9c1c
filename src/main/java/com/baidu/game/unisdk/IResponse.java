package com.baidu.game.unisdk;

/**
 * Answer of an SDK call: a result code (0 is success), its text and the call's data.
 */
public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
