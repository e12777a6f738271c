package ro.dalvetec.ecss.extensions;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.editor.IAuthorExtensionAction;

/**
 * The action group.
 */
public interface ActionGroup extends IAuthorExtensionAction {
  /**
   * Gets the actions.
   */
  List<IAuthorExtensionAction> getActions();
}
