package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;

/**
 * The schema aware editor.
 */
public interface SchemaAwareEditor {
  /**
   * Adjust caret.
   */
  void adjustCaret(ElementNode elementNode, int value);

  /**
   * Handle insert fragment.
   */
  SchemaAwareHandlerResult handleInsertFragment(AuthorDocumentFragment[] authorDocumentFragments, int value, boolean flag, boolean flag2);
}
