package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.CopyOperation;
import ro.dalvetec.ui.Icons;

/**
 * Copy files/folders in the archive action.
 *
 */
public class CopyAction extends ArchiveAction {

    /**
     * Constructor.
     *
     * @param browser Archive browser.
     */
    public CopyAction(ArchiveBrowser browser) {
        // Uses the "Edit_Copy" key with both large and small icons. It is kept out of the toolbar.
        super("Edit_Copy", Icons.getIcon("/images/Copy24.png"), Icons.getIcon("/images/Copy16.png"), false, new CopyOperation(browser));
    }
}
