package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.EditorException;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.SaveErrorReporter;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * An action for saving a document to a URL.
 * 
 */
public class SaveToUrlAction extends ToolbarAction {

  /** Logger */
  private static final Logger logger = LoggerFactory.getLogger(SaveToUrlAction.class.getName());

  /** The content viewer. */
  private final SAEditorInterface editor;

  /**
   * Creates the action for the content viewer.
   * 
   * @param editor The editor.
   */
  public SaveToUrlAction(SAEditorInterface editor) {
    super(translator, "File_Save_To_URL", Icons.getIcon("/images/SaveAsURL24.png"), Icons.getIcon("/images/SaveAsURL16.png"),
        "File", true);
    this.editor = editor;
  }

  /**
   * Saves the content of an editor.
   * 
   * @param event The event data.
   */
  @Override
  protected void performAction(ActionEvent event) {
    // Without an editor there is nothing to save or refocus, so this returns before the finally
    // block could dereference it.
    if (editor == null) {
      return;
    }

    try {
      editor.saveDocumentAsURL();
    } catch (IOException e) {
      // I/O error saving the file.
      SaveErrorReporter.reportError(e);
    } catch (EditorException e) {
      // An EditorException reaches only the debug log; no message is shown for it, unlike an
      // IOException.
      if(logger.isDebugEnabled()) {
        logger.debug(e.getMessage());
      }
    } finally {
      // Give the focus back to the editor.
      editor.requestFocusInEditor();
    }
  }
}
