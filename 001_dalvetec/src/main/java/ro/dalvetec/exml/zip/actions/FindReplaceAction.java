/*
 * Find/replace-in-files action in the Find group, run with a delegate that the caller supplies.
 */
package ro.dalvetec.exml.zip.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.ArchiveOperation;
import ro.dalvetec.ui.Icons;

/**
 * Find/replace in files action.
 *
 */
public class FindReplaceAction extends ArchiveAction {

    public FindReplaceAction(ArchiveOperation delegate) {
        super("Find_replace_in_files", null, Icons.getIcon("/images/SearchInPath16.png"), "Find", true, delegate);
    }
    
    /**
     * Runs the delegate between the browser's started and finished notifications. The finished
     * call sits in a finally block, so it is sent even when execute throws.
     */
    @Override
    protected void handleAction(ActionEvent e) {
        ArchiveBrowser browser = delegate.getBrowser();
        try {
            browser.actionStarted();
            delegate.execute();
        } finally {
            browser.actionFinished();
        }
    }
}
