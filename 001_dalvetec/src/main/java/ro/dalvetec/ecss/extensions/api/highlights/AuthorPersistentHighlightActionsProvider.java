package ro.dalvetec.ecss.extensions.api.highlights;

import java.util.List;
import javax.swing.AbstractAction;

/**
 * The author persistent highlight actions provider.
 */
public interface AuthorPersistentHighlightActionsProvider {
  /**
   * Gets the actions.
   */
  List<AbstractAction> getActions(AuthorPersistentHighlight highlight);

  /**
   * Gets the default action.
   */
  AbstractAction getDefaultAction(AuthorPersistentHighlight highlight);
}
