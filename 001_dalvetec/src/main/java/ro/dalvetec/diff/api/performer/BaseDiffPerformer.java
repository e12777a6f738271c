package ro.dalvetec.diff.api.performer;

import java.io.IOException;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffLicenseCheckerAndRegister;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.api.DiffProgressListener;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.ui.files.DiffParentEntry;

/**
 * Base class for diff performers.
 */
public abstract class BaseDiffPerformer {
	
	private static final Logger logger = LoggerFactory.getLogger(BaseDiffPerformer.class.getName());
	
    /**
     * Diff algorithm.
     */
    AbstractDiffAlgorithm engine;

    /**
     * The performer was stopped by the user?
     */
    private boolean stopRequested;
    
    /**
     * The diff options.
     */
	protected DiffOptions options;

    /**
     * Constructor.
     * @throws DiffException If the license check fails.
     */
    public BaseDiffPerformer() throws DiffException {
        // The license check runs before any subclass field is set, so no performer object is ever
        // built when it fails.
        DiffLicenseCheckerAndRegister.licenseCheck();
    }

    /**
     * Perform diff.
     * 
     * @param diffListener The diff progress listener. It can be null.
     *  
     * @return The list of DiffEntry-s.
     */
    @SuppressWarnings({ "rawtypes"})
	protected List performDiff(DiffProgressListener diffListener)
            throws DiffException {
            List results = null;
            // Clears the engine and any stop request left from an earlier run, so an old stop does
            // not abort this one.
            reset();
            DiffProgressAdapter progressAdapter = new DiffProgressAdapter(diffListener);
            try {
            	progressAdapter.notifyStart();
                // The engine is kept in a field while it computes so that stop() can reach it and
                // cancel it.
                engine = createEngine();
                engine.setProgressListener(progressAdapter);
                results = engine.compute();
                applyHierarchy(results);
            } catch (DiffException de) {
                // A DiffException is passed on unchanged; any other exception is wrapped with its
                // message and kept as the cause.
                throw de;
            } catch (Exception e) {
                throw new DiffException(e.getMessage(), e);
            } finally {
            	// Runs on success and on failure, so the listener always gets finished() and the
            	// engine reference is always dropped.
            	progressAdapter.done();
            	reset();
            }
            return results;
    }

    /**
     * Replaces the flat results in place with the parent entries, so the list must be modifiable.
     * A null hierarchy leaves the results as they are.
     */
    private void applyHierarchy(List results) throws BadLocationException, DiffException {
        if (!isHierarchicalEnabled()) {
            return;
        }

        List<DiffParentEntry> parentEntries = buildHierarchy(results);
        
        if (parentEntries != null) {
            results.clear();
            results.addAll(parentEntries); 
        }
    }
    
    public abstract List<DiffParentEntry> buildHierarchy(List impl) throws DiffException;
    
    /**
     * 
     * @return true if hierarchical diffs section should be shown
     */
    public boolean isHierarchicalEnabled() {
        // With no options set, hierarchical diff is off.
        return options == null ? false : options.isEnableHierarchicalDiff();
    }

    /**
     * Get the left document
     * 
     * @return The left document.
     */
    public abstract DiffDocumentView getLeftDocument();

    /**
     * Get the right document.
     * 
     * @return The right document.
     */
    public abstract DiffDocumentView getRightDocument();

    /**
     * Create the diff engine.
     * 
     * @return The engine used to compute the diff.
     */
    public abstract AbstractDiffAlgorithm createEngine() throws IOException, BadLocationException,
            DiffException;

    /**
     * Stops the diff computation(if any).
     */
    public void stop() {
        // stop & kill it!
        stopRequested = true;
        if (engine != null) {
            engine.cancel();
        }
    }
    
    /**
     * Check if stop was pressed. In that moment, a DiffException is thrown.
     * 
     * @exception DiffException - the user pressed the stop button.
     */
    void checkStopped() throws DiffException {
        // The flag is cleared before throwing, so one stop request aborts only one check.
        if (stopRequested) {
        	stopRequested = false;
            throw new DiffException("Diff ended by user!");
        }
    }

    /**
     * Reset the performer state.
     */
    protected void reset() {
        engine = null;
        stopRequested = false;
    }

}
