package platform.session;

import platform.game.sdk.api.ResultCallback;

/**
 * One visit to AssistActivity: the page it shows (a View class with a (Context) constructor) and
 * the callback that gets the page's answer, 0 when the page's step was done.
 */
public class AssistTask {

    public final ResultCallback<Void> callback;
    public final Class<?> pageClass;

    public AssistTask(ResultCallback<Void> callback, Class<?> pageClass) {
        this.callback = callback;
        this.pageClass = pageClass;
    }
}
