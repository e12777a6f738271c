package ro.dalvetec.diff.api.performer;

import ro.dalvetec.diff.api.DiffProgressEvent;
import ro.dalvetec.io.ProgressEvent;

/**
 * Adapts a ro.dalvetec.io.ProgressEvent to the diff API progress event.
 */
public class DiffProgressEventAdapter implements DiffProgressEvent {

    /**
     * The diff progress event.
     */
    private final ProgressEvent progressEvent;

    /**
     * Constructor.
     * @param progressEvent the diff progress event
     */
    public DiffProgressEventAdapter(final ProgressEvent progressEvent) {
        // The event is wrapped, not copied; getCount reads it on each call.
        this.progressEvent = progressEvent;
    }

    /**
     * @see ro.dalvetec.diff.api.DiffProgressEvent#getCount()
     */
    @Override
    public int getCount() {
        return progressEvent.getCount();
    }
}
