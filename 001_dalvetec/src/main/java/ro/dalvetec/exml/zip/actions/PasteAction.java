package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.PasteOperation;
import ro.dalvetec.ui.Icons;

/**
 * Paste files to specified path action.
 *
 */
public class PasteAction extends ArchiveAction {

    /**
     * Constructor.
     *
     * @param browser Archive browser.
     */
    public PasteAction(ArchiveBrowser browser) {
        // Uses the "Edit_Paste" key with both large and small icons. It is kept out of the
        // toolbar.
        super("Edit_Paste", Icons.getIcon("/images/Paste24.png"), Icons.getIcon("/images/Paste16.png"), false, new PasteOperation(browser));
    }
}
