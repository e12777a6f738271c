package ro.dalvetec.ui;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * The description of a file chooser. 
 */
public abstract class AbstractFileChooser implements FileChooser {

  /**
   * Current directory, initially set to the current working directory.
   */
  private File currentDirectory;
  
  /**
   * No files.
   */
  protected static final File[] NO_FILES = new File[0];
  
  /**
   * The last used file filter.
   */
  protected FileFilter lastFileFilter;
  
  /**
   * The selected files.
   */
  private File[] selectedFiles = NO_FILES;
  
  /**
   * The selected file.
   */
  private File selectedFile = null;
  
  /**
   * The last filters.
   */
  protected final List<SimpleFileFilter> lastChoosableFilters = new ArrayList<SimpleFileFilter>(0);
  
  /**
   * The title of the dialog.
   */
  protected String dialogTitle;
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractFileChooser.class.getName());
  
  /**
   * The list with the choosable file filters.
   */
  protected List<SimpleFileFilter> choosableFileFilters = 
      new Vector<SimpleFileFilter>();
  
  /**
   * Is multi selection enabled?
   */
  protected boolean multiSelectionEnabled;
  
  /**
   * The selection file mode. @see {@link JFileChooser#setFileSelectionMode(int)}.
   */
  protected int fileSelectionMode;
  
  /**
   * Ensure the All files filter will be shown by default. 
   */
  protected boolean preferAllFilesFilter;
  
  /**
   * Should we ask the user if we should overwrite an existing file?
   */
  protected boolean askForOverwrite = true;
  
  /**
   * Getter for current directory.
   * @return The current directory.
   */
  @Override
  public final File getCurrentDirectory() {
    return currentDirectory;
  }
  
  /**
   * Setter for current directory,
   * @param newDirectory New current directory.
   */
  @Override
  public final void setCurrentDirectory(File newDirectory) {
    // A null directory means the user home, or the working directory if that property is missing.
    // The result is always absolute, so it does not shift if the working directory later changes.
    if (newDirectory == null) {
      // Get the user home dir or fails back to the program directory.
      String userDir = System.getProperty("user.home");
      if(userDir == null){
        userDir = ".";//fall back to the program directory
      }
      currentDirectory = new File(userDir).getAbsoluteFile();    
    } else {
      // Avoid relative current directories.
      currentDirectory = newDirectory.getAbsoluteFile();
    }
  }
  
  /**
   * The constructor.
   */
  protected AbstractFileChooser() {
    // Starts in the process working directory, made absolute.
    setCurrentDirectory(new File("."));
  }
  
  /**
   * Show an open file dialog.
   */
  @Override
  public final int showOpenDialog() {
    return showDialog2(true);
  }
  
  /**
   * Show either opening or saving dialog.
   * 
   * @param openDialog If <code>true</code>, show open dialog, otherwise show save
   *        dialog.
   * @return The dialog result.
   */
  private int showDialog2(boolean openDialog) {
    // List equality compares elements in order, so offering the same filters in another order also
    // drops the remembered filter.
    if (!choosableFileFilters.equals(lastChoosableFilters)) {
      // The filters changed. Forget about last file filter.
      lastFileFilter = null;
    }
    
    // saveState runs after the dialog, so the next call compares against the filters just shown.
    int result = runDialog(openDialog);
    // Remember this state for the next dialog.
    saveState();
    return result;
  }

  /**
   * Open a save file dialog.
   * 
   * @return int The result. 
   * @see JFileChooser#SAVE_DIALOG
   */
  @Override
  public final int showSaveDialog() {
    // Take a first guess for the selected file's extension.
    File selectedFile = getSelectedFile();
    // The current name's extension is kept when the chosen filter lists it, ignoring case. For
    // example, "a.XML" keeps "XML" under an xml filter.
    String prefExt = null;
    if (selectedFile != null) {
      prefExt = URLUtil.getExtension(selectedFile.getName());
      if ("".equals(prefExt)) {
        prefExt = null;
      }
    }
    
    int result;
    File selectedFiles;
    // Shows the dialog again each time the user declines to overwrite. The loop ends on cancel, on
    // no selection, or once the name needs no confirmation or is confirmed.
    while (true) {
      boolean doCheck = false;
      // Show the dialog.
      result = runDialog(false);
      // Remember this state for the next dialog.
      saveState();
      selectedFiles = getSelectedFile();
      if (result != JFileChooser.APPROVE_OPTION || selectedFiles == null) {
        break;
      }
      
      // Compute the default extension.
      String defExt = null;
      FileFilter fileFilter = getFileFilter();
      if (logger.isDebugEnabled()) {
        logger.debug("Last file filter " + lastFileFilter);
      }
      
      if (fileFilter instanceof SimpleFileFilter) {
        // Try to respect user selection when traversing folders - 
        // if, for example, user traverses from "*.xml" to "*.txt",
        // the later file filter should take precedence over
        // the current file name.
        SimpleFileFilter exFilter = (SimpleFileFilter)fileFilter;
        boolean foundSelectedFileExt = false;
        if (prefExt != null) {
          String[] exts = exFilter.getExtensions();
          if (exts != null) {
            for (int i = 0; i < exts.length; i++) {
              if (prefExt.equalsIgnoreCase(exts[i])) {
                defExt = prefExt;
                foundSelectedFileExt = true;
                break;
              }
            }
          }
        }
        
        if (!foundSelectedFileExt) {
          // Extension from selected file should be discarded -- use 
          // extensions from the current filter.
          String extension = exFilter.getExtensions()[0];
          // Strips '*', '.' and spaces to test whether the filter has a real extension. "*" or
          // "*.*" becomes empty, so no default extension is applied.
          String tmpDefExt = extension.replace('*', ' ');
          tmpDefExt = tmpDefExt.replace('.', ' ');
          tmpDefExt = tmpDefExt.replace(" ", "");
          if (tmpDefExt.length() == 0){
            // We have a filter that has no extension
            // so null is the default extension!!!
            defExt = null;
          } else {
            // Use first declared extension to complete the given name.
            defExt = extension;
          }
        }
      } else {
        // Without a SimpleFileFilter, only the current name's own extension is used.
        defExt = prefExt;
      }

      if (logger.isDebugEnabled()) {
        logger.debug("The default extension is: " + defExt);
      }
      
      // Only names that do not exist yet get an extension appended. Confirmation is then needed
      // only when the corrected name differs and asking is enabled.
      if (!selectedFiles.exists()) {
        if (defExt != null) {
          File newFile = selectedFiles;
          // Correct the file extension. 
          selectedFiles = IOUtil.correctFileExtension(selectedFiles, defExt);
          doCheck = !newFile.equals(selectedFiles) && askForOverwrite;
        }
      } else if (askForOverwrite) {
        // An existing file is confirmed here unless the concrete chooser already asked.
        doCheck = !handlesOverwriteConfirm();
      }
      
      if (logger.isDebugEnabled()) {
        logger.debug("After extension correction: " + selectedFiles);
      }
      
      // When doCheck is false, or the corrected name does not exist, the loop ends without asking.
      if (!doCheck || !selectedFiles.exists() || confirmOverwrite(selectedFiles)) {
        break;
      }
    }
    
    // Goes through setSelectedFile, so the current directory follows the final file.
    setSelectedFile(selectedFiles);
    return result;
  }
  
  /**
   * Shows a confirmation dialog asking whether the file should be overwritten.
   * 
   * @param fileToOverwrite The file to be overwritten.
   * @return true if the file should be overwritten, false it not
   */
  protected boolean confirmOverwrite(File fileToOverwrite){
    // Any answer other than yes, including closing the dialog, counts as no.
    boolean overwrite = false;
    Translator translator = I18nSupport.getTranslator();
    String overwriteMsg = 
      MessageFormat.format(
          translator.getString("The_named_file_already_exists"), 
          fileToOverwrite.getName()) +
          "\n" +
          translator.getString("Overwrite_it_question");
    int n = ErrorDisplay.showConfirmDialog(overwriteMsg, 
    translator.getString("Confirm_save_as"), 
        JOptionPane.YES_NO_OPTION);
    if (n == JOptionPane.YES_OPTION) {
      overwrite = true;
    }
    return overwrite;
  }
  
  /**
   * Open the internal dialog.
   * 
   * @param openDialog If <code>true</code>, open it as an open dialog.
   */
  protected abstract int runDialog(boolean openDialog);
  
  /**
   * Setter for the selected files.
   * @param selectedFiles New selected files.
   */
  public final void setSelectedFiles(File[] selectedFiles) {
    // Null is never stored, so getSelectedFiles always returns an array, empty when nothing is
    // chosen.
    this.selectedFiles = selectedFiles;
    if (this.selectedFiles == null) {
      this.selectedFiles = NO_FILES;
    }
  }
  
  /**
   * Save the state.
   */
  protected void saveState() {    
    lastFileFilter = getFileFilter();
    lastChoosableFilters.clear();
    lastChoosableFilters.addAll(choosableFileFilters);
  }
  
  /**
   * Getter for the selected file.
   * @return File selected file.
   */
  @Override
  public final File getSelectedFile() {
    if (logger.isDebugEnabled()) {
      logger.debug("getSelectedFile(): " + selectedFile);
    }
    
    return selectedFile;
  }
  
  /**
   * Getter for the selected files.
   * @return File[] Selected files.
   */
  @Override
  public final File[] getSelectedFiles() {
    return selectedFiles;
  }
  
  /**
   * Setter for the dialog title.
   * @param dialogTitle New dialog title.
   */
  @Override
  public final void setDialogTitle(String dialogTitle) {
    this.dialogTitle = dialogTitle;
  }
  
  /**
   * Add a choosable file filter.
   * @param fileFilter The file filter.
   */
  @Override
  public final void addChoosableFileFilter(SimpleFileFilter fileFilter) {
    choosableFileFilters.add(fileFilter);
  }
  
  /**
   * Setter for multiple selection option.
   * @param multiSelectionEnabled = <code>true</code> multiple selection is allowed.
   */
  @Override
  public final void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
    this.multiSelectionEnabled = multiSelectionEnabled;
  }
  
  /**
   * Reset the choosable file filters.
   */
  @Override
  public final void resetChoosableFileFilters() {
    choosableFileFilters.clear();
  }
  
  /**
   * Setter for selected file.
   * @param selectedFile The selected file.
   */
  @Override
  public final void setSelectedFile(File selectedFile) {
    if(logger.isDebugEnabled()) {
      logger.debug("Setting the selected file to: " + selectedFile);
    }
    this.selectedFile = selectedFile;
    
    // A non-directory selection moves the current directory to its parent, even if the file does
    // not exist. A directory selection leaves it unchanged.
    if (this.selectedFile != null && !this.selectedFile.isDirectory()) {
      setCurrentDirectory(this.selectedFile.getAbsoluteFile().getParentFile());
    }
  }
  
  /**
   * Setter for the selection mode.
   * @param selectionMode The selection mode: {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY} or {@link JFileChooser#FILES_AND_DIRECTORIES}.
   */
  @Override
  public final void setFileSelectionMode(int selectionMode) {
    this.fileSelectionMode = selectionMode;
  }
  
  /**
   * Return the last used file filter.
   * 
   * @return The last used file filter.
   */
  @Override
  public final FileFilter getFileFilter() {
    return lastFileFilter;
  }
  
  /**
   * Update the UI.
   */
  @Override
  public void updateUI() {
    // Do nothing default.
  }

  /**
   * Set the file view.
   * @param fileView The file view.
   */
  @Override
  public void setFileView(FileView fileView) {
    // Default do nothing.
  }
  
  /**
   * Checks whether this file chooser already handles the overwrite confirm action
   * when selecting a file that already exists.
   * 
   * @return boolean true if it already handles the overwrite action, false if it does not
   */
  protected abstract boolean handlesOverwriteConfirm();

  /**
   * Ensure that this file chooser has the All files filter by default.
   * 
   * @param preferAllFilesFilter The preferAllFilesFilter property to set
   */
  @Override
  public void setPreferAllFilesFilter(boolean preferAllFilesFilter) {
    this.preferAllFilesFilter = preferAllFilesFilter;
  }

  /**
   * Setter for asking for overwriting when saving.
   * @param askForOW If <code>true</code> ask.
   */
  @Override
  public void setAskForOverWrite(boolean askForOW) {
    this.askForOverwrite = askForOW;
  }
  
  /**
   * Show the Swing file chooser.
   * 
   * @return The result.
   */
  protected int showSwingDialog(boolean openDialog) {
    int dialogResult;
    
    // The Swing chooser is a shared singleton, so every setting is copied in on each call and its
    // filters are reset before these are added.
    SwingFileChooser swingChooser = SwingFileChooser.getInstance();      
    swingChooser.setCurrentDirectory(getCurrentDirectory());
    swingChooser.setDialogTitle(dialogTitle);
    swingChooser.setFileSelectionMode(fileSelectionMode);
    swingChooser.setMultiSelectionEnabled(multiSelectionEnabled);
    swingChooser.setPreferAllFilesFilter(preferAllFilesFilter);
    swingChooser.resetChoosableFileFilters();
    for (SimpleFileFilter simpleFileFilter : choosableFileFilters) {              
      swingChooser.addChoosableFileFilter(simpleFileFilter);
    }
    swingChooser.setSelectedFile(getSelectedFile());
    if (openDialog) {
      dialogResult = swingChooser.showOpenDialog();
    } else {
      dialogResult = swingChooser.showSaveDialog();
    }
    
    // Get the results.
    setSelectedFiles(swingChooser.getSelectedFiles());
    // The selected file is set last, so this chooser's current directory follows the result.
    lastFileFilter = swingChooser.getFileFilter();
    setSelectedFile(swingChooser.getSelectedFile());
    
    return dialogResult;
  }

}
