package ro.dalvetec.ecss.dom;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.component.editor.InPlaceEditTarget;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.EditorContent;
import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.ecss.strictediting.StrictEditingController;

/**
 * Helpers over the nodes of a document being edited.
 */
public class AuthorNodeUtil {
  /**
   * @param node The node at an offset.
   * @param schemaInfo The schema information of the document.
   * @param offset The offset.
   * @param styles The styles of the document.
   * @param settingsStyles The styles the editor's settings give, used when the document has none.
   * @return The node, or its nearest ancestor, whose generated content holds a form control
   * (an editor content), which edits it in place; <code>null</code> when there is none.
   */
  public static InPlaceEditTarget findInPlaceTarget(ContainerNode node, Object schemaInfo, int offset,
      CssStyleTree styles, CssStyleTree settingsStyles) {
    CssStyleTree tree = styles != null ? styles : settingsStyles;
    if (tree == null) {
      return null;
    }
    for (AuthorNode n = node; n instanceof AuthorParentNode; n = n.getParent()) {
      Styles nodeStyles = tree.getStyles((AuthorParentNode) n);
      StaticContent[] content = nodeStyles != null ? nodeStyles.getMixedContent() : null;
      if (content != null) {
        for (StaticContent part : content) {
          if (part instanceof EditorContent) {
            return new InPlaceEditTarget(n, nodeStyles.isEditable());
          }
        }
      }
    }
    return null;
  }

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
