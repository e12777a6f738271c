package ro.dalvetec.ecss.extensions.api.callouts;

import java.util.List;
import javax.swing.AbstractAction;
import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * The callout actions provider.
 */
public interface CalloutActionsProvider {
  /**
   * Gets the actions.
   */
  List<AbstractAction> getActions(AuthorAccess authorAccess, AuthorPersistentHighlight authorPersistentHighlight, List<AbstractAction> list);
}
