package ro.dalvetec.ecss.component.highlight;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The highlight policy.
 */
public interface HighlightPolicy {
  /**
   * Tells if highlighted.
   */
  boolean isHighlighted(AuthorNode node);

  /**
   * Update highlight.
   */
  void updateHighlight(AuthorDocumentController controller, int selectionStart, int selectionEnd, int caretOffset);
}
