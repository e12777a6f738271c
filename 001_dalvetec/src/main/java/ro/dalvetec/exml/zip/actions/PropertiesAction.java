/*
 * Properties action that gathers the current file's properties through ArchiveManager and loads
 * them into the shared properties dialog.
 */
package ro.dalvetec.exml.zip.actions;

import de.schlichtherle.io.File;

import java.io.IOException;
import java.util.Map;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.outline.PropertiesDialog;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.ArchiveManager;
import ro.dalvetec.exml.zip.actions.operations.PropertiesOperation;

/**
 * Properties action.
 *
 */
public class PropertiesAction extends ArchiveAction {
    /**
     * @param browser1 Archive browser.
     */
    public PropertiesAction(final ArchiveBrowser browser1) {
        super("Properties", null, null, false, new PropertiesOperation(browser1) {
            // The selected entry comes from the tree as a TrueZIP File. A null map leaves the
            // dialog untouched, and an IOException while reading is shown as an error message
            // rather than thrown.
            @Override
            public void perform() {
                File selectedFile = browser.getArchiveBrowserTree().getCurrentFile();
                try {
                    Map map = ArchiveManager.getInstance().populatePropertiesMap(selectedFile);
                    if (map != null){
                        PropertiesDialog.getInstance().setProperties(map);
                    }
                } catch (IOException e) {
                    ApplicationContext.getInstance().showErrorMessage(e);
                }
            }
        });
    }
}
