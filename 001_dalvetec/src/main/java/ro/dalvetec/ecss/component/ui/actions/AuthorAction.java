package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.NodeSelection;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ui.application.action.LocalizedAction;

/**
 * An action of the author editor: it runs on the editor it was made for and tells whether it
 * applies to the node and the selection at the caret.
 */
public abstract class AuthorAction extends LocalizedAction {
  /** The access to the editor, or <code>null</code> for the actions that need none. */
  private final AuthorAccess authorAccess;

  /**
   * Constructor of an enabled action.
   *
   * @param authorAccess The access to the editor, or <code>null</code>.
   * @param key The key of the name of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   */
  public AuthorAction(AuthorAccess authorAccess, String key, Icon largeIcon, Icon smallIcon,
      String category) {
    this(authorAccess, key, largeIcon, smallIcon, category, true);
  }

  /**
   * Constructor.
   *
   * @param authorAccess The access to the editor, or <code>null</code>.
   * @param key The key of the name of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  public AuthorAction(AuthorAccess authorAccess, String key, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled) {
    super(category, key, largeIcon, smallIcon, enabled);
    this.authorAccess = authorAccess;
  }

  /**
   * @return The access to the editor, or <code>null</code>.
   */
  protected AuthorAccess getAuthorAccess() {
    return authorAccess;
  }

  /**
   * Runs the action.
   *
   * @see ro.dalvetec.ui.application.action.DelegatingAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    executeAction(e);
  }

  /**
   * Does what the action stands for.
   *
   * @param event The event that started the action.
   */
  protected abstract void executeAction(ActionEvent event);

  /**
   * @param container The node that holds the caret.
   * @param currentSelection The selection, or <code>null</code>.
   * @return <code>true</code> if the action applies there.
   */
  protected abstract boolean isApplicable(ContainerNode container, NodeSelection currentSelection);
}
