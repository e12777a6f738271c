/*
 * Registers the toolbar action that adds files to the open archive by giving AddFilesOperation a
 * file picker. ArchiveAction's listener runs the operation between the browser's started and
 * finished calls.
 */
package ro.dalvetec.exml.zip.actions;

import java.io.File;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.AddFilesOperation;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.Icons;

/**
 * Add files action.
 *
 */
public class AddFilesAction extends ArchiveAction {

    public AddFilesAction(ArchiveBrowser browser) {
        super("Add_files", null, Icons.getIcon("/images/AddSelectedFile16.png"), true, new AddFilesOperation(browser) {
            
            // The chooser is shared, so its title, files-only mode and multi-selection are set
            // again on every call. Returns null unless the user approves the dialog.
            @Override
            protected File[] chooseFiles() {
                File[] selectedFiles = null;
                FileChooser chooser = FileChooserSingleton.getFileChooserInstance();
                chooser.setDialogTitle(messages.getString("Add_files"));
                chooser.setFileSelectionMode(FileChooser.FILES_ONLY);
                chooser.setMultiSelectionEnabled(true);
                int retType = chooser.showOpenDialog();
                if (retType == FileChooser.APPROVE_OPTION) {
                    selectedFiles = chooser.getSelectedFiles();
                }
                
                return selectedFiles;
            }
        });
    }
}
