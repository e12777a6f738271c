package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.ui.Icons;

/**
 * Validates an archived file action.
 *
 */
public class ValidateAction extends ArchiveAction {

    /**
     * Constructor.
     *
     * @param browser Archive browser.
     */
    public ValidateAction(ArchiveBrowser browser) {
        // ValidateTask wraps the validation in a progress dialog. The action is shown in the
        // toolbar.
        super("Validate", null, Icons.getIcon("/images/ValidateAndCheck16.png"), true, new ValidateTask(browser));
    }
}
