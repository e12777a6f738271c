/*
 * Rename action offering two ways to rename an entry. perform starts in-place editing on the tree
 * node the user has selected. askNewName instead shows a dialog prefilled with the old name.
 */
package ro.dalvetec.exml.zip.actions;

import javax.swing.tree.TreePath;

import ro.dalvetec.exml.zip.ArchiveBrowserTree;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.ArchiveTree;
import ro.dalvetec.exml.zip.actions.operations.RenameOperation;
import ro.dalvetec.ui.NameValidator;
import ro.dalvetec.ui.ProxyDialog;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * Rename file action.
 */
public class RenameAction extends ArchiveAction {
    public RenameAction(ArchiveBrowser browser1) {
        super("Rename", null, null, false, new RenameOperation(browser1) {
            
            // Only an ArchiveBrowserTree is handled, so another tree type or an empty selection
            // makes this do nothing. Cell editing is switched on first so that the edit at the
            // selected path can begin.
            @Override
            public void perform() {
                ArchiveTree archiveTree = this.browser.getArchiveBrowserTree();
                if (archiveTree instanceof ArchiveBrowserTree) {
                    ArchiveBrowserTree tree = (ArchiveBrowserTree) archiveTree;
                    TreePath selectionPath = tree.getSelectionPath();
                    if (selectionPath != null) {
                        tree.setEnableCellEditing(true);
                        tree.startEditingAtPath(selectionPath);
                    }
                }
            }
            
            // Opens the shared input dialog with the current name and a NameValidator. Returns the
            // typed text on OK and null otherwise.
            @Override
            protected String askNewName(String selectedFileName) {
                ProxyDialog dialog = ProxyDialog.getInstance();
                dialog.init(
                        messages.getString("Rename"),
                        "Rename",
                        messages.getString("Specify_the_new_name"),
                        selectedFileName,
                        new NameValidator());
                dialog.setVisible(true);
                String newFileName = null;
                if (dialog.getResult() == BaseDialog.OK){
                    newFileName = dialog.getInputText();
                }
                return newFileName;
            }
        });
    }
}
