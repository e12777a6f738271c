package ro.dalvetec.exml.workspace.api;

import java.io.File;
import java.net.URL;
import java.util.Map;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.workspace.api.application.ApplicationInformationAccess;
import ro.dalvetec.exml.workspace.api.images.ImageUtilities;
import ro.dalvetec.exml.workspace.api.options.DataSourceAccess;
import ro.dalvetec.exml.workspace.api.process.ProcessController;
import ro.dalvetec.exml.workspace.api.process.ProcessListener;
import ro.dalvetec.exml.workspace.api.templates.TemplateManager;
import ro.dalvetec.exml.workspace.api.util.ColorThemeUtilities;

/**
 * Provides common actions used by a plugin.
 */
@API(src = SourceType.PUBLIC,type = APIType.NOT_EXTENDABLE)
public interface WorkspaceUtilities extends ColorThemeUtilities, ApplicationInformationAccess{
  /**
   * Gets the parent Frame for the wrapper.
   * 
   * @return the parent frame of type Object; needs a downcast.
   */
  public abstract Object getParentFrame();

  //*****************************************************************
  // File interaction methods *****************************************
  //*****************************************************************
  /**
   * Choose at file name. 
   *
   * @param defaultFile The default file name.
   * @param defaultExt The default extension to be automatically appended if not specified.
   * @param description The description to look for when choosing the file.
   * @param acceptAll If <code>true</code> the user may choose All Files.
   * @return The new file path or <code>null</code> if no file was selected.
   */
  public abstract File chooseFile(String defaultFile, String[] defaultExt, String description, boolean acceptAll);
  
  /**
   * Choose at file name. 
   *
   * @param defaultDir The default directory.
   * @param defaultFile The default file name.
   * @param defaultExt The default extension to be automatically appended if not specified.
   * @param description The description to look for when choosing the file.
   * @param acceptAll If <code>true</code> the user may choose All Files.
   * @return The new file path or <code>null</code> if no file was selected.
   */
  public abstract File chooseFile(File defaultDir, String defaultFile, String[] defaultExt, String description, boolean acceptAll);

  /**
   * Open a file chooser dialog, allows user to open one file.
   * 
   * @param defaultDir         The default directory.
   * @param defaultExt         The default extension.
   * @param description        The description to look for.
   * @return The selected file path, or <code>null</code> if canceled.
   */
  public abstract File chooseFile(String defaultDir, String[] defaultExt, String description);

  /**
   * Open a file chooser dialog, user may select multiple files.
   * 
   * @param defaultDir         The default directory.
   * @param defaultFile        The default file name.
   * @param defaultExt         The default extension.
   * @param description        The description to look for.
   * 
   * @return The selected files array path, or <code>null</code> if 
   * canceled.
   */
  public File[] chooseFiles(File defaultDir, String defaultFile, String[] defaultExt, String description);
  
  /**
   * Open a directory chooser dialog.
   * 
   * @return The selected directory path, or <code>null</code> if canceled.
   */
  public abstract File chooseDirectory();

  /**
   * Open a directory chooser dialog.
   * 
   * @param initialDirectory The initial directory.
   * 
   * @return The selected directory path, or <code>null</code> if canceled.
   */
  public abstract File chooseDirectory(File initialDirectory);
  
  /**
   * Choose a file URL from a file chooser.
   * 
   * @param defaultExt         The default extension to be automatically 
   *                           appended if not specified.
   * @param filter             The file filter extensions.
   * @param description        The description to look for when 
   *                           choosing the file.
   * @return The new URL or <code>null</code> if no file was selected.
   */
  public abstract URL chooseURL(String defaultExt, String[] filter, String description);

  /**
   * Choose a file URL from a file chooser.
   *
   * @param defaultExt     The default extension to be automatically
   *                       appended if not specified.
   * @param filter         The file filter extensions.
   * @param description    The description to look for when
   *                       choosing the file.
   * @param urlType        Can be {@link javax.swing.JFileChooser#OPEN_DIALOG},
   *                       {@link javax.swing.JFileChooser#SAVE_DIALOG} or 
   *                       {@link javax.swing.JFileChooser#CUSTOM_DIALOG}.
   * @return The new URL or <code>null</code> if no file was selected.
   */
  public abstract URL chooseURL(String defaultExt, String[] filter, String description, String urlType);
  
  /**
   * Choosing a URL for a file that should be either opened or saved. Extended version that accepts
   * custom button text for dialog confirmation.
   *
   * @param extension      The default extension to be automatically
   *                       appended if not specified.
   * @param filter         The file filter extensions.
   * @param description    The description to look for when
   *                       choosing the file.
   * @param urlType        Can be {@link javax.swing.JFileChooser#OPEN_DIALOG},
   *                       {@link javax.swing.JFileChooser#SAVE_DIALOG} or 
   *                       {@link javax.swing.JFileChooser#CUSTOM_DIALOG}.
   * @param dialogTitle Dialog title.
   * @param buttonText Text for the confirm button.     
   * @return The new URL or <code>null</code> if no file was selected.
   */
  public URL chooseURL(String extension, String[] filter, String description, String urlType, String dialogTitle, String buttonText);

  /**
   * Choose a file path from a file chooser.
   * 
   * @param defaultExt         The default extension to be automatically 
   *                           appended if not specified.
   * @param filter             The file filter extensions.
   * @param description        The description to look for when 
   *                           choosing the file.
   * @return The new URL or <code>null</code> if no file was selected.
   */
  public abstract String  chooseURLPath(String defaultExt, String[] filter, String description);

  /**
   * Choose a file path from a file chooser.
   *
   * @param defaultExt     The default extension to be automatically
   *                       appended if not specified.
   * @param filter         The file filter extensions.
   * @param description    The description to look for when
   *                       choosing the file.
   * @param urlType        Can be {@link javax.swing.JFileChooser#OPEN_DIALOG},
   *                       {@link javax.swing.JFileChooser#SAVE_DIALOG} or 
   *                       {@link javax.swing.JFileChooser#CUSTOM_DIALOG}.
   * @return The new URL or <code>null</code> if no file was selected.
   */
  public abstract String  chooseURLPath(String defaultExt, String[] filter, String description, String urlType);

  
  /**
   * Warning dialog.
   *
   * @param title The dialog title.
   * @param message The dialog message.
   * @param buttonNames The custom button names. If null a single
   * OK button is used.
   * @param buttonMnemonics The buttons mnemonic values. In case custom
   * names are provided this must be also provided with the same number of elements.
   * @return The user choice. Same index as given buttonNames. 0 index for OK button.
   */
  public abstract int showWarningDialog(
      String title, String message, String[] buttonNames, int[] buttonMnemonics);

  /**
   * Warning dialog.
   *
   * @param title The dialog title.
   * @param message The dialog message.
   * @param buttonNames The custom button names. If null a single
   * OK button is used.
   * @param buttonMnemonics The buttons mnemonic values. In case custom
   * names are provided this must be also provided with the same number of elements.
   * @param selectedButtonIndex Button to be selected by default. Use -1 for no selection. 
   * @return The user choice. Same index as given buttonNames. 0 index for OK button.
   */
  public abstract int showWarningDialog(
      String title, String message, String[] buttonNames, int[] buttonMnemonics, int selectedButtonIndex);

  /**
   * Confirm dialog. 
   *
   * @param title The dialog title.
   * @param message The dialog message.
   * @param buttonNames The custom button names. If null a YES and NO buttons are used.
   * @param buttonMnemonics The buttons mnemonic values. In case custom
   * names are provided this must be also provided with the same number of elements.
   * @return The user choice. Same index as given buttonNames. 0 index for YES button.
   */
  public abstract int showConfirmDialog(
      String title, String message, String[] buttonNames, int[] buttonMnemonics);
  
  /**
   * Confirm dialog with ability for selecting the default button.  
   *
   * @param title The dialog title.
   * @param message The dialog message.
   * @param buttonNames The custom button names. If null a YES and NO buttons are used.
   * @param buttonMnemonics The buttons mnemonic values. In case custom
   * names are provided this must be also provided with the same number of elements.
   * @param selectedButtonIndex Button to be selected by default. 0 is Yes button and 1 is No button. 
   * @return The user choice. Same index as given buttonNames. 0 index for YES button.
   */
  public abstract int showConfirmDialog(
      String title, String message, String[] buttonNames, int[] buttonMnemonics, int selectedButtonIndex);

  /**
   * Display an error message in a popup dialog in standalone or eclipse application
   * or in status area in web application.
   * 
   * @param message The message to display to user.
   */
  public abstract void showErrorMessage(String message);
  
  /**
   * Display an error message with optional exception details in a popup 
   * dialog in standalone or eclipse application or in status area in web application.
   * 
   * @param message The message to display to user.
   * @param problem The throwable object that caused the error.
   */
  public abstract void showErrorMessage(String message, Throwable problem);
  
  /**
   * Display a warning message.
   * 
   * @param message    The message to display to user.
   */
  public abstract void showWarningMessage(String message);
  

  /**
   * Display an information message.
   * 
   * @param message    The message to display to user.
   */
  public abstract void showInformationMessage(String message);
  
  /**
   * Display an information status message. In the Standalone application a toast notification is shown.
   * In the web application we show a notification in the web page.
   *
   * @param message    
   *            The message to display to user.
   */
  public abstract void showStatusMessage(String message);

  /**
   * Display an information status message with visual attributes specific to standalone application
   * The operation status determines the icon to display in the notification. 
   * In the web application we show a notification in the web page.
   *
   * @param message    The message to display to user.
   * @param operationStatus    The status of the operation to notify.
   */
  public abstract void showStatusMessage(String message, OperationStatus operationStatus);

  /**
   * Open a file or http link using the associated native desktop application.
   * 
   * @param fileURL the URL of the file to open using the external viewer/editor
   *                associated with it's extension.
   * @param edit    true for edit, false for open.
   */
  public abstract void openInExternalApplication(URL fileURL, boolean edit);

  /**
   * Open a file or http link using the an external application specification.
   * 
   * @param fileURL the URL of the file to open using the external viewer/editor
   *                associated with it's extension.
   * @param edit    true for edit, false for open.
   * @param viewerApplicationPath The path to the viewer/editor application.
   */
  public abstract void openInExternalApplication(URL fileURL, boolean edit, String viewerApplicationPath);

  /**
   * Open a file or http link using the an external application specification.
   * 
   * @param filePath  The path of the file to open using the external 
   *                  viewer/editor associated with it's extension.
   * @param edit      <code>true</code> for edit, <code>false</code> for open.
   * @param viewerApplicationPath The path to the viewer/editor application.
   */
  public abstract void openInExternalApplication(String filePath, boolean edit, String viewerApplicationPath);
  
  /**
   * Create a new java process. We must use this method to create Java 
   * processes in order to track all the processes that are started and stop all 
   * of them before the product exits. The parent of the process 
   * is the product JVM and the Java home is the same as the one used 
   * to start the product.
   * 
   * @param mainClass The Java class to execute.
   * @param args The main methods arguments array.
   * @param classpath The classpath.
   * @param vmArgs VM arguments.
   * @param environment Environment variables.
   * @param workingDir  The working directory for the new process,
   * null means inherite current process working dir.
   * @param listener A listener that will be called when process ends. Can 
   * be null.
   * @return A controller for the new process.
   */
  public abstract ProcessController createJavaProcess(
    String mainClass, 
    String[] args, 
    String classpath, 
    String vmArgs,
    Map<String, String> environment, 
    File workingDir,
    ProcessListener listener);

  /**
   * Start a process.
   * In order to stop this process from the product working dir, 
   * use the companion method {@link #createProcess}.
   * Environment variables can be passed only via companion method 
   * {@link #createProcess}.
   * <p><b>NOTE:</b> This method does not track the running processes. Use 
   * {@link #createProcess}or {@link #createJavaProcess(String, String[], 
   * String, String, Map, File, ProcessListener)}.
   * 
   * @param command The command to run in a new process.
   * @param workingDir The working directory of the new process.
   * @param parameters The parameters to the command.
   * @param block <code>true</code> to wait for new process to finish.
   */
  public abstract void startProcess(
      String command, File workingDir, String parameters, boolean block);
  
  /**
   * Create and start a process.
   * 
   * @param listener A listener that will be called when process ends. 
   * Can be null.
   * @param command The command to run in a new process.
   * @param workingDir The working directory of the new process.
   * @param parameters The parameters to the command.
   * @param block <code>true</code> to wait for new process to finish.
   * @return A controller for the new process.
   */
  public abstract ProcessController createProcess(
      ProcessListener listener, String command, File workingDir, String parameters, boolean block);

  /**
   * 
   * Clear the image cache. 
   */
  @Deprecated
  public abstract void clearImageCache();

  /**
   * @return The data source access for the standalone application.
   */
  public abstract DataSourceAccess getDataSourceAccess();

  /**
   * Get access to image utilities.
   * 
   * @return Access to image utilities.
   */
  public abstract ImageUtilities getImageUtilities();
  
  /**
   * Get access to template utilities.
   * 
   * @return Access to template utilities.
   */
  public abstract TemplateManager getTemplateManager();
}
