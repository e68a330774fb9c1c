package platform.game.sdk.ui;

/**
 * What an SDK activity shows its screens through. close() ends the screens and the activity.
 */
public interface ViewControllerHost {

    void close();
}
