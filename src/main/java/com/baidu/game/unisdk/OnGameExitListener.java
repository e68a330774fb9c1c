package com.baidu.game.unisdk;

/**
 * The game's listener for the exit dialog's exit button.
 */
public interface OnGameExitListener {
    void onGameExit();
}
