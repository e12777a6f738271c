/*
 * Validation operation for an archived file that wraps the inherited validation in a progress
 * dialog. It sends status text to the application context and builds error titles from the file
 * name. perform opens the progress tracker, runs the base validation, and closes the tracker in a
 * finally block so the dialog does not stay open if validation throws. The tracker is kept in a
 * field so it passes from showProgressDialog to closeProgressDialog.
 */
package ro.dalvetec.exml.zip.actions;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MessageDialogs;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.ValidateOperation;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressTrackerStarter;
import ro.dalvetec.ui.application.ApplicationDialog;

/**
 * Class to be used in order to validate an archived file.
 *
 */
class ValidateTask extends ValidateOperation {
    /**
     * Progress dialog.
     */
    private ProgressTrackerStarter progressDialog;

    /**
     * Constructor.
     * 
     * @param browser Archive browser.
     */
    ValidateTask(ArchiveBrowser browser) {
        super(browser);
    }

    /**
     * @see ro.dalvetec.exml.zip.actions.operations.ValidateOperation#perform()
     */
    @Override
    public void perform() {
        try {
            // Show the wait dialog.
            showProgressDialog();
            
            super.perform();
        } finally {
            closeProgressDialog();
        }
    }
    
    
    /**
     * @see ro.dalvetec.exml.zip.actions.operations.ValidateOperation#showStatus(java.lang.String, ro.dalvetec.exml.MessageDialogs.DialogStatus)
     */
    @Override
    protected void showStatus(String message, MessageDialogs.DialogStatus dialogStatus) {
        // Passes the status text and its kind to the shared ApplicationContext.
        ApplicationContext appContext = ApplicationContext.getInstance();
        appContext.showStatusMessage(message, dialogStatus);
    }

    
    /**
     * @see ro.dalvetec.exml.zip.actions.operations.ValidateOperation#getErrorTitle(java.net.URL)
     */
    @Override
    protected String getErrorTitle(URL inputURL) {
        // Joins the localized Errors text and the file name taken from the URL with " - ".
        return messages.getString("Errors") + " - " + URLUtil.extractFileName(inputURL);
    }
    
    /**
     * Shows progress while processing.
     */
    private void showProgressDialog() {
        ProgressDialog dialog = ProgressDialog.getInstance();
        // The tracker gets the shared progress dialog, a localized title and message, and a
        // listener whose cancel and complete callbacks do nothing. The top application window is
        // passed as well, and the flags and delay are passed as given.
        this.progressDialog = new ProgressTrackerStarter(dialog,
                messages.getString("Processing"),
                messages.getString("Validate_and_check_for_completeness"),
                true,
                false,
                true,
                new ValidateProgressListener(ValidateTask.this),
                2000L,
                false,
                true,
                ApplicationDialog.getTopWindow());
        dialog.setMode(-2);
        this.progressDialog.start();
    }
    

    /**
     * Closes progress dialog.
     */
    private void closeProgressDialog() {
        // Skips closing when no tracker was ever created, for example when showProgressDialog
        // threw before assigning it.
        if (progressDialog != null) {
            progressDialog.done();
        }
    }
}
