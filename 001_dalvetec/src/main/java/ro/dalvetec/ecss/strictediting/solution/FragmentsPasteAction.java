package ro.dalvetec.ecss.strictediting.solution;

import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResultsImpl;

/**
 * Pastes fragments where they are valid as they are: they are inserted at the offset, in their
 * order, and the caret goes after them (or, for the operation that asks for it, the pasted
 * content is selected).
 */
public class FragmentsPasteAction {
  /** The operation that leaves the pasted content selected. */
  private static final int SELECT_OPERATION = 6;

  /** The typing operation. */
  private static final int TYPING_OPERATION = 1;

  /** The fragments to paste. */
  private final AuthorDocumentFragment[] fragments;

  /** The offset to paste at. */
  private final int offset;

  /** The operation the fragments are inserted by. */
  private final int operation;

  /**
   * @param fragments The fragments to paste.
   * @param offset The offset to paste at.
   * @param operation The operation the fragments are inserted by (1 typing, 6 leaves the content
   * selected).
   */
  public FragmentsPasteAction(AuthorDocumentFragment[] fragments, int offset, int operation) {
    this.fragments = fragments;
    this.offset = offset;
    this.operation = operation;
  }

  /**
   * Inserts the fragments.
   *
   * @param editorComponent The component whose document gets them.
   * @return The result of the insertion, <code>null</code> when every fragment was empty.
   */
  public SchemaAwareHandlerResult apply(EditorComponent editorComponent) {
    SchemaAwareHandlerResultsImpl result = null;
    int end = offset;
    // Each fragment goes in before the one inserted after it, so the last goes in first.
    for (int i = fragments.length - 1; i >= 0; i--) {
      AuthorDocumentFragment fragment = fragments[i];
      if (!fragment.isEmpty()) {
        if (result == null) {
          result = new SchemaAwareHandlerResultsImpl(operation == TYPING_OPERATION
              ? "result.value.handle.typing.operation"
              : "result.value.handle.insert.fragment.operation");
          result.addResult("result.id.handle.insert.fragment.offset", offset);
        }
        editorComponent.getController().insertFragment(offset, fragment);
        boolean tracked = editorComponent.getChangeTrackingController() != null
            && editorComponent.getChangeTrackingController().isTrackingChanges();
        end += tracked ? fragment.getAcceptedLength() : fragment.getLength();
      }
    }
    if (operation == SELECT_OPERATION) {
      editorComponent.getAPISelectionModel().moveTo(offset);
      editorComponent.getAPISelectionModel().moveTo(end, true);
    } else {
      editorComponent.getAPISelectionModel().moveTo(end);
    }
    return result;
  }
}
