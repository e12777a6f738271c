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
            
            @Override
            protected File[] chooseFiles() {
                File[] selectedFiles = null;
                // The chooser is a shared singleton, so the title, selection mode and
                // multi-selection are set on every call.
                FileChooser chooser = FileChooserSingleton.getFileChooserInstance();
                chooser.setDialogTitle(messages.getString("Add_files"));
                chooser.setFileSelectionMode(0);
                chooser.setMultiSelectionEnabled(true);
                int retType = chooser.showOpenDialog();
                // Only return value 0 yields the selected files. Otherwise null goes back to the
                // operation.
                if (retType == 0) {
                    selectedFiles = chooser.getSelectedFiles();
                }
                
                return selectedFiles;
            }
        });
    }
}
