package ro.dalvetec.exml;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.app.options.AppPreferences;
import ro.dalvetec.basic.util.URLTimestampUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.document.DetailedExceptionInfo;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.images.xmlimages.XMLFragmentEditor;
import ro.dalvetec.ecss.images.xmlimages.XMLFragmentEditorDialog;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.SearchMode;
import ro.dalvetec.exml.editor.status.StatusModelListener;
import ro.dalvetec.exml.plugin.ExternalTransformerProvider;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The editor access of a Swing application: dialogs shown over the active window, work handed to
 * the event thread, results and problems sent to the results manager, editors opened through the
 * editor manager.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public abstract class AbstractIDEAccess extends ApplicationContext implements WorkspaceHelper {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractIDEAccess.class.getName());

  /**
   * The translated messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The manager of the open editors.
   */
  protected EditorManager editorManager;

  /**
   * Shows the results, problems and messages tabs.
   */
  protected EditorListener resultsManager;

  /**
   * Browses archives.
   */
  private ArchiveBrowser archiveBrowser;

  /**
   * The status bar of the main window.
   */
  private StatusModelListener statusModelListener;

  /**
   * @param editorManager The manager of the open editors.
   */
  public void setEditorManager(EditorManager editorManager) {
    this.editorManager = editorManager;
  }

  /**
   * @param resultsManager Shows the results, problems and messages tabs.
   */
  public void setResultsManager(EditorListener resultsManager) {
    this.resultsManager = resultsManager;
  }

  /**
   * @param statusModelListener The status bar of the main window.
   */
  public void setStatusModelListener(StatusModelListener statusModelListener) {
    this.statusModelListener = statusModelListener;
  }

  /**
   * @see ro.dalvetec.exml.WorkspaceHelper#getStatusModelListener()
   */
  @Override
  public StatusModelListener getStatusModelListener() {
    return statusModelListener;
  }

  /**
   * @see ro.dalvetec.exml.WorkspaceHelper#getResultsManager()
   */
  @Override
  public EditorListener getResultsManager() {
    return resultsManager;
  }

  /**
   * @param archiveBrowser Browses archives.
   */
  public void setArchiveBrowser(ArchiveBrowser archiveBrowser) {
    this.archiveBrowser = archiveBrowser;
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#getEditorManager()
   */
  @Override
  public EditorManager getEditorManager() {
    return editorManager;
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#getArchiveBrowser()
   */
  @Override
  public ArchiveBrowser getArchiveBrowser() {
    return archiveBrowser;
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#getXMLFragmentEditor()
   */
  @Override
  public XMLFragmentEditor getXMLFragmentEditor() {
    return XMLFragmentEditorDialog.getInstance();
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#getExternalTransformerProvider()
   */
  @Override
  public ExternalTransformerProvider getExternalTransformerProvider() {
    return PluginManager.getInstance();
  }

  /**
   * The standalone application keeps its preferences in the options, not in host preferences.
   *
   * @see ro.dalvetec.exml.ApplicationContext#getPreferences()
   */
  @Override
  public AppPreferences getPreferences() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.IDEAccess#disableOpen(java.lang.String)
   */
  @Override
  public void disableOpen(String url) {
    // Without a project nothing offers resources for opening.
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#openInEditor(java.net.URL)
   */
  @Override
  public void openInEditor(URL url) {
    if (editorManager != null) {
      try {
        editorManager.open(url);
      } catch (java.io.IOException e) {
        showErrorMessage(e);
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#getTimeStamp(java.lang.String)
   */
  @Override
  public long getTimeStamp(String systemId) {
    try {
      return URLTimestampUtil.getTimeStamp(new URL(systemId));
    } catch (MalformedURLException e) {
      return 0;
    }
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#getSchemaContentType(java.lang.String)
   */
  @Override
  public String getSchemaContentType(String schemaSystemId) {
    try {
      return MimeTypeUtil.getContentType(new URL(schemaSystemId));
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * Asks the user for one of the encodings.
   *
   * @see ro.dalvetec.exml.ApplicationContext#getEncodingChooser()
   */
  @Override
  public EncodingChooser getEncodingChooser() {
    return new EncodingChooser() {
      private String[] encodings = new String[0];

      @Override
      public void setEncodings(String[] encodings) {
        this.encodings = encodings;
      }

      @Override
      public String getSelectedEncoding() {
        Object chosen = JOptionPane.showInputDialog(getParentWindow(), messages.getString("Encoding"),
            messages.getString("Encoding"), JOptionPane.QUESTION_MESSAGE, null, encodings,
            encodings.length > 0 ? encodings[0] : null);
        return (String) chosen;
      }

      @Override
      public void showErrorMessage(String title, String message) {
        AbstractIDEAccess.this.showErrorMessage(message, title);
      }
    };
  }

  // Results, problems and messages go to the results manager.

  /**
   * @see ro.dalvetec.exml.ApplicationContext#addResult(java.lang.String, java.lang.String)
   */
  @Override
  public void addResult(String resultName, String content) {
    addResult(resultName, content, "text/plain");
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#addResult(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void addResult(String resultName, String content, String resultType) {
    if (resultsManager != null) {
      resultsManager.addResult(resultName, content, resultType);
    }
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#updateResults(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void updateResults(String resultName, String content, String resultType) {
    if (resultsManager != null) {
      resultsManager.updateResults(resultName, content, resultType);
    }
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#addProblemResult(String, DocumentPositionedInfo, ProblemsView, boolean, boolean)
   */
  @Override
  public void addProblemResult(String editorLocation, DocumentPositionedInfo problem,
      ProblemsView problemsView, boolean loggable, boolean newParser) {
    if (resultsManager != null) {
      resultsManager.addProblemResult(editorLocation, problem, problemsView, loggable, newParser);
    }
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#updateProblemResults(String, List, ProblemsView)
   */
  @Override
  public void updateProblemResults(String editorLocation, List<? extends DocumentPositionedInfo> problems,
      ProblemsView problemsView) {
    if (resultsManager != null) {
      resultsManager.updateProblemsResults(editorLocation, problems, problemsView);
    }
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#addMessageResult(String, DocumentPositionedInfo, MessageCategory, boolean, boolean)
   */
  @Override
  public void addMessageResult(String title, DocumentPositionedInfo message, MessageCategory category,
      boolean loggable, boolean newParser) {
    if (resultsManager != null) {
      resultsManager.addMessageResult(title, message, category, loggable, newParser);
    }
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#updateMessagesResults(String, List, MessageCategory)
   */
  @Override
  public void updateMessagesResults(String title, List<? extends DocumentPositionedInfo> messagesList,
      MessageCategory category) {
    if (resultsManager != null) {
      resultsManager.updateMessagesResults(title, messagesList, category);
    }
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#addSearchReferencesResults(String, DocumentPositionedInfo, boolean, SearchMode)
   */
  @Override
  public void addSearchReferencesResults(String title, DocumentPositionedInfo reference, boolean show,
      SearchMode searchMode) {
    if (resultsManager != null) {
      resultsManager.addSearchReferencesResults(title, reference, show, searchMode);
    }
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#updateSearchReferencesResults(String, List, boolean)
   */
  @Override
  public void updateSearchReferencesResults(String title, List<? extends DocumentPositionedInfo> references,
      boolean show) {
    if (resultsManager != null) {
      resultsManager.updateSearchReferencesResults(title, references, show);
    }
  }

  // Choosers.

  /**
   * @see ro.dalvetec.exml.ApplicationContext#chooseURL(String, String[], String, String)
   */
  @Override
  public URL chooseURL(String title, String[] extensions, String initialDirectory, String selectionMode) {
    return chooseURL(title, extensions, initialDirectory, selectionMode, null, null);
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#chooseURL(String, String[], String, String, String, String)
   */
  @Override
  public URL chooseURL(String title, String[] extensions, String initialDirectory, String selectionMode,
      String homeDirectory, String defaultFileName) {
    File dir = initialDirectory != null ? new File(initialDirectory)
        : homeDirectory != null ? new File(homeDirectory) : null;
    File file = chooseFile(title, extensions, null, dir,
        defaultFileName != null ? new File(dir, defaultFileName) : null);
    return toURL(file);
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#chooseURL(String, String[], String, String, URL)
   */
  @Override
  public URL chooseURL(String title, String[] extensions, String description, String fileName, URL selected) {
    File selectedFile = selected != null && "file".equals(selected.getProtocol())
        ? URLUtil.getCanonicalFileFromFileUrl(selected) : null;
    File dir = selectedFile != null ? selectedFile.getParentFile() : null;
    File file = chooseFile(title, extensions, description, dir,
        selectedFile != null ? selectedFile : fileName != null ? new File(fileName) : null);
    return toURL(file);
  }

  /**
   * @param file A chosen file, may be <code>null</code>.
   * @return Its URL, <code>null</code> for no file or one that makes no URL.
   */
  private static URL toURL(File file) {
    try {
      return file == null ? null : URLUtil.correct(file);
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#chooseURLPath(String, String[], String)
   */
  @Override
  public String chooseURLPath(String title, String[] extensions, String initialDirectory) {
    return chooseURLPath(title, extensions, initialDirectory, null);
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#chooseURLPath(String, String[], String, String)
   */
  @Override
  public String chooseURLPath(String title, String[] extensions, String initialDirectory, String selectionMode) {
    URL url = chooseURL(title, extensions, initialDirectory, selectionMode);
    return url == null ? null : url.toExternalForm();
  }

  /**
   * Shows a file chooser.
   *
   * @param title The title.
   * @param extensions The accepted extensions, may be <code>null</code>.
   * @param description The description of the extensions, may be <code>null</code>.
   * @param dir The folder to start in, may be <code>null</code>.
   * @param selected The file selected at first, may be <code>null</code>.
   * @return The chosen file, or <code>null</code>.
   */
  private File chooseFile(String title, String[] extensions, String description, File dir, File selected) {
    JFileChooser chooser = new JFileChooser(dir);
    chooser.setDialogTitle(title);
    if (extensions != null && extensions.length > 0) {
      chooser.setFileFilter(new FileNameExtensionFilter(
          description != null ? description : String.join(", ", extensions), extensions));
    }
    if (selected != null) {
      chooser.setSelectedFile(selected);
    }
    return chooser.showOpenDialog(getParentWindow()) == JFileChooser.APPROVE_OPTION
        ? chooser.getSelectedFile() : null;
  }

  /**
   * @see ro.dalvetec.exml.ApplicationContext#showInputDialog(String, String, String, String[], boolean)
   */
  @Override
  public String showInputDialog(String message, String title, String defaultValue, String[] values,
      boolean emptyAllowed) {
    while (true) {
      Object answer = JOptionPane.showInputDialog(getParentWindow(), message, title,
          JOptionPane.QUESTION_MESSAGE, null, values, defaultValue);
      if (answer == null || emptyAllowed || !answer.toString().isEmpty()) {
        return answer == null ? null : answer.toString();
      }
    }
  }

  // Threads.

  /**
   * @see ro.dalvetec.exml.MessageDialogs#invokeAndWait(java.lang.Runnable)
   */
  @Override
  public void invokeAndWait(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(runnable);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException e) {
        logger.error(e.getMessage(), e.getCause());
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#invokeLater(java.lang.Runnable)
   */
  @Override
  public void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#isEventDispatchThread()
   */
  @Override
  public boolean isEventDispatchThread() {
    return SwingUtilities.isEventDispatchThread();
  }

  // Messages and dialogs, shown over the active window.

  /**
   * @return The active window, the parent of the dialogs; <code>null</code> when none.
   */
  protected Window getParentWindow() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
  }

  /**
   * Shows a message dialog on the event thread.
   *
   * @param title The title.
   * @param message The message.
   * @param type The JOptionPane message type.
   */
  private void showMessage(String title, Object message, int type) {
    invokeAndWait(() -> JOptionPane.showMessageDialog(getParentWindow(), message, title, type));
  }

  /**
   * Shows a dialog with options and an optional check box.
   *
   * @param title The title.
   * @param message The message.
   * @param type The JOptionPane message type.
   * @param options The option labels.
   * @param optionIds The ids returned for the options.
   * @param defaultOptIndex The index of the default option.
   * @param checkboxMessage The label of the check box, <code>null</code> for none.
   * @return The id of the chosen option ({@link #DIALOG_CLOSED} when the dialog was closed) and
   * <code>1</code> when the check box was selected, <code>0</code> otherwise.
   */
  protected int[] showOptions(String title, Object message, int type, String[] options, int[] optionIds,
      int defaultOptIndex, String checkboxMessage) {
    int[] result = new int[] { DIALOG_CLOSED, 0 };
    invokeAndWait(() -> {
      Object content = message;
      JCheckBox checkBox = null;
      if (checkboxMessage != null) {
        checkBox = new JCheckBox(checkboxMessage);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.add(message instanceof java.awt.Component ? (java.awt.Component) message
            : new JLabel(String.valueOf(message)), BorderLayout.CENTER);
        panel.add(checkBox, BorderLayout.SOUTH);
        content = panel;
      }
      Object initial = options != null && defaultOptIndex >= 0 && defaultOptIndex < options.length
          ? options[defaultOptIndex] : null;
      int chosen = JOptionPane.showOptionDialog(getParentWindow(), content, title,
          JOptionPane.DEFAULT_OPTION, type, null, options, initial);
      if (chosen >= 0 && optionIds != null && chosen < optionIds.length) {
        result[0] = optionIds[chosen];
      } else if (chosen >= 0) {
        result[0] = chosen;
      }
      result[1] = checkBox != null && checkBox.isSelected() ? 1 : 0;
    });
    return result;
  }

  /**
   * Asks a yes, no or cancel question.
   *
   * @param title The title.
   * @param message The question.
   * @param optionType The JOptionPane option type.
   * @return The JOptionPane answer.
   */
  private int ask(String title, String message, int optionType) {
    int[] answer = new int[] { JOptionPane.CLOSED_OPTION };
    invokeAndWait(() -> answer[0] = JOptionPane.showConfirmDialog(getParentWindow(), message, title,
        optionType, JOptionPane.QUESTION_MESSAGE));
    return answer[0];
  }

  /**
   * @see ro.dalvetec.exml.MessagePresenter#showErrorMessage(java.lang.String)
   */
  @Override
  public void showErrorMessage(String message) {
    showMessage(messages.getString("Error"), message, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showErrorMessage(java.lang.String, java.lang.String)
   */
  @Override
  public void showErrorMessage(String message, String title) {
    showMessage(title, message, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Shows an error; the message comes first, then the title, as the callers give them.
   *
   * @param message The message.
   * @param title The title of the dialog.
   * @param cause The error, may be <code>null</code>.
   * @see ro.dalvetec.exml.MessageDialogs#showErrorMessage(java.lang.String, java.lang.String, java.lang.Throwable)
   */
  @Override
  public void showErrorMessage(String message, String title, Throwable cause) {
    if (cause != null) {
      logger.debug(cause.getMessage(), cause);
    }
    showMessage(title, message, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showErrorMessage(java.lang.Throwable)
   */
  @Override
  public void showErrorMessage(Throwable cause) {
    showErrorMessage(String.valueOf(cause.getMessage()), messages.getString("Error"), cause);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showErrorMessage(String, String, DetailedExceptionInfo)
   */
  @Override
  public void showErrorMessage(String errorMessage, String errorTitle, DetailedExceptionInfo info) {
    showMessage(errorTitle, errorMessage, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showHelpErrorMessage(java.lang.String, java.lang.String)
   */
  @Override
  public void showHelpErrorMessage(String title, String message) {
    showErrorMessage(message, title);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showHelpErrorMessage(String, String, String)
   */
  @Override
  public void showHelpErrorMessage(String title, String message, String helpID) {
    showErrorMessage(message, title);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showHelpWarnMessage(String, String, String, String)
   */
  @Override
  public void showHelpWarnMessage(String title, String message, String helpID, String checkBoxText) {
    showOptions(title, message, JOptionPane.WARNING_MESSAGE, null, null, 0, checkBoxText);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showInfoMessage(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void showInfoMessage(String title, String message, String helpID) {
    showMessage(title, message, JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showInfoMessage(java.lang.String)
   */
  @Override
  public void showInfoMessage(String message) {
    showMessage(messages.getString("Information"), message, JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showWarningMessage(java.lang.String, java.lang.String)
   */
  @Override
  public void showWarningMessage(String title, String message) {
    showMessage(title != null ? title : messages.getString("Warning"), message, JOptionPane.WARNING_MESSAGE);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showWarningMessage(java.lang.String, java.lang.Throwable)
   */
  @Override
  public void showWarningMessage(String title, Throwable cause) {
    showWarningMessage(title, String.valueOf(cause.getMessage()));
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showWarnMessageWithOptionsLink(String, String, String, boolean)
   */
  @Override
  public void showWarnMessageWithOptionsLink(String title, String message, String confirmDialogName,
      boolean inEditor) {
    showWarningMessage(title, message);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showErrorMessageWithOptionsLink(String, String, String, boolean)
   */
  @Override
  public void showErrorMessageWithOptionsLink(String title, String message, String confirmDialogName,
      boolean inEditor) {
    showErrorMessage(message, title);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showConfirmDialog(java.lang.String)
   */
  @Override
  public int showConfirmDialog(String messageToDisplay) {
    return showConfirmDialog(messages.getString("Confirm"), messageToDisplay);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showConfirmDialog(java.lang.String, java.lang.String)
   */
  @Override
  public int showConfirmDialog(String title, String messageToDisplay) {
    return ask(title, messageToDisplay, JOptionPane.YES_NO_OPTION);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showConfirmationDialog(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public boolean showConfirmationDialog(String title, String message, String checkboxMessage) {
    return showConfirmationDialog(title, message, checkboxMessage, false);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showConfirmationDialog(String, String, String, boolean)
   */
  @Override
  public boolean showConfirmationDialog(String title, String message, String checkboxMessage,
      boolean showCheckbox) {
    return ask(title, message, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#createConfirmDialog(java.lang.String, java.lang.String, java.lang.String[])
   */
  @Override
  public ResourceStatus createConfirmDialog(String title, String messageToDisplay, String[] sessionOptionNames) {
    return new ResourceStatus() {
      private JDialog dialog;

      @Override
      public int size() {
        return sessionOptionNames == null ? 0 : sessionOptionNames.length;
      }

      @Override
      public void refresh() {
        if (dialog != null) {
          dialog.repaint();
        }
      }

      @Override
      public void showDialog() {
        JOptionPane pane = new JOptionPane(messageToDisplay, JOptionPane.INFORMATION_MESSAGE,
            JOptionPane.DEFAULT_OPTION, null, sessionOptionNames);
        dialog = pane.createDialog(getParentWindow(), title);
        dialog.setVisible(true);
      }

      @Override
      public void closeDialog() {
        SwingUtilities.invokeLater(() -> {
          if (dialog != null) {
            dialog.dispose();
          }
        });
      }
    };
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showComplexQuestionDialog(String, String, String[], int[], String, int)
   */
  @Override
  public int[] showComplexQuestionDialog(String title, String message, String[] options, int[] optionIds,
      String iconName, int defaultOptIndex) {
    return showOptions(title, message, JOptionPane.QUESTION_MESSAGE, options, optionIds, defaultOptIndex, null);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showComplexQuestionDialog(String, String, String[], int[], String, int, String, String, boolean)
   */
  @Override
  public int[] showComplexQuestionDialog(String title, String message, String[] options, int[] optionIds,
      String iconName, int defaultOptIndex, String checkboxMessage, String checkBoxHelpID, boolean applyCheckbox) {
    return showOptions(title, message, JOptionPane.QUESTION_MESSAGE, options, optionIds, defaultOptIndex,
        checkboxMessage);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showComplexWarnDialog(String, String, String[], int[], String, int)
   */
  @Override
  public int[] showComplexWarnDialog(String title, String message, String[] options, int[] optionIds,
      String helpID, int defaultOptIndex) {
    return showOptions(title, message, JOptionPane.WARNING_MESSAGE, options, optionIds, defaultOptIndex, null);
  }

  /**
   * The action button runs the action and closes the dialog like the other options.
   *
   * @see ro.dalvetec.exml.MessageDialogs#showComplexWarnDialog(String, Object, String[], int[], String, int, String, Runnable)
   */
  @Override
  public int[] showComplexWarnDialog(String title, Object message, String[] options, int[] optionIds,
      String iconName, int defaultOptIndex, String actionButtonText, Runnable action) {
    return showWithAction(title, message, JOptionPane.WARNING_MESSAGE, options, optionIds, defaultOptIndex,
        actionButtonText, action);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showComplexWarnDialog(String, String, String[], int[], String, int, String, String, boolean)
   */
  @Override
  public int[] showComplexWarnDialog(String title, String message, String[] options, int[] optionIds,
      String helpID, int defaultOptIndex, String checkboxMessage, String checkBoxHelpID, boolean applyCheckbox) {
    return showOptions(title, message, JOptionPane.WARNING_MESSAGE, options, optionIds, defaultOptIndex,
        checkboxMessage);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showComplexErrorDialog(String, String, String[], int[], String, int, String, Runnable)
   */
  @Override
  public int[] showComplexErrorDialog(String title, String message, String[] options, int[] optionIds,
      String helpID, int defaultOptIndex, String actionButtonText, Runnable action) {
    return showWithAction(title, message, JOptionPane.ERROR_MESSAGE, options, optionIds, defaultOptIndex,
        actionButtonText, action);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showComplexInfoDialog(String, String, String, String, String, Runnable)
   */
  @Override
  public int[] showComplexInfoDialog(String title, String message, String helpID, String checkBoxText,
      String checkBoxHelp, Runnable action) {
    int[] result = showOptions(title, message, JOptionPane.INFORMATION_MESSAGE, null, null, 0, checkBoxText);
    if (action != null) {
      action.run();
    }
    return result;
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showComplexInfoDialog(String, String, String, String, String, Runnable, boolean)
   */
  @Override
  public int[] showComplexInfoDialog(String dialogTitle, String message, String helpID, String checkBoxText,
      String checkBoxHelpID, Runnable action, boolean continueEditingBtn) {
    return showComplexInfoDialog(dialogTitle, message, helpID, checkBoxText, checkBoxHelpID, action);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showComplexInfoDialog(String, String, String[], int[], String, int)
   */
  @Override
  public int[] showComplexInfoDialog(String title, String message, String[] options, int[] optionIds,
      String helpID, int defaultOptIndex) {
    return showOptions(title, message, JOptionPane.INFORMATION_MESSAGE, options, optionIds, defaultOptIndex, null);
  }

  /**
   * Shows options and one more button that runs an action.
   *
   * @param title The title.
   * @param message The message.
   * @param type The JOptionPane message type.
   * @param options The option labels.
   * @param optionIds The ids of the options.
   * @param defaultOptIndex The default option.
   * @param actionButtonText The label of the action button, <code>null</code> for none.
   * @param action The action, may be <code>null</code>.
   * @return The id of the chosen option, or {@link #DIALOG_CLOSED} for the action button.
   */
  private int[] showWithAction(String title, Object message, int type, String[] options, int[] optionIds,
      int defaultOptIndex, String actionButtonText, Runnable action) {
    if (actionButtonText == null || action == null) {
      return showOptions(title, message, type, options, optionIds, defaultOptIndex, null);
    }
    String[] all = new String[options.length + 1];
    System.arraycopy(options, 0, all, 0, options.length);
    all[options.length] = actionButtonText;
    int[] ids = new int[all.length];
    for (int i = 0; i < options.length; i++) {
      ids[i] = optionIds != null && i < optionIds.length ? optionIds[i] : i;
    }
    ids[options.length] = Integer.MIN_VALUE;
    int[] result = showOptions(title, message, type, all, ids, defaultOptIndex, null);
    if (result[0] == Integer.MIN_VALUE) {
      action.run();
      result[0] = DIALOG_CLOSED;
    }
    return result;
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showImproveOxygenExperienceDialog()
   */
  @Override
  public int showImproveOxygenExperienceDialog() {
    return ask(messages.getString("Information"), messages.getString("Improve_experience_question"),
        JOptionPane.YES_NO_OPTION);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#showStatusMessage(String, ro.dalvetec.exml.MessageDialogs.DialogStatus)
   */
  @Override
  public void showStatusMessage(String message, DialogStatus newStatus) {
    logger.info(newStatus + ": " + message);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#askUserToAddTableWidthAndColWidths(boolean)
   */
  @Override
  public int askUserToAddTableWidthAndColWidths(boolean modifyBoth) {
    return ask(messages.getString("Table_width"), messages.getString(modifyBoth
        ? "Add_table_width_and_column_widths" : "Add_column_widths"), JOptionPane.YES_NO_CANCEL_OPTION);
  }

  /**
   * @see ro.dalvetec.exml.MessageDialogs#askUserToAddWidthSpecifications()
   */
  @Override
  public int askUserToAddWidthSpecifications() {
    return ask(messages.getString("Table_width"), messages.getString("Add_width_specifications"),
        JOptionPane.YES_NO_CANCEL_OPTION);
  }
}
