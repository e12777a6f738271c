/*
 * Toolbar action that creates a new file from a template in the folder of the archive browser's
 * current file. NewFileOperation gets the user's choices from askNewFileOperations and builds the
 * file through createFile, both defined here.
 */
package ro.dalvetec.exml.zip.actions;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.exml.editor.newfile.NewFileDialog;
import ro.dalvetec.exml.editor.newfile.NewFileOperations;
import ro.dalvetec.exml.editor.pagetext.pairing.EditorFileOpener;
import ro.dalvetec.exml.zip.ArchiveEditorBrowser;
import ro.dalvetec.exml.zip.actions.operations.NewFileOperation;
import ro.dalvetec.template.EditorTemplateWithContent;
import ro.dalvetec.ui.Icons;

/**
 * New file action.
 *
 */
public class NewFileAction extends ArchiveAction {

    public NewFileAction(ArchiveEditorBrowser browser) {
        super("New_file", null, Icons.getIcon("/images/New16.png"), true,
                new NewFileOperation(browser) {

            // Points the shared dialog at the tree's current file in physical-folder mode before
            // showing it. Returns the dialog itself as the choices only when OK is pressed,
            // otherwise null.
            @Override
            protected NewFileOperations askNewFileOperations() {
                NewFileDialog newFileDialog = NewFileDialog.getInstance();
                // Initialize.
                newFileDialog.openNewFileInFolder(NewFileDialog.MODE_PHYSICAL_FOLDER, this.browser.getArchiveBrowserTree().getCurrentFile());
                NewFileOperations result = null;
                if (newFileDialog.showDialog() == NewFileDialog.OK) {
                    result = newFileDialog;
                }
                return result;
            }
            
            // Casts the browser back to ArchiveEditorBrowser, the type this constructor requires,
            // to pass its parent frame and window to the template opener along with the target
            // URL.
            @Override
            protected void createFile(URL url, EditorTemplateWithContent template) throws IOException {
                EditorFileOpener.createFromTemplateUrl(
                        ((ArchiveEditorBrowser)browser).getParentFrame(),
                        ((ArchiveEditorBrowser)browser).getParentWindow(),
                        browser,
                        template,
                        url);
            }
        });
    }
}
