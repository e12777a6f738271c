package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.ecss.webapp.CheckerProvider;
import ro.dalvetec.ecss.webapp.WebappEditor;
import ro.dalvetec.ecss.webapp.actions.ActionsProvider;
import ro.dalvetec.ecss.webapp.actions.DocumentActionsController;

/**
 * The webapp editor access.
 */
public interface WebappEditorAccess {
  /**
   * Init actions provider.
   */
  void initActionsProvider(DocumentActionsController documentActionsController);

  /**
   * Sets the actions provider.
   */
  void setActionsProvider(ActionsProvider actionsProvider);

  /**
   * Sets the checker provider.
   */
  void setCheckerProvider(CheckerProvider checkerProvider);

  /**
   * Sets the editing handler.
   */
  void setEditingHandler(WebappEditor webappEditor);

  /**
   * Sets the editor supplier.
   */
  void setEditorSupplier(Object value);

  /**
   * Sets the parent editor source.
   */
  void setParentEditorSource(Object value);
}
