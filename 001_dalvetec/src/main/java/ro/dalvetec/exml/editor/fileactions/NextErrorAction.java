package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.accessibility.ScreenReaderHelper;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action to go to the next error (the counterpart of {@link PreviousErrorAction}).
 */
public class NextErrorAction extends ToolbarAction {

  /**
   * Editor.
   */
  private final SAEditorInterface editor;

  /**
   * Constructor.
   *
   * @param editor Editor
   */
  public NextErrorAction(SAEditorInterface editor) {
    super(translator, "Next_error_highlight", "Automatic_validation");
    this.editor = editor;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    // false means there was no next error to move to.
    if (!editor.goToNextError()) {
      if (AccessibilityUtil.isJavaAccessBridgeEnabled()) {
        ErrorDisplay.showMessage(translator.getString("No_problems_found"), JOptionPane.INFORMATION_MESSAGE);
      } else if (PlatformDetector.isWin()) {
        ScreenReaderHelper.getInstance().alert();
      }
    }
  }
}
