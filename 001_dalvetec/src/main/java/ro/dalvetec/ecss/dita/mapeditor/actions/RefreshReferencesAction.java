package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.component.ui.refresh.ReferencesRefresher;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action that refreshes the references in the DITA Maps Manager.
 */
public class RefreshReferencesAction extends ToolbarAction {

  /**
   * Refresh command.
   */
  private final ReferencesRefresher refreshHandler;

  /**
   * Constructor
   * 
   * @param refreshHandler The refresh handler.
   */
  public RefreshReferencesAction(final ReferencesRefresher refreshHandler) {
    super(
        MESSAGES,
        "Refresh_references",
        null, 
        Icons.getIcon("/images/RefreshReferences16.png"),
        "DITA_Maps_Manager"
        );
    this.refreshHandler = refreshHandler;
  }

  @Override
  protected void handleAction(ActionEvent e) {
    // All work is delegated to the handler given at construction. It is used without a null check,
    // so it must be non-null.
    refreshHandler.performRefreshReferences();
  }
}
