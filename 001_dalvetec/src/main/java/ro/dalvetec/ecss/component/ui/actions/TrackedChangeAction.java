package ro.dalvetec.ecss.component.ui.actions;

import javax.swing.ImageIcon;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ui.application.menu.MenuLocation;

/**
 * An action of the editor component on its tracked changes (accept, reject). It is offered in
 * no menu unless a subclass says where.
 */
public class TrackedChangeAction extends ComponentAction implements LocationAwareAction {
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

  /**
   * @see LocationAwareAction#isAvailableIn(MenuLocation)
   */
  @Override
  public boolean isAvailableIn(MenuLocation location) {
    return false;
  }
}
