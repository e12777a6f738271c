package ro.dalvetec.exml;

import java.io.StringReader;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.ProblemResultType;
import ro.dalvetec.exml.editor.ProblemsView;

/**
 * The application's workspace as the editor pages reach it: new editors, the problems view and
 * error messages, over the application context and the main frame.
 */
public final class ApplicationWorkspace {

  /**
   * The instance.
   */
  private static final ApplicationWorkspace INSTANCE = new ApplicationWorkspace();

  /**
   * No other instances.
   */
  private ApplicationWorkspace() {
  }

  /**
   * @return The workspace.
   */
  public static ApplicationWorkspace getInstance() {
    return INSTANCE;
  }

  /**
   * Shows the problems of a tab in the problems view, or clears them.
   *
   * @param title The tab.
   * @param problems The problems, <code>null</code> to clear them.
   * @param type The kind of problems.
   */
  public void updateProblemResults(String title, List<? extends DocumentPositionedInfo> problems,
      ProblemResultType type) {
    ApplicationContext.getInstance().updateProblemResults(title, problems,
        type == ProblemResultType.VALIDATION ? ProblemsView.VALIDATION : ProblemsView.GENERIC);
  }

  /**
   * Opens an editor for a new document with the given content, on the given page.
   *
   * @param contentType The content type of the document.
   * @param extension The file extension of the document (its content type tells the editor).
   * @param content The content.
   * @param pageId The page to show, <code>null</code> for the default one.
   * @return The editor, <code>null</code> if none can be opened.
   */
  public EditorPageHost newEditor(String contentType, String extension, String content, String pageId) {
    EditorManager<?> manager = ApplicationContext.getInstance().getEditorManager();
    EditorPageHost editor = manager instanceof DitaMapEditorManager
        ? ((DitaMapEditorManager) manager).newEditor(contentType) : null;
    if (editor != null) {
      editor.reloadContent(new StringReader(content != null ? content : ""), false);
      if (pageId != null) {
        editor.changePage(pageId);
      }
    }
    return editor;
  }

  /**
   * Shows an error message.
   *
   * @param message The message.
   * @param title The title of the dialog.
   * @param cause The error, may be <code>null</code>.
   */
  public void showErrorMessage(String message, String title, Throwable cause) {
    MainFrame.getInstance().showErrorMessage(message, title, cause);
  }
}
