package ro.dalvetec.exml;

import java.net.URL;
import java.util.List;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.app.options.AppPreferences;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.images.xmlimages.XMLFragmentEditor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.SearchMode;
import ro.dalvetec.exml.plugin.ExternalTransformerProvider;
import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * The services of the running application that the rest of the program reaches without knowing
 * which application runs: messages and dialogs, results and problems views, editors, threads.
 * The start installs the implementation (the standalone editor, a command line tool or the web
 * author) through {@link #setInstance(ApplicationContext)}.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public abstract class ApplicationContext
    implements IDEAccess, IDEServices, MessageDialogs, WatchExpressionAccess {

  /**
   * The installed implementation.
   */
  private static ApplicationContext instance;

  /**
   * @return The installed implementation, <code>null</code> before the start installs one.
   */
  public static ApplicationContext getInstance() {
    return instance;
  }

  /**
   * @param context The implementation of the running application.
   */
  public static void setInstance(ApplicationContext context) {
    instance = context;
  }

  /**
   * @return The manager of the open editors.
   */
  public abstract EditorManager getEditorManager();

  /**
   * @return Asks the user for an encoding when a document cannot be read with its own.
   */
  public abstract EncodingChooser getEncodingChooser();

  /**
   * Opens a resource in an editor.
   *
   * @param url The resource.
   */
  public abstract void openInEditor(URL url);

  /**
   * @param systemId A resource.
   * @return The time it was last modified, <code>0</code> when unknown.
   */
  public abstract long getTimeStamp(String systemId);

  /**
   * @param schemaSystemId A schema.
   * @return Its content type, such as <code>text/xsd</code> or <code>text/rng</code>.
   */
  public abstract String getSchemaContentType(String schemaSystemId);

  /**
   * Appends text to a results tab.
   *
   * @param resultName The tab.
   * @param content The text to add.
   */
  public abstract void addResult(String resultName, String content);

  /**
   * Appends text to a results tab.
   *
   * @param resultName The tab.
   * @param content The text to add.
   * @param resultType The content type of the text.
   */
  public abstract void addResult(String resultName, String content, String resultType);

  /**
   * Replaces the text of a results tab.
   *
   * @param resultName The tab.
   * @param content The new text, <code>null</code> to clear it.
   * @param resultType The content type of the text.
   */
  public abstract void updateResults(String resultName, String content, String resultType);

  /**
   * Adds a problem to a problems tab.
   *
   * @param editorLocation The tab.
   * @param problem The problem.
   * @param problemsView The kind of problems.
   * @param loggable <code>true</code> when the problem is also logged.
   * @param newParser <code>true</code> when it comes from a new parse.
   */
  public abstract void addProblemResult(String editorLocation, DocumentPositionedInfo problem,
      ProblemsView problemsView, boolean loggable, boolean newParser);

  /**
   * Replaces the problems of a problems tab.
   *
   * @param editorLocation The tab.
   * @param problems The problems, <code>null</code> to clear them.
   * @param problemsView The kind of problems.
   */
  public abstract void updateProblemResults(String editorLocation,
      List<? extends DocumentPositionedInfo> problems, ProblemsView problemsView);

  /**
   * Adds a message to a messages tab.
   *
   * @param title The tab.
   * @param message The message.
   * @param category The kind of messages.
   * @param loggable <code>true</code> when the message is also logged.
   * @param newParser <code>true</code> when it comes from a new run.
   */
  public abstract void addMessageResult(String title, DocumentPositionedInfo message,
      MessageCategory category, boolean loggable, boolean newParser);

  /**
   * Replaces the messages of a messages tab.
   *
   * @param title The tab.
   * @param messages The messages, <code>null</code> to clear them.
   * @param category The kind of messages.
   */
  public abstract void updateMessagesResults(String title,
      List<? extends DocumentPositionedInfo> messages, MessageCategory category);

  /**
   * Adds a found reference to a references tab.
   *
   * @param title The tab.
   * @param reference The reference.
   * @param show <code>true</code> to bring the tab to front.
   * @param searchMode The kind of search.
   */
  public abstract void addSearchReferencesResults(String title, DocumentPositionedInfo reference,
      boolean show, SearchMode searchMode);

  /**
   * Replaces the references of a references tab.
   *
   * @param title The tab.
   * @param references The references, <code>null</code> to clear them.
   * @param show <code>true</code> to bring the tab to front.
   */
  public abstract void updateSearchReferencesResults(String title,
      List<? extends DocumentPositionedInfo> references, boolean show);

  /**
   * @param title The dialog title.
   * @param extensions The accepted file extensions.
   * @param initialDirectory The folder to start in, may be <code>null</code>.
   * @param selectionMode The selection mode, may be <code>null</code>.
   * @return The chosen resource, or <code>null</code>.
   */
  public abstract URL chooseURL(String title, String[] extensions, String initialDirectory, String selectionMode);

  /**
   * @param title The dialog title.
   * @param extensions The accepted file extensions.
   * @param initialDirectory The folder to start in, may be <code>null</code>.
   * @param selectionMode The selection mode, may be <code>null</code>.
   * @param homeDirectory The folder of the home button, may be <code>null</code>.
   * @param defaultFileName The file name proposed, may be <code>null</code>.
   * @return The chosen resource, or <code>null</code>.
   */
  public abstract URL chooseURL(String title, String[] extensions, String initialDirectory,
      String selectionMode, String homeDirectory, String defaultFileName);

  /**
   * @param title The dialog title.
   * @param extensions The accepted file extensions.
   * @param description The description of the extensions.
   * @param fileName The file name proposed.
   * @param selected The resource selected at first.
   * @return The chosen resource, or <code>null</code>.
   */
  public abstract URL chooseURL(String title, String[] extensions, String description, String fileName, URL selected);

  /**
   * @param title The dialog title.
   * @param extensions The accepted file extensions.
   * @param initialDirectory The folder to start in, may be <code>null</code>.
   * @return The path of the chosen resource, or <code>null</code>.
   */
  public abstract String chooseURLPath(String title, String[] extensions, String initialDirectory);

  /**
   * @param title The dialog title.
   * @param extensions The accepted file extensions.
   * @param initialDirectory The folder to start in, may be <code>null</code>.
   * @param selectionMode The selection mode, may be <code>null</code>.
   * @return The path of the chosen resource, or <code>null</code>.
   */
  public abstract String chooseURLPath(String title, String[] extensions, String initialDirectory, String selectionMode);

  /**
   * Asks the user for a value.
   *
   * @param message The question.
   * @param title The dialog title.
   * @param defaultValue The value proposed.
   * @param values The values to choose from, <code>null</code> for free text.
   * @param emptyAllowed <code>true</code> when an empty answer is accepted.
   * @return The answer, <code>null</code> when canceled.
   */
  public abstract String showInputDialog(String message, String title, String defaultValue,
      String[] values, boolean emptyAllowed);

  /**
   * @return The preferences of the application, or <code>null</code>.
   */
  public abstract AppPreferences getPreferences();

  /**
   * @return Edits XML fragments (such as embedded MathML) in a dialog, or <code>null</code>.
   */
  public abstract XMLFragmentEditor getXMLFragmentEditor();

  /**
   * @return Browses archives, or <code>null</code>.
   */
  public abstract ArchiveBrowser getArchiveBrowser();

  /**
   * @return The XSLT and XQuery transformers that plug-ins add, or <code>null</code>.
   */
  public abstract ExternalTransformerProvider getExternalTransformerProvider();
}
