package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.EditorException;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Open compare dialog action.
 *
 */
public class CompareAction extends ToolbarAction {

  /** Logger */
  private static final Logger logger = LoggerFactory.getLogger(CompareAction.class.getName());

  /**
   * Editor.
   */
  private final SAEditorInterface editor;

	/**
	 * Constructor.
	 *
	 * @param editor	Editor
	 */
  public CompareAction(SAEditorInterface editor) {
    super(translator, "Compare", "File", true);
    this.editor = editor;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    int docStatus = editor.getModifiedStatus();

    boolean saveChanges = false;
    // Status 1 means the document is modified.
    if (docStatus == 1) {
      saveChanges = true;
    }

    boolean doCompare = true;
    // A modified or new document must be saved first; only Yes continues, and any other
    // answer cancels the compare.
    if (saveChanges || editor.isNewDocument()) {
      // The document must be saved before comparing, ask the user.
      int selectedOption = ErrorDisplay.showConfirmDialog(
          translator.getString("This_operation_requires_saving") + ".\n "
              + translator.getString("Do_you_want_to_continue"),
          translator.getString("Save"),
          JOptionPane.YES_NO_OPTION);
      if (selectedOption != JOptionPane.YES_OPTION) {
        // Compare canceled.
        doCompare = false;
      }
    }

    if (doCompare) {
      // The condition is tested again so the save runs only after the user confirmed.
      if (saveChanges || editor.isNewDocument()) {
        try {
          editor.saveDocument();
        } catch (IOException e1) {
          // A failed save only shows a warning, and the compare still runs.
          ErrorDisplay.showMessage(
              translator.getString("Could_not_save_because") + ": " + e1.getMessage() + "\n"
              + translator.getString("Comparing_original_document") + ".", JOptionPane.WARNING_MESSAGE);
        } catch (EditorException e1) {
          // An EditorException during the save is only logged, and the compare still proceeds.
          if(logger.isDebugEnabled()) {
            logger.debug(e1.getMessage(), e1);
          }
        }
      }
      final URL editorLocation = editor.getEditorLocation();
      // The diff is opened on the editor location, with null passed for the second argument.
      ApplicationContext.getInstance().getDiffFilePresenter().showDiff(editorLocation, null);
    }
  }
}
