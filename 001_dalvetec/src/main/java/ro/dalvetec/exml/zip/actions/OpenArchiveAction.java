/*
 * Toolbar action that lets the user pick an archive file from disk and opens it in the browser.
 * Unlike the operation-backed actions, it extends ToolbarAction directly. It remembers the folder
 * of the last chosen archive so the next dialog starts there, then restores the shared chooser's
 * own folder afterwards.
 */
package ro.dalvetec.exml.zip.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.ArchiveFilters;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * Open archive action.
 *
 */
public class OpenArchiveAction extends ToolbarAction {
    
    /**
     * Archive browser.
     */
    private final ArchiveBrowser archiveBrowser;
    
    /**
     * Last selected directory.
     */
    private File lastDirectory = null;

    /**
     * Constructor.
     *
     * @param browser Installed archive browser.
     */
    public OpenArchiveAction(ArchiveBrowser browser) {
        super(
                bundle,
                "Open_archive",
                null, 
                Icons.getIcon("/images/OpenArchive16.png"),
                "Archive_Browser", 
                true);
        
        this.archiveBrowser = browser; 
    }

    /**
     * Opens a file chooser and opens the selected archive in the browser.
     */
    @Override
    protected void handleAction(ActionEvent e) {
        // Show the archive file chooser.
        FileChooser chooser = FileChooserSingleton.getFileChooserInstance();
        // Registers the archive file filters on the shared chooser before it is shown.
        for (SimpleFileFilter filter : ArchiveFilters.getFilters()) {
            chooser.addChoosableFileFilter(filter);
        }
        chooser.setDialogTitle(bundle.getString("Open_archive"));
        chooser.setFileSelectionMode(FileChooser.FILES_ONLY);
        
        // Saves the chooser's folder so the finally block can put it back. This keeps the
        // remembered archive folder from affecting other users of the singleton chooser.
        File currentChooserDirectory = chooser.getCurrentDirectory();
        try {
            // Null on the first run, so the chooser then opens in its own current folder.
            if (lastDirectory != null) {
                chooser.setCurrentDirectory(lastDirectory);
            }
            
            chooser.setMultiSelectionEnabled(false);
            int retType = chooser.showOpenDialog();
            if (retType == FileChooser.APPROVE_OPTION) {
                File selectedFile = chooser.getSelectedFile();
                if (selectedFile != null) {
                    try {
                        // Stored before the URL conversion, so even a failed open makes the next
                        // dialog start in this folder.
                        lastDirectory = selectedFile.getParentFile();
                        URL url;
                        url = URLUtil.correct(selectedFile);
                        archiveBrowser.openArchive(url);
                    } catch (MalformedURLException e1) {
                        // A file that cannot be turned into a URL is reported to the user instead
                        // of the exception propagating.
                        ErrorDisplay.showError("Error when open archive: " + e1.getMessage(), 0);
                    }
                }
            }
        } finally {
            if (currentChooserDirectory != null) {
                chooser.setCurrentDirectory(currentChooserDirectory);
            }
        }
    }
}
