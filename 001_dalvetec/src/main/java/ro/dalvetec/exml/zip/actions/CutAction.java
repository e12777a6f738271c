package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.CutOperation;
import ro.dalvetec.ui.Icons;

/**
 * Cut files/folders in the archive action.
 *
 */
public class CutAction extends ArchiveAction {

    /**
     * Constructor.
     *
     * @param browser Archive browser.
     */
    public CutAction(ArchiveBrowser browser) {
        // Uses the "Edit_Cut" key with both large and small icons. It is kept out of the toolbar.
        super("Edit_Cut", Icons.getIcon("/images/Cut24.png"), Icons.getIcon("/images/Cut16.png"), false, new CutOperation(browser));
    }
}
