package com.baidu.gamesdk;

/**
 * The game's callback for SDK results (code 0 is success).
 */
public interface IResponse<T> {

    void onResponse(int resultCode, String resultDesc, T extraData);
}
