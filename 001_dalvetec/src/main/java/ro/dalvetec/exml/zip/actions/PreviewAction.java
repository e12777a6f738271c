/*
 * Preview menu action with no icons and no toolbar button. An operation on the browser does the
 * work and decides when it is enabled.
 */
package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.PreviewOperation;

/**
 * Preview action.
 */
public class PreviewAction extends ArchiveAction {

	/**
	 * @param browser Archive browser.
	 */
	public PreviewAction(ArchiveBrowser browser) {
		super("Preview", null, null, false, new PreviewOperation(browser));
	}
}
