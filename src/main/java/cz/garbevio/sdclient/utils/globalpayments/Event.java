package cz.garbevio.sdclient.utils.globalpayments;

/**
 * Wraps a LiveData value that is to be handled once, so a re-attached observer does not handle it
 * again.
 */
public class Event<T> {
    private final T content;
    private boolean handled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * Returns the content the first time and null on every later call.
     */
    public T getContentIfNotHandled() {
        if (handled) return null;
        handled = true;
        return content;
    }
}
