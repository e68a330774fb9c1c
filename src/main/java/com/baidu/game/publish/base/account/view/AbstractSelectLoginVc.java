package com.baidu.game.publish.base.account.view;

import com.baidu.game.publish.base.ui.ViewController;
import com.baidu.game.publish.base.ui.ViewControllerManager;

/**
 * The screen where the player picks how to log in.
 */
public abstract class AbstractSelectLoginVc extends ViewController {

    public AbstractSelectLoginVc(ViewControllerManager manager) {
        super(manager);
    }

    /** Logs in with the selected third-party provider; type 0 is a login. */
    public abstract void performLogin(int type);
}
