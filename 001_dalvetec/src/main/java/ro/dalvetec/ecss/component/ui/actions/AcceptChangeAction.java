/*
 * Editor action that accepts tracked changes through the shared ChangeTrackingActions helper and
 * is offered only in the table menu location.
 */
package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.menu.MenuLocation;

/**
 * Accept tracked changes.
 */
public class AcceptChangeAction extends TrackedChangeAction {
  /**
   * Constructor.
   * 
   * @param component AuthorComponent.
   */
  public AcceptChangeAction(AuthorEditorComponent component) {
    super(
        component, "Accept_Change", Icons.getIcon("/images/AcceptChange24.png"),
        Icons.getIcon("/images/AcceptChange16.png"));
  }

  @Override
  protected void performAction(ActionEvent e) {
    // Passing true here is what makes this action accept changes through the shared helper.
    ChangeTrackingActions.acceptOrRejectChanges(editorComponent, true, false);
  }

  @Override
  public boolean isAvailableIn(MenuLocation location) {
    // Any other location, including null, returns false.
    return location == MenuLocation.TABLE;
  }
}
