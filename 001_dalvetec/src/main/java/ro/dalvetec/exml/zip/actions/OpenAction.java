/*
 * Open menu action, not placed in the toolbar, that hands both its work and its enabled state to
 * an OpenOperation.
 */
package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.OpenOperation;
import ro.dalvetec.ui.Icons;

/**
 * Open file action.
 *
 */
public class OpenAction extends ArchiveAction {

    public OpenAction(ArchiveBrowser browser) {
        super("Open", null, Icons.getIcon("/images/Open16.png"), false, new OpenOperation(browser));
    }
}
