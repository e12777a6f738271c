package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.RefreshOperation;
import ro.dalvetec.ui.Icons;

/**
 * Refresh the archive browser action.
 *
 */
public class RefreshAction extends ArchiveAction {

    /**
     * Constructor.
     *
     * @param browser Archive browser.
     */
    public RefreshAction(ArchiveBrowser browser) {
        // Refreshes through RefreshOperation. It is kept out of the toolbar and has only a small
        // icon.
        super("Refresh", null, Icons.getIcon("/images/Refresh16.png"), false, new RefreshOperation(browser));
    }
}
