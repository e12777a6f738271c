package ro.dalvetec.ecss.strictediting.solution;

import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;

/**
 * A solution that inserts the fragments, as they are, at an offset other than the caret's (or at
 * the caret, even where they are not valid). The farther from the caret, the costlier.
 */
public class InsertSolution implements Solution {
  /** The fragments. */
  private final AuthorDocumentFragment[] fragments;
  /** Where they go. */
  private final int offset;
  /** The caret offset the edit was asked at. */
  private final int caretOffset;
  /** The operation the fragments are inserted by. */
  private final int operation;
  /** What the solution does. */
  private final Kind kind;

  /**
   * @param fragments The fragments.
   * @param offset Where they go.
   * @param caretOffset The caret offset the edit was asked at.
   * @param operation The operation the fragments are inserted by.
   * @param kind What the solution does.
   */
  public InsertSolution(AuthorDocumentFragment[] fragments, int offset, int caretOffset,
      int operation, Kind kind) {
    this.fragments = fragments;
    this.offset = offset;
    this.caretOffset = caretOffset;
    this.operation = operation;
    this.kind = kind;
  }

  @Override
  public SchemaAwareHandlerResult apply(EditorComponent editorComponent) {
    return new FragmentsPasteAction(fragments, offset, operation).apply(editorComponent);
  }

  /**
   * @return The distance from the caret; the insertion where the content is not valid costs the
   * most.
   */
  @Override
  public int getCost(EditController editController) {
    return isFallback() ? Integer.MAX_VALUE : Math.abs(offset - caretOffset);
  }

  @Override
  public String getId() {
    return kind.name();
  }

  @Override
  public Kind getKind() {
    return kind;
  }

  /**
   * @return <code>true</code> for the insertion at the caret where the content is not valid.
   */
  @Override
  public boolean isFallback() {
    return kind == Kind.INSERT_AT_CARET_EVEN_IF_INVALID;
  }

  @Override
  public String toString() {
    return kind + " at " + offset;
  }
}
