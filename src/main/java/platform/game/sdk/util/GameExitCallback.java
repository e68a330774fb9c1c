package platform.game.sdk.util;

/**
 * Called when the player confirms leaving the game in the exit dialog.
 */
public interface GameExitCallback {
    void onGameExit();
}
