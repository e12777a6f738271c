package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.ActionRegistry;
import ro.dalvetec.exml.editor.EditorException;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.SaveErrorReporter;
import ro.dalvetec.ui.Icons;

/**
 * An action for saving a document.
 *
 */
public class SaveAction extends ro.dalvetec.ui.application.action.ListenerAction {

  /** Logger */
  private static final Logger logger = LoggerFactory.getLogger(SaveAction.class.getName());

  /** The content viewer. */
  private SAEditorInterface editor;

  /**
   * Creates the action for the content viewer.
   * 
   * @param editor The editor.
   */
  public SaveAction(SAEditorInterface editor) {
    // The listener is passed as null here and set after the editor field is assigned, because
    // performSave reads that field.
    super(translator, "File_Save", 
        Icons.getIcon("/images/Save24.png"),
        Icons.getIcon("/images/Save16.png"), "File", null);
    this.editor = editor;

    // Associate the UI
    setActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // actionExecuted is reported after performSave whether or not the save succeeded, since
        // performSave catches its own exceptions.
        performSave();
        ActionRegistry.getInstance().actionExecuted(actionId);        
      }});
  }

  /**
   * Saves the document.
   */
  @Override
  protected void performAction(ActionEvent e) {
    super.performAction(e);
    ActionRegistry.getInstance().actionInvoked(actionId);
  }

  /**
   * Performs the save operation.
   */
  protected void performSave() {
    // Requires a non-null editor; it is used without a check, including in the finally block.
    try {
      editor.saveDocument();
    } catch (IOException e) {
      // I/O error saving the file.
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }

      // An IOException is logged and reported to the user; an EditorException below reaches only
      // the debug log.
      SaveErrorReporter.reportError(e);
    } catch (EditorException e) {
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
