package ro.dalvetec.ui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * Interface for files chooser
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public interface FileChooser {
  /**
   * Each constant has the same value as its JFileChooser counterpart, so results of showOpenDialog
   * and showSaveDialog can be compared against either set, and setFileSelectionMode accepts either
   * FILES_ONLY constant. The three *_OPTION values are dialog results; the other three are
   * selection modes, and the two groups must not be mixed when passing or checking values.
   */
  public static final int 
    FILES_ONLY = JFileChooser.FILES_ONLY,
    DIRECTORIES_ONLY = JFileChooser.DIRECTORIES_ONLY,
    ERROR_OPTION = JFileChooser.ERROR_OPTION,
    FILES_AND_DIRECTORIES = JFileChooser.FILES_AND_DIRECTORIES,
    CANCEL_OPTION = JFileChooser.CANCEL_OPTION,
    APPROVE_OPTION = JFileChooser.APPROVE_OPTION;

  /**
   * set the current directory
   * @param currentDirectory the current directory
   */
  void setCurrentDirectory(File currentDirectory);

  /**
   * set the default file 
   * @param file the file to select
   */
  void setSelectedFile(File file);

  /**
   * if multiSelection allowed
   * @param multiSelectionIsAllowed <code>true</code> to allow multiple selection
   */
  void setMultiSelectionEnabled(boolean multiSelectionIsAllowed);
  
  /**
   * Prompt for overwrite of existing file.
   * 
   * @param askForOverwrite <code>true</code> - if the chooser must prompt 
   * for an overwrite confirmation, <code>false</code> otherwise.
   */
  void setAskForOverWrite(boolean askForOverwrite);

  /**
   * set the text of the title for the dialog
   * @param title the dialog title
   */
  void setDialogTitle(String title);

  /**
   * add a file filter
   * @param ff the filter to add
   */
  void addChoosableFileFilter(SimpleFileFilter ff);

  /**
   * Show the save dialog 
   * @return the dialog result option
   */
  int showSaveDialog();

  /**
   * Show the open dialog
   * @return the dialog result option
   */
  int showOpenDialog();

  /**
   * returns the selected file
   * @return the selected file
   */
  File getSelectedFile();
  
  /**
   * returns the selected files
   * @return the selected files
   */
  File[] getSelectedFiles();

  /**
   * Set the view for the chooser, e.g. if the icons have to be displayed in
   * the left of the filename, ...
   * @param view the file view
   */
  void setFileView(FileView view);

  /**
   * reset the fileFilters.
   */
  void resetChoosableFileFilters();

  /**
   * return the current directory
   * @return the current directory
   */
  File getCurrentDirectory();

  /**
   * updateUI - look and feel
   */
  void updateUI();

  /**
   * Set the file selection mode. it might be file or directories selection
   * @param i the selection mode
   */
  void setFileSelectionMode(int i);
  
  /**
   * File Filter
   * @return the current file filter
   */
  FileFilter getFileFilter();
  
  /**
   * If all files filter is preffered.
   * @param flag <code>true</code> to prefer the all files filter
   */
  void setPreferAllFilesFilter(boolean flag);
}
