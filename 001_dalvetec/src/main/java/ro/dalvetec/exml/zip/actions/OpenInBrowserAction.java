/*
 * Open-in-system-application menu action. Both its work and its enabled state are delegated to an
 * OpenInBrowserOperation on the browser.
 */
package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.OpenInBrowserOperation;
import ro.dalvetec.ui.Icons;

/**
 * Open in system application action.
 *
 */
public class OpenInBrowserAction extends ArchiveAction {

    public OpenInBrowserAction(ArchiveBrowser browser) {
        super("Open_in_system_application", null, Icons.getIcon("/images/OpenInBrowser16.png"), false, new OpenInBrowserOperation(browser));
    }
}
