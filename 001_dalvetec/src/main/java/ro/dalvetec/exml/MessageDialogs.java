package ro.dalvetec.exml;

import ro.dalvetec.document.DetailedExceptionInfo;

/**
 * Specify all methods that an implementation of a dialogs manager has.
 * 
 *
 */
public interface MessageDialogs extends MessagePresenter {

  /**
   * The dialog was closed (no option was selected).
   */
  public static final int DIALOG_CLOSED = -1;
  
  /**
   * First option.
   */
  public static final int OPTION_FIRST = 0;
  
  /**
   * Second option.
   */
  public static final int OPTION_SECOND = 1;
  
  /**
   * Third option.
   */
  public static final int OPTION_THIRD = 2;


  /**
   * Shows a dialog with yes, no and cancel buttons a question and a title containing question.
   * 
   * @param messageToDisplay Text to be displayed.
   * 
   * @return The chosen option.
   */
  public int showConfirmDialog(String messageToDisplay);
  
  /**
   * Shows a dialog with yes, no and cancel buttons a question
   * 
   * @param title title to be displayed
   * @param messageToDisplay text to be displayed
   * 
   * @return The chosen option.
   */
  public int showConfirmDialog(String title, String messageToDisplay);

  /**
   * Create a confirmation dialog.
   * 
   * @param title title to be displayed.
   * @param messageToDisplay text to be displayed
   * @param sessionOptionNames the names of the confirm options.
   * 
   * @return status
   */
  public ResourceStatus createConfirmDialog(String title, String messageToDisplay,
          String[] sessionOptionNames);
  
  /**
   * Run synchronously on the EDT.
   * 
   * @param runnable Task.
   */
  public void invokeAndWait(Runnable runnable);
  
  /**
   * Run asynchronously on the EDT.
   * 
   * @param runnable Task.
   */
  public void invokeLater(Runnable runnable);
  
  /**
   * @return TRUE if it is EDT. 
   */
  public boolean isEventDispatchThread();

  /**
   * Show an error message related to Oxygen's components.
   * 
   * @param message The message shown in the dialog.
   * @param title The title of the dialog.
   */
  public void showErrorMessage(String message, String title);
  
  /**
   * Show an error message related to Oxygen's components.
   * 
   * @param message The message shown in the dialog.
   * @param title The title of the dialog.
   * @param cause The exception.
   */
  public void showErrorMessage(String message, String title, Throwable cause);
  
  /**
   * Show an error message related to Oxygen's components.
   * 
   * @param cause The exception.
   */
  public void showErrorMessage(Throwable cause);
  
  /**
   * Show an error message related to Oxygen's components.
   * 
   * @param errorMessage Error short message, shown in the dialog.
   * @param errorTitle Error title, the title of the dialog.
   * @param modalityExcludedDef Modality excluded def.
   */
  public void showErrorMessage(String errorMessage, String errorTitle,
                               DetailedExceptionInfo modalityExcludedDef);
  
  /**
   * Show an error message dialog box.
   * 
   * @param title Dialog box title.
   * @param message Dialog box message.
   */
  public void showHelpErrorMessage(String title, String message);

  /**
   * Show an error message dialog box. The <code>helpID</code> is used to display as the first
   * button an "Online Help" button that will show the specified page in the online help.
   * 
   * @param title Dialog box title.
   * @param message Dialog box message.
   * @param helpID Help ID.
   */
  public void showHelpErrorMessage(String title, String message, String helpID);

  /**
   * Show an warning message dialog box. The <code>helpID</code> is used to display as the first
   * button an "Online Help" button that will show the specified page in the online help.
   * 
   * @param title Dialog box title.
   * @param message Dialog box message.
   * @param helpID Help ID.
   * @param checkBoxText - The text of the checkBox that appear in the warn dialog.
   */
  public void showHelpWarnMessage(String title, String message, String helpID, String checkBoxText);

  /**
   * Show an informative message dialog box.
   * @param title Dialog box title.
   * @param message Dialog box message.
   * @param helpID The help ID.
   */
  public void showInfoMessage(String title, String message, String helpID);

  /**
   * Show an informative message dialog box.
   * @param message Dialog box message.
   */
  public void showInfoMessage(String message);

  /**
   * Show a warning message dialog box.
   *
   * @param title Dialog box title.
   * @param message Dialog box message.
   */
  public void showWarningMessage(String title, String message);

  /**
   * Show a warning message dialog box.
   *
   * @param title Dialog box title.
   * @param cause The throwable that caused that warning.
   */
  public void showWarningMessage(String title, Throwable cause);

  /**
   * Shows a warning message with an option to navigate to the options
   *
   * @param title Dialog box title.
   * @param message Dialog box message.
   * @param confirmDialogName If not null, this name is set in a confirmation dialog that is used to
   *          disable this warn message dialog.
   * @param inEditor <code>true</code> if the message is presented in the editor.
   */
  public void showWarnMessageWithOptionsLink(
      String title, String message, String confirmDialogName, boolean inEditor);

  /**
   * Shows an error message with an option to navigate to the options
   *
   * @param title Dialog box title.
   * @param message Dialog box message.
   * @param confirmDialogName If not null, this name is set in a confirmation dialog that is used to
   *          disable this warn message dialog.
   * @param inEditor <code>true</code> if the message is presented in the editor.
   */
  public void showErrorMessageWithOptionsLink(
      String title, String message, String confirmDialogName, boolean inEditor);

  /**
   * Show a confirmation dialog to the user and ask him if he wants to proceed an action.
   * 
   * @param title The title of the dialog.
   * @param message The message of the dialog.
   * @param checkboxMessage The message of the checkbox shown in the confirmation dialog.
   * @return <code>true</code> if user decides to continue current action (presses <i>OK</i> button
   *         in dialog); <code>false</code> otherwise (closes dialog with <i>Cancel</i> button).
   */
  public boolean showConfirmationDialog(String title, String message, String checkboxMessage);

  /**
   * Show a confirmation dialog to the user and ask him if he wants to proceed an action.
   *
   * @param title The title of the dialog.
   * @param message The message of the dialog.
   * @param checkboxMessage The message of the checkbox shown in the confirmation dialog.
   * @param showCheckbox Whether or not to show the checkbox.
   *
   * @return <code>true</code> if user decides to continue current action (presses <i>OK</i> button
   * in dialog); <code>false</code> otherwise (closes dialog with <i>Cancel</i> button).
   */
  public boolean showConfirmationDialog(String title, String message, String checkboxMessage,
                                        boolean showCheckbox);


  /**
   * Shows a dialog with the specified message and icon containing the specified options.
   * 
   * @param title title to be displayed.
   * @param message text to be displayed.
   * @param options the options names to be shown in the dialog.
   * @param optionIds the options' ids to be set for each option in <code>options</code> array.
   * @param iconName the icon name of the icon to be displayed.
   * @param defaultOptIndex the default option index.
   * 
   * @return the result the chosen options.
   */
  public int[] showComplexQuestionDialog(String title, String message, 
      String[] options, int[] optionIds, String iconName, int defaultOptIndex);

  /**
   * Shows a dialog with the specified message and icon containing the specified options with the
   * additional possibility to specify an optional mark-able check-box with a recommended help page.
   * 
   * @param title Title to be displayed.
   * @param message Text to be displayed.
   * @param options The options names to be shown in the dialog.
   * @param optionIds The options' ids to be set for each option in <code>options</code> array.
   * @param iconName The icon name of the icon to be displayed.
   * @param defaultOptIndex The default option index.
   * @param checkboxMessage The check-box message.
   * @param checkBoxHelpID The check-box associated help ID.
   * @param applyCheckbox Initial value for the check-box.
   * 
   * @return The result the chosen options.
   */
  public int[] showComplexQuestionDialog(String title, String message, 
      String[] options, int[] optionIds, String iconName, int defaultOptIndex, 
      String checkboxMessage, String checkBoxHelpID, boolean applyCheckbox);

  /**
   * Shows a dialog with the specified message and warning icon containing the specified options.
   * 
   * @param title Title to be displayed.
   * @param message text to be displayed.
   * @param options The options names to be shown in the dialog.
   * @param optionIds The options' ids to be set for each option in <code>options</code> array.
   * @param helpID The help ID.
   * @param defaultOptIndex The default option index.
   * 
   * @return The result the chosen options.
   */
  public int[] showComplexWarnDialog(String title, String message, 
      String[] options, int[] optionIds, String helpID, int defaultOptIndex);
  
  /**
   * @return A presenter for the preference pages.
   */
  public PreferencePagePresenter getPreferencePagePresenter();
  
  /**
   * Shows a dialog with the specified message and icon containing the specified options. It has a
   * button that triggers a specified action.
   * 
   * @param title title to be displayed.
   * @param message the object to be displayed.
   * @param options the options names to be shown in the dialog.
   * @param optionIds the options' ids to be set for each option in <code>options</code> array.
   * @param iconName the icon name of the icon to be displayed.
   * @param defaultOptIndex the default option index.
   * @param actionButtonText text of the button that triggers the specified action.
   * @param action Task to be run by the button.
   *
   * @return the result the chosen options.
   */
  public int[] showComplexWarnDialog(String title, Object message, 
      String[] options, int[] optionIds, String iconName, int defaultOptIndex, 
      String actionButtonText, Runnable action);
  
  /**
   * Shows a dialog with the specified message and icon containing the specified options with the
   * additional possibility to specify an optional mark-able check-box with a recommended help page.
   * 
   * @param title Title to be displayed.
   * @param message Text to be displayed.
   * @param options The options names to be shown in the dialog.
   * @param optionIds The options' ids to be set for each option in <code>options</code> array.
   * @param helpID The help ID.
   * @param defaultOptIndex The default option index.
   * @param checkboxMessage The check-box message.
   * @param checkBoxHelpID The check-box associated help ID.
   * @param applyCheckbox Initial value for the check-box.
   * 
   * @return The result the chosen options.
   */
  public int[] showComplexWarnDialog(String title, String message, 
      String[] options, int[] optionIds, String helpID, int defaultOptIndex, 
      String checkboxMessage, String checkBoxHelpID, boolean applyCheckbox);

  /**
   * Shows an error dialog with the specified options and a button that triggers an action.
   *
   * @param title The title to be displayed.
   * @param message The error message to be displayed.
   * @param options The options names to be shown in the dialog.
   * @param optionIds The options' ids to be set for each option in <code>options</code> array.
   * @param helpID The help ID.
   * @param defaultOptIndex The default option index.
   * @param checkboxMessage The check-box message.
   * @param action The associated action.
   *
   * @return The result the chosen options.
   */
  public int[] showComplexErrorDialog(String title, String message,
                                String[] options, int[] optionIds, String helpID, int defaultOptIndex,
                                String checkboxMessage, Runnable action);

  /**
   * Show an information message to the user with the possibility to specify an optional
   * check-box with a recommended help page.
   * 
   * @param title Dialog title.
   * @param message Dialog message to be displayed.
   * @param helpID Help id to be associated with the dialog.
   * @param checkBoxText - If <code>null</code>, no check-box will be shown.
   * @param checkBoxHelp The check-box associated help ID.
   * @param action The associated action.
   * 
   * @return The result of the questions.
   */
  public int[] showComplexInfoDialog(String title, String message, String helpID, 
      String checkBoxText, String checkBoxHelp, Runnable action);
  
  /**
   * Show an information dialog with an optional check-box and an associated action.
   * 
   * @param dialogTitle Dialog title.
   * @param message Dialog message to be displayed.
   * @param helpID Help id to be associated with the dialog.
   * @param checkBoxText The check-box message.
   * @param checkBoxHelpID The check-box associated help ID.
   * @param action The associated action.
   * @param continueEditingBtn If <code>true</code> will be presented a dialog with 'Ok' and 
   *          'Continue editing' buttons otherwise the dialog will have the 'OK' and 'Cancel' 
   *          buttons.
   * @return The result of the questions.
   */
  public int[] showComplexInfoDialog(String dialogTitle, String message, String helpID,
      final String checkBoxText, final String checkBoxHelpID, final Runnable action,
      final boolean continueEditingBtn);

  /**
   * Shows an information dialog with the specified message containing the specified options.
   *
   * @param title Title to be displayed.
   * @param message Text to be displayed.
   * @param options The options names to be shown in the dialog.
   * @param optionIds The options' ids to be set for each option in <code>options</code> array.
   * @param helpID The help ID.
   * @param defaultOptIndex The default option index.
   *
   * @return The result the chosen options.
   */
  public int[] showComplexInfoDialog(String title, String message,
      String[] options, int[] optionIds, String helpID, int defaultOptIndex);
  
  /**
   * Show a dialog to gather improvement ideas. 
   * 
   * @return The option chosen by the user.
   */
  public int showImproveOxygenExperienceDialog();

  /**
   * Show a message in the status panel with the specified status.
   * 
   * @param message The message.
   * @param newStatus The new status.
   */
  public void showStatusMessage(String message, DialogStatus newStatus);

  /**
   * Asks the user whether to add the table width and column widths.
   *
   * @param modifyBoth If <code>true</code> ask the user if it is ok to insert a width to every
   *          existing cell of the table.
   * @return Application-specific options.
   */
  public int askUserToAddTableWidthAndColWidths(boolean modifyBoth);

  /**
   * Asks the user whether to add width specifications.
   *
   * @return Application-specific options.
   */
  public int askUserToAddWidthSpecifications();
  
  /**
   * Dialog status for status messages.
   * 
   *
   */
  public enum DialogStatus {
    /**
     * Failed message.
     */
    FAILED,
    /**
     * Neutral message.
     */
    NEUTRAL,
    /**
     * Succeeded message.
     */
    SUCCESSFUL,
    /**
     * Succeeded with infos message.
     */
    SUCCESSFUL_WITH_INFOS,
    /**
     * Succeeded with warnings message.
     */
    SUCCESSFUL_WITH_WARNINGS;
  }

}
