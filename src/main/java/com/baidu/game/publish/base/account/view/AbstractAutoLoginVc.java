package com.baidu.game.publish.base.account.view;

import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.ui.ViewController;
import com.baidu.game.publish.base.ui.ViewControllerManager;

/**
 * The screen a returning player sees while the last account logs in again.
 */
public abstract class AbstractAutoLoginVc extends ViewController {

    public AbstractAutoLoginVc(ViewControllerManager manager) {
        super(manager);
    }

    /** Shows the screen before an account is known. */
    public abstract void showLoadingState();

    /** Logs the cached user in without the server; false when there is none. */
    public abstract boolean tryLocalAutoLogin();

    /** Logs the account in again on the server. */
    public abstract void startAutoLogin(LoginAccount account);

    public abstract void onAutoLoginFailed();
}
