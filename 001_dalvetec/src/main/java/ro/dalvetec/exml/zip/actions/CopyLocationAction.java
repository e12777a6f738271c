/*
 * Copy-location menu action that plugs a clipboard writer into CopyLocationOperation as its
 * copyText step.
 */
package ro.dalvetec.exml.zip.actions;

import java.awt.datatransfer.StringSelection;

import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.actions.operations.CopyLocationOperation;

/**
 * Copy location action.
 *
 */
public class CopyLocationAction extends ArchiveAction{
    public CopyLocationAction(ArchiveBrowser browser1) {
        super("Copy_location", null, null, false, new CopyLocationOperation(browser1) {
            
            // Wraps the text in a StringSelection, the standard plain-string transferable, and
            // hands it to the helper with a null owner.
            @Override
            protected void copyText(String text) {
                StringSelection contents = new StringSelection(text);
                ClipboardHelper.setContents(contents, null);
            }
        });
    }
}
