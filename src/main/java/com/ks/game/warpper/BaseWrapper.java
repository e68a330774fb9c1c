/*
 * Holds the shared OAID success and failure action codes, plus an abstract Init for subclasses.
 */
package com.ks.game.warpper;

public abstract class BaseWrapper {


    //统一错误码
    public static final int ACTION_RET_GETOAIDSUCCESS = 0;
    public static final int ACTION_RET_GETOAIDFAIL = 1;

    protected  String appName = "代号：R";

    abstract public void Init();

}
