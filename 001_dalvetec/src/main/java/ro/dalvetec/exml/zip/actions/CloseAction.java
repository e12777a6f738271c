/*
 * Close-archive menu action, kept out of the toolbar. A CloseOperation on the given browser does
 * its work and sets when it is enabled.
 */
package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.CloseOperation;
import ro.dalvetec.ui.Icons;

/**
 * Close archive action.
 *
 */
public class CloseAction extends ArchiveAction {

    public CloseAction(ArchiveBrowser browser) {
        super("Close", null, Icons.getIcon("/images/CloseArchive16.png"), false, new CloseOperation(browser));
    }
}
