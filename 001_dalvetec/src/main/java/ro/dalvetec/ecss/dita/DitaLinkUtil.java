package ro.dalvetec.ecss.dita;

import javax.swing.text.BadLocationException;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The dita link util.
 */
public class DitaLinkUtil {
  /**
   * Tells if the schema declares an attribute on an element.
   *
   * @param ciElement The element of the schema.
   * @param name The attribute name.
   * @return <code>true</code> when the element declares the attribute.
   */
  public static boolean hasAttribute(CIElement ciElement, String name) {
    return findAttribute(ciElement, name) != null;
  }

  /**
   * Tells if a value is the default that the schema gives an attribute.
   *
   * @param ciElement The element of the schema, may be <code>null</code>.
   * @param name The attribute name.
   * @param value The value.
   * @return <code>true</code> when the value is the attribute's default.
   */
  public static boolean hasDefaultValue(CIElement ciElement, String name, String value) {
    CIAttribute attribute = findAttribute(ciElement, name);
    return attribute != null && value != null && value.equals(attribute.getDefaultValue());
  }

  /**
   * @param ciElement The element of the schema, may be <code>null</code>.
   * @param name The attribute name.
   * @return The attribute the element declares under the name, or <code>null</code>.
   */
  private static CIAttribute findAttribute(CIElement ciElement, String name) {
    if (ciElement != null && ciElement.getAttributes() != null) {
      for (CIAttribute attribute : ciElement.getAttributes()) {
        if (name.equals(attribute.getName())) {
          return attribute;
        }
      }
    }
    return null;
  }

  /**
   * Moves the caret where a related link goes: at the end of the related links of the topic at
   * the caret, which are first added (after the body, before the nested topics) when the topic has
   * none. The caret stays where it is outside a topic.
   *
   * @param authorAccess The access to the edited document.
   * @throws AuthorOperationException When the related links cannot be added.
   */
  public static void prepareLinkInsertion(AuthorAccess authorAccess) throws AuthorOperationException {
    AuthorEditorAccess editor = authorAccess.getEditorAccess();
    AuthorNode node;
    try {
      node = authorAccess.getDocumentController().getNodeAtOffset(editor.getCaretOffset());
    } catch (BadLocationException e) {
      throw new AuthorOperationException(e.getMessage(), e);
    }
    while (node != null && !isOfClass(node, " topic/topic ")) {
      node = node.getParent();
    }
    if (node == null) {
      return;
    }
    int insertAt = node.getEndOffset();
    for (AuthorNode child : ((AuthorElement) node).getContentNodes()) {
      if (isOfClass(child, " topic/related-links ")) {
        editor.setCaretPosition(child.getEndOffset());
        return;
      }
      if (isOfClass(child, " topic/topic ")) {
        insertAt = child.getStartOffset();
        break;
      }
    }
    authorAccess.getDocumentController().insertXMLFragment("<related-links/>", insertAt);
    editor.setCaretPosition(insertAt + 1);
  }

  /**
   * @param node A node.
   * @param classPart A part of a DITA class attribute, with its spaces.
   * @return <code>true</code> when the node is an element of that class.
   */
  private static boolean isOfClass(AuthorNode node, String classPart) {
    AttrValue classValue = node instanceof AuthorElement ? ((AuthorElement) node).getAttribute("class") : null;
    return classValue != null && classValue.getValue() != null && classValue.getValue().contains(classPart);
  }
}
