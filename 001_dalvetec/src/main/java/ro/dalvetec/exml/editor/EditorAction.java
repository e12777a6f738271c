package ro.dalvetec.exml.editor;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * An action of a text page: it is enabled while its page can run it.
 */
public class EditorAction extends ToolbarAction {

  /**
   * The translator of the action names, for subclasses that name it so.
   */
  protected static final Translator bundle = translator;

  /**
   * The page the action works on.
   */
  protected final PageTextEditor pageEditor;

  /**
   * Creates an action that opens no dialog.
   *
   * @param translator Translates the action ID into its name.
   * @param actionId The ID of the action.
   * @param largeIcon The large icon, may be <code>null</code>.
   * @param smallIcon The small icon, may be <code>null</code>.
   * @param category The category of the action.
   * @param pageEditor The page the action works on.
   */
  public EditorAction(Translator translator, String actionId, Icon largeIcon, Icon smallIcon,
      String category, PageTextEditor pageEditor) {
    this(translator, actionId, largeIcon, smallIcon, category, false, pageEditor);
  }

  /**
   * Creates an action.
   *
   * @param translator Translates the action ID into its name.
   * @param actionId The ID of the action.
   * @param largeIcon The large icon, may be <code>null</code>.
   * @param smallIcon The small icon, may be <code>null</code>.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   * @param pageEditor The page the action works on.
   */
  public EditorAction(Translator translator, String actionId, Icon largeIcon, Icon smallIcon,
      String category, boolean opensDialog, PageTextEditor pageEditor) {
    super(translator, actionId, largeIcon, smallIcon, category, opensDialog);
    this.pageEditor = pageEditor;
  }

  /**
   * Creates an action with a name already translated.
   *
   * @param actionId The ID of the action.
   * @param name The name shown.
   * @param largeIcon The large icon, may be <code>null</code>.
   * @param smallIcon The small icon, may be <code>null</code>.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   * @param pageEditor The page the action works on.
   */
  public EditorAction(String actionId, String name, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled, PageTextEditor pageEditor) {
    super(actionId, name, largeIcon, smallIcon, category, enabled);
    this.pageEditor = pageEditor;
  }

  /**
   * Runs the action: see {@link #doAction(ActionEvent)}.
   *
   * @param e The event.
   */
  @Override
  protected void performAction(ActionEvent e) {
    doAction(e);
  }

  /**
   * Runs the action: see {@link #performAction()}.
   *
   * @param e The event.
   */
  protected void doAction(ActionEvent e) {
    performAction();
  }

  /**
   * Runs the action. Subclasses override this or one of the forms with the event.
   */
  protected void performAction() {
    // Subclasses that need the event override the other forms.
  }

  /**
   * Updates the enabled state of the action from its page.
   */
  public void updateState() {
    setEnabled(updateEnabledState());
  }

  /**
   * Computes whether the action can run now: it has a page and it is available.
   *
   * @return <code>true</code> if it can run.
   */
  public boolean updateEnabledState() {
    return pageEditor != null && isActionAvailable();
  }

  /**
   * Tells whether the action is available on its page.
   *
   * @return <code>true</code> by default.
   */
  public boolean isActionAvailable() {
    return true;
  }
}
