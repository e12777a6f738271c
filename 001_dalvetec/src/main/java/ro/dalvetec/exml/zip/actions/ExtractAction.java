/*
 * Toolbar action that extracts from the archive. It gives ExtractOperation a picker for the output
 * folder and a factory for its apply-to-all dialog.
 */
package ro.dalvetec.exml.zip.actions;

import java.io.File;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.ExtractOperation;
import ro.dalvetec.ui.ApplyToAllDialog;
import ro.dalvetec.ui.DirectoryChooser;

/**
 * Extract action.
 *
 */
public class ExtractAction extends ArchiveAction {
    /**
     * Constructor.
     *
     * @param browser Archive browser.
     */
    public ExtractAction(ArchiveBrowser browser) {
        super("Extract", null, null, true, new ExtractOperation(browser) {
            
            // Returns the chosen folder, or null when none is picked. A folder that does not exist
            // yet is created, with any missing parents, before it is returned.
            @Override
            protected File askDestination() {
                DirectoryChooser chooser = DirectoryChooser.getInstance();
                chooser.setDialogTitle(messages.getString("Output_folder"));
                File selectedDirectory = chooser.chooseDirectory(true); 
                if (selectedDirectory != null) {
                    if (!selectedDirectory.exists()) {
                        selectedDirectory.mkdirs();
                    }
                }
                return selectedDirectory;
            }
            
            // Builds a new dialog on each call instead of reusing one.
            @Override
            protected ApplyToAllDialog createApplyToAllDialog() {
                return new ApplyToAllDialog();
            }
        });
    }
}
