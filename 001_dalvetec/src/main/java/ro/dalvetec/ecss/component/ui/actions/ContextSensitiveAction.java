package ro.dalvetec.ecss.component.ui.actions;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;

/**
 * An action of the author editor that is enabled or not depending on where the caret or the
 * selection is.
 */
public interface ContextSensitiveAction {
  /**
   * @return <code>true</code> if the action may run now.
   */
  boolean isEnabled();

  /**
   * Enables or disables the action for a place of the document.
   *
   * @param parent The node that holds the caret or the selection.
   * @param range The selected range, or the caret.
   */
  void updateEnabled(ContainerNode parent, ContentRange range);
}
