package ro.dalvetec.ecss.strictediting.paste;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * Pastes the fragment at the caret with its markup removed.
 */
public class StripMarkupPasteSolution extends PasteStrategySolution {

  /**
   * The description of this solution.
   */
  public static final String DESCRIPTION = MESSAGES.getString("At_current_position_as_plain_text");

  /**
   * Constructor.
   * @param docFragCopy Document fragment to be pasted (without markup).
   * @param offset The offset where the fragment is to be pasted.
   * @param operation The operation type.
   */
  public StripMarkupPasteSolution(
      AuthorDocumentFragment[] docFragCopy,
      int offset,
      int operation) {
    // The paste offset is also used as the caret offset.
    super(docFragCopy, offset, offset, operation);
  }

  @Override
  public String getDescription() {
    return DESCRIPTION;
  }

  @Override
  public String getHtmlDescription() {
    return DESCRIPTION;
  }

  @Override
  public Type getType() {
    return Type.INSERT_AT_CARET_STRIP_MARKUP;
  }

  @Override
  public String toString() {
    return getDescription() + " -- StripMarkupPasteStrategySolution" +
    ", offset: " + offset;
  }

  @Override
  public int getCost(AuthorDocumentController ctrl) {
    // This is a fixed cost that does not depend on the document. It sits one below
    // Integer.MAX_VALUE, so adding anything to it overflows.
    return Integer.MAX_VALUE -1;
  }
}
