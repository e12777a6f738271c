/*
 * Toolbar action that makes a new folder in the archive, with NewFolderOperation getting the name
 * from askFolderName.
 */
package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.NewFolderOperation;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.NameValidator;
import ro.dalvetec.ui.ProxyDialog;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * New folder action.
 *
 */
public class NewFolderAction extends ArchiveAction {

    public NewFolderAction(ArchiveBrowser browser) {
        super("New_folder", null, Icons.getIcon("/images/NewFolder16.png"), true, 
                new NewFolderOperation(browser) {
            
            // Reuses the shared input dialog, starting from an empty name that a NameValidator
            // checks. The result is read right after setVisible, so the dialog is used as a modal
            // one. Returns the typed text on OK, otherwise null.
            @Override
            protected String askFolderName() {
                ProxyDialog dialog = ProxyDialog.getInstance();
                dialog.init(
                        messages.getString("New_folder"),
                        "New_folder",
                        messages.getString("Folder_name"),
                        "",
                        new NameValidator());
                dialog.setVisible(true);
                String folderName = null;
                if (dialog.getResult() == BaseDialog.OK){
                    folderName = dialog.getInputText();
                }
                return folderName;
            }
        });
    }
}
