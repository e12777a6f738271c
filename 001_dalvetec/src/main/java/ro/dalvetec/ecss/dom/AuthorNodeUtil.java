package ro.dalvetec.ecss.dom;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.ecss.strictediting.StrictEditingController;

/**
 * Helpers over the nodes of a document being edited.
 */
public class AuthorNodeUtil {
  /**
   * @param editor The document being edited.
   * @param document The document node.
   * @param offset An offset.
   * @return Whether content may be inserted at the offset: the node there is editable and, while
   * strict editing is active, its controller allows editing it.
   * @throws BadLocationException When the offset is not in the document.
   */
  public static EditPermission getInsertionContext(AuthorEditor editor, Object document, int offset)
      throws BadLocationException {
    AuthorNode node = editor.getNodeAtOffset(offset);
    boolean allowed = node != null && editor.isEditable(node);
    StrictEditingController strict = editor.getStrictEditingController();
    if (allowed && strict != null && strict.isActive() && node instanceof ContainerNode) {
      allowed = strict.isEditAllowed((ContainerNode) node);
    }
    return new EditPermission(allowed);
  }
}
