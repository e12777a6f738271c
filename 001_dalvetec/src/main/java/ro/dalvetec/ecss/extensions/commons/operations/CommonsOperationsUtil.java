package ro.dalvetec.ecss.extensions.commons.operations;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.ArgumentDescriptor;
import ro.dalvetec.ecss.extensions.api.ArgumentsMap;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * Helpers of the common author operations.
 */
public class CommonsOperationsUtil {
  /** The kind of an argument whose value is a text. */
  static final int TYPE_STRING = 0;

  /** The kind of an argument whose value is an XML fragment. */
  static final int TYPE_FRAGMENT = 4;

  /**
   * Builds a prefix that the namespace context does not bind yet: "ns1", "ns2" and so on.
   *
   * @param namespaceContext The namespace context of an element.
   * @return A prefix free in the context.
   */
  public static String buildFreshPrefix(NamespaceContext namespaceContext) {
    int i = 1;
    while (namespaceContext.getNamespaceForPrefix("ns" + i) != null) {
      i++;
    }
    return "ns" + i;
  }

  /**
   * @param name The name of an argument.
   * @param type Its kind: {@link #TYPE_STRING} or {@link #TYPE_FRAGMENT}.
   * @return The description of the argument, with no default value.
   */
  static ArgumentDescriptor argument(final String name, final int type) {
    return new ArgumentDescriptor() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public int getType() {
        return type;
      }

      @Override
      public String getDefaultValue() {
        return null;
      }
    };
  }

  /**
   * @param args The values of the arguments of an operation.
   * @param name The name of an argument that must have a value.
   * @return Its value, as a text.
   * @throws AuthorOperationException When it has none, or an empty one.
   */
  static String requiredArgument(ArgumentsMap args, String name) throws AuthorOperationException {
    Object value = args != null ? args.getArgumentValue(name) : null;
    if (!(value instanceof String) || ((String) value).trim().isEmpty()) {
      throw new AuthorOperationException("The argument '" + name + "' was not given.");
    }
    return (String) value;
  }

  /**
   * The element an operation at the caret works on: the element the selection covers exactly,
   * else the innermost element that holds the caret.
   *
   * @param authorAccess The access to the document and the editor.
   * @return The element.
   * @throws AuthorOperationException When the caret is in no element.
   */
  static AuthorElement getElementAtCaret(AuthorAccess authorAccess) throws AuthorOperationException {
    AuthorNode node = authorAccess.getEditorAccess().getFullySelectedNode();
    if (node == null) {
      try {
        node = authorAccess.getDocumentController().getNodeAtOffset(
            authorAccess.getEditorAccess().getCaretOffset());
      } catch (BadLocationException e) {
        throw new AuthorOperationException(e.getMessage(), e);
      }
    }
    while (node != null && node.getType() != AuthorNode.NODE_TYPE_ELEMENT) {
      node = node.getParent();
    }
    if (!(node instanceof AuthorElement)) {
      throw new AuthorOperationException("The caret is in no element.");
    }
    return (AuthorElement) node;
  }
}
