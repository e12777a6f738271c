package ro.dalvetec.diff.api.performer;

import ro.dalvetec.diff.api.DiffProgressListener;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressListener;

/**
 * Adapts a ro.dalvetec.io.ProgressListener to the diff API progress listener.
 */
public class DiffProgressAdapter implements ProgressListener {

    /**
     * The DSI implementation.
     */
    private final DiffProgressListener dsi;

    /**
     * Constructor.
     * @param dsi the diff progress listener implementation
     */
    public DiffProgressAdapter(final DiffProgressListener dsi) {
        // dsi may be null; every notification then does nothing.
        this.dsi = dsi;
    }

    /**
     * Notify the start of the difference computation.
     */
    public void notifyStart() {
        if (dsi != null) {
            dsi.start();
        }    	
    }
    
    /**
     * Notify about a change in the difference computation progress. 
     * @param pe the new progress information
     */
    @Override
    public void change(final ProgressEvent pe) {
        if (dsi != null) {
            // Each progress event is wrapped in a new adapter before it is forwarded.
            dsi.update(new DiffProgressEventAdapter(pe));
        }
    }

    /**
     * Notify about a change in the details message.
     * @param detailsMessage the new details message
     */
    @Override
    public void changeDetailsMessage(final String detailsMessage) {
        // n/a
    }

    /**
     * Notify that the diff computing is finished.
     */
    @Override
    public void done() {
        // The performers call this from finally blocks, so finished() is reported even when the
        // diff fails.
        if (dsi != null) {
            dsi.finished();
        }
    }
}
