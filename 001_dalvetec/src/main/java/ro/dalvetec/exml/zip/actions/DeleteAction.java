/*
 * Delete menu action backed by a DeleteOperation on the browser.
 */
package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.DeleteOperation;
import ro.dalvetec.ui.Icons;

/**
 * Delete file action.
 *
 */
public class DeleteAction extends ArchiveAction {

    public DeleteAction(ArchiveBrowser browser) {
        super("Delete", null, Icons.getIcon("/images/Remove16.png"), false, new DeleteOperation(browser));
    }

    /**
     * The constructor always passes a DeleteOperation and the delegate field is final, so this
     * cast holds; the force flag is forwarded to that operation.
     */
    public void setForceDelete(boolean force) {
        DeleteOperation deleteOperation = (DeleteOperation) delegate;
        deleteOperation.setForce(force);
    }
}
