package ro.dalvetec.ecss.component.ui.actions;

import javax.swing.ImageIcon;
import ro.dalvetec.ecss.component.AuthorEditorComponent;

/**
 * An action of the editor component on its tracked changes (accept, reject). Each subclass says
 * in which menus it is offered ({@link LocationAwareAction#isAvailableIn}).
 */
public abstract class TrackedChangeAction extends ComponentAction implements LocationAwareAction {
  /**
   * Constructor.
   *
   * @param editorComponent The editor component whose changes the action resolves.
   * @param key The key of the name of the action.
   * @param largeIcon The toolbar icon.
   * @param smallIcon The menu icon.
   */
  public TrackedChangeAction(AuthorEditorComponent editorComponent, String key,
      ImageIcon largeIcon, ImageIcon smallIcon) {
    super(editorComponent, key, largeIcon, smallIcon);
  }
}
