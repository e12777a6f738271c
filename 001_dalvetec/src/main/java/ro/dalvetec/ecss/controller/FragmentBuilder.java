package ro.dalvetec.ecss.controller;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DomText;
import ro.dalvetec.ecss.dom.ReferenceElement;
import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Builds the fragment that an expanded reference inserts: the reference node, with the
 * referenced content inside it.
 */
public class FragmentBuilder {

  /** The marker of the start and the end of a node in the content. */
  private static final char[] MARKER = {'\0'};

  /**
   * Wraps the referenced content in the reference node.
   *
   * @param authorDocumentFragment The referenced content, <code>null</code> for none (the
   * reference then holds nothing, as for an error reference).
   * @param referenceElement The reference node, a {@link ContainerNode}.
   * @return A fragment whose only node is the reference node, the referenced nodes as its children.
   * @throws CloneNotSupportedException The referenced content cannot be copied.
   */
  public static AuthorDocumentFragment buildFragment(AuthorDocumentFragment authorDocumentFragment,
      ReferenceElement referenceElement) throws CloneNotSupportedException {
    ContainerNode reference = (ContainerNode) referenceElement;
    ContentBuffer content = new ContentBuffer();
    try {
      content.insertChars(0, MARKER, 0, 1);
      List<AuthorNode> nodes = authorDocumentFragment != null
          ? authorDocumentFragment.getContentNodes() : new ArrayList<AuthorNode>(0);
      if (authorDocumentFragment != null) {
        String text = authorDocumentFragment.getContent().getString(0,
            authorDocumentFragment.getContent().getLength());
        content.insertChars(1, text.toCharArray(), 0, text.length());
      }
      content.insertChars(content.getLength(), MARKER, 0, 1);
      reference.initialize(content, 0, content.getLength() - 1);
      // The referenced nodes move one place, after the start marker of the reference.
      for (AuthorNode node : nodes) {
        if (node instanceof ContainerNode) {
          reference.appendChild(((ContainerNode) node).cloneNode(content, 1, true, null, false));
        } else {
          reference.appendChild(DomText.create(content, node.getStartOffset() + 1, node.getEndOffset() + 1, false));
        }
      }
    } catch (BadLocationException e) {
      CloneNotSupportedException cnse = new CloneNotSupportedException(e.getMessage());
      cnse.initCause(e);
      throw cnse;
    }
    List<AuthorNode> top = new ArrayList<AuthorNode>(1);
    top.add(reference);
    return new AuthorDocumentFragment(content, top, 0, 0);
  }
}
