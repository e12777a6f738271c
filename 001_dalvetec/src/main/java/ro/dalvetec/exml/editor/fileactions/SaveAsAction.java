package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.EditorException;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.SaveErrorReporter;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * An action for saving as a document.
 *
 */
public class SaveAsAction extends ToolbarAction {

  /** Logger */
  private static final Logger logger = LoggerFactory.getLogger(SaveAsAction.class.getName());

  /** The content viewer. */
  private final SAEditorInterface editor;

  /**
   * Creates the action for the content viewer.
   * 
   * @param editor The editor.
   */
  public SaveAsAction(SAEditorInterface editor) {
    super(translator, "File_Save_As", "File", true);
    this.editor = editor;
  }

  /**
   * Save the content of an editor
   * 
   * @param event The event data.
   */
  @Override
  protected void performAction(ActionEvent event) {
    // A null editor returns before the try, so the finally block never dereferences it.
    if (editor == null) {
      return;
    }

    try {
      editor.saveDocumentAs();
    } catch (IOException e) {
      // I/O error saving the file.
      SaveErrorReporter.reportError(e);
    } catch (EditorException e) {
      // An EditorException reaches only the debug log; no message is shown for it, unlike an
      // IOException.
      if(logger.isDebugEnabled()) {
        logger.debug(e.getMessage());
      }
    }
    finally {
      // Give the focus back to the editor.
      editor.requestFocusInEditor();
    }
  }
}
