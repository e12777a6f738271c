package ro.dalvetec.exml.editor.xmleditor.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The "Check well-formed" action of the editors of formats without a validation scenario of
 * their own (JSON5, JSON Lines): it checks the document of the current page for syntax errors,
 * which the editor shows like validation problems. The application's validation toolbar runs it
 * through its "Check_well_formed" ID.
 */
public class EditorAction extends ToolbarAction {

  /**
   * The editor whose document is checked.
   */
  private final XmlEditor editor;

  /**
   * The host that runs the check and shows its problems.
   */
  private final EditorPageHost errorsHost;

  /**
   * Creates the action.
   *
   * @param editor The editor whose document is checked.
   * @param errorsHost The host that runs the check and shows its problems (usually the editor).
   */
  public EditorAction(XmlEditor editor, EditorPageHost errorsHost) {
    super(translator, "Check_well_formed", Icons.getIcon("/images/WellFormed24.png"),
        Icons.getIcon("/images/WellFormed16.png"), "Validate", false);
    this.editor = editor;
    this.errorsHost = errorsHost;
  }

  @Override
  protected void performAction(ActionEvent e) {
    // Nothing to check before the editor has shown a page.
    if (editor.getCurrentPage() != null) {
      errorsHost.checkForErrors();
    }
  }
}
