package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.ui.application.ApplicationDialog;

/**
 * The Swing file chooser.
 */
public class SwingFileChooser extends AbstractFileChooser {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SwingFileChooser.class.getName());
  
  /**
   * The inner Swing file chooser.
   */
  ApprovingFileChooser dialog;
  
  /**
   * The result of showing the dialog.
   */
  private int result;
  
  /**
   * The instance to this file chooser.
   */
  private static SwingFileChooser instance;  
  
  /**
   * The constructor.
   */
  SwingFileChooser() {
    // Create the inner dialog on the UI thread.
    ClipboardUtil.invokeSynchronously(new Runnable() {
      // Runs synchronously, so the dialog field is set before the constructor returns. Every other
      // method relies on it being set.
      @Override
      public void run() {
        dialog = new ApprovingFileChooser() {            
          /**
           * @see javax.swing.JFileChooser#approveSelection()
           */
          @Override
          public void approveSelection() {
            // Save dialogs accept any name, because the file need not exist yet. Open dialogs
            // refuse a name that does not exist and stay open. A null selection passes through.
            File file = getSelectedFile();
            if (this.getDialogType() == JFileChooser.SAVE_DIALOG) {
              // ride on the default behavior
              super.approveSelection();       
            } else {
              // Otherwise approve only if the file exists
              if (file == null || file.exists()) {
                super.approveSelection();
              }
            }
          }            
            
          /**
           * @see javax.swing.JFileChooser#showDialog(java.awt.Component, java.lang.String)
           */
          @Override
          public int showDialog(Component parent, String approveButtonText)
              throws HeadlessException {
            // The remembered directory may have been deleted since the last run, so the process
            // working directory is used instead.
            if(!getCurrentDirectory().exists()) {
              //If the current directory does not exist, set the user dir.
              setCurrentDirectory(new File(System.getProperty("user.dir")));
            }
            
            return super.showDialog(parent, approveButtonText);
          }
        };
        // Configure hidden files
        dialog.setFileHidingEnabled(!Options.getInstance().getBooleanProperty("filechooser.show.hidden.files"));
        // Keeps hidden-file visibility in step with the option for as long as the single instance
        // lives.
        Options.getInstance().addPropertyListener(new KeyedOptionListener("filechooser.show.hidden.files") {
          /**
           * @see ro.dalvetec.options.KeyedOptionListener#update()
           */
          @Override
          public void update() {
            dialog.setFileHidingEnabled(!Options.getInstance().getBooleanProperty("filechooser.show.hidden.files"));
          }
        });
      }
    });
  }
  
  /**
   * Set current directory on the inner dialog, logging any failure.
   * 
   * @param currentDir
   */
  private void setCurrentDirectorySafely(File currentDir) {
    // Every Throwable is caught so that a directory the dialog cannot enter does not stop the
    // dialog from showing.
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("before setting current dir: " + currentDir);
      }
      
      dialog.setCurrentDirectory(currentDir);
      
      if (logger.isDebugEnabled()) {
        logger.debug("after setting current dir: " + currentDir);
      }
    } catch (Throwable e) {
      // Trap any throwable.
      logger.error("Set current directory failed due to:" + e, e);
    }
    
    // Resolving the canonical path can throw IOException. That only matters for debug logging, so
    // it is just logged.
    if (logger.isDebugEnabled()) {
      String strDir;
      try {
        strDir = "setCurrentDirectory to: " + (currentDir != null ? currentDir.getCanonicalPath() : null);
        logger.debug(strDir);
      } catch (IOException e) {
        // Super safe logging
        logger.debug(e.getMessage(), e);
      }
    }
  }
  
  /**
   * (non-Javadoc)
   * @see ro.dalvetec.ui.AbstractFileChooser#setFileView(javax.swing.filechooser.FileView)
   */
  @Override
  public void setFileView(FileView fileView) {
    dialog.setFileView(fileView);
  }

  /**
   * (non-Javadoc)
   * @see ro.dalvetec.ui.AbstractFileChooser#handlesOverwriteConfirm()
   */
  @Override
  protected boolean handlesOverwriteConfirm() {
    // Returning false makes AbstractFileChooser.showSaveDialog ask for overwrite confirmation
    // itself.
    return false;
  }
  
  /**
   * (non-Javadoc)
   * @see ro.dalvetec.ui.AbstractFileChooser#runDialog(boolean)
   */
  @Override
  protected int runDialog(final boolean openDialog) {
    // Pushes the directory kept by this class into the inner dialog before each showing.
    setCurrentDirectorySafely(getCurrentDirectory());
    // Run this in the UI thread.
    ClipboardUtil.invokeSynchronously(new Runnable() {
        @Override
        public void run() {
          dialog.setDialogTitle(dialogTitle);
          try {
            // Clearing first means that setting the same file again is still seen as a change,
            // since equal old and new values fire no property change.
            dialog.setSelectedFile(null);
            dialog.setSelectedFile(getSelectedFile());
          } catch (IndexOutOfBoundsException e) {
            logger.error(e.getMessage(), e);
          }
          dialog.setMultiSelectionEnabled(multiSelectionEnabled);
          applyFileFilters();
          dialog.setFileSelectionMode(fileSelectionMode);
          
          // These calls block until the user closes the dialog. The result is stored in a field
          // and read after invokeSynchronously returns.
          if (openDialog) {
            result = dialog.showOpenDialog(ApplicationDialog.getTopWindow());
          } else {
            result = dialog.showSaveDialog(ApplicationDialog.getTopWindow());
          }
        }
    });
    
    // Copies the outcome back. setSelectedFile also moves the current directory to the chosen
    // file's parent.
    setSelectedFiles(dialog.getSelectedFiles());
    setSelectedFile(dialog.getSelectedFile());
    FileChooserUI chooserUI = dialog.getUI();
    // Set the file name to "" to avoid showing the previously selected file in the
    // text field if there is no selected file.
    if (chooserUI instanceof BasicFileChooserUI) {
      ((BasicFileChooserUI)chooserUI).setFileName("");
    }
    // Done last, so the filter the user ended on is kept for the next run.
    rememberFileFilter();
    return result;
  }
  
  /**
   * Remember the last file filter.
   */
  protected void rememberFileFilter() {
    lastFileFilter = dialog.getFileFilter();
  }

  /**
   * (non-Javadoc)
   * @see ro.dalvetec.ui.FileChooser#updateUI()
   */
  @Override
  public void updateUI() {
    dialog.updateUI();
  }
  
  /**
   * Return the Internal dialog.
   * 
   * @return The internal dialog.
   */
  public ApprovingFileChooser getDialog() {
    return dialog;
  }

  /**
   * Apply all the filters to the dialog.
   */
  protected void applyFileFilters() {
    // Turning the all-files filter off before the reset and back on after the custom filters
    // places it after them in the list.
    dialog.setAcceptAllFileFilterUsed(false);
    dialog.resetChoosableFileFilters();  // otherwise file filters are accumulated between subsequent runs
    for (int i = 0; i < choosableFileFilters.size(); i++) {
      dialog.addChoosableFileFilter(choosableFileFilters.get(i));
    }
    dialog.setAcceptAllFileFilterUsed(true);
    
    // Reuse last file filter, if it hasn't changed.
    // "preferAllFilesFilter" has priority over the default file filter.
    if (
        lastFileFilter != null 
        && ( lastChoosableFilters.contains(lastFileFilter) || lastFileFilter.equals(dialog.getAcceptAllFileFilter()))
        && choosableFileFilters.contains(lastFileFilter)
    ) {
      // The previous filter is reused only when it was offered last time (or was the all-files
      // filter) and is still offered now.
      dialog.setFileFilter(lastFileFilter);
    } else if (preferAllFilesFilter) {
      // Prefer all files filter.
      dialog.setFileFilter(dialog.getAcceptAllFileFilter());
    } else {
      // The default is the last filter in the list unless one is flagged as default. If several
      // are flagged, the last flagged one wins, because the loop does not stop early.
      if (!choosableFileFilters.isEmpty()) {
        FileFilter defFileFilter = choosableFileFilters.get(choosableFileFilters.size() - 1);
        for (int i = 0; i < choosableFileFilters.size(); i++) {
          if (choosableFileFilters.get(i).isDefaultFileFilter()) {
            defFileFilter = choosableFileFilters.get(i);
          }
        }
        
        if (defFileFilter != null) {
          dialog.setFileFilter(defFileFilter);
        }
      }  
    }
  }

  /**
   * Get the instance for this file chooser.
   * @return The instance.
   */
  public static SwingFileChooser getInstance() {
    // Lazily created single instance, shared by every AbstractFileChooser that shows the Swing
    // dialog.
    if (instance == null) {
      instance = new SwingFileChooser();
    }
    
    return instance;
  }
}
