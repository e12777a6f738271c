package ro.dalvetec.ecss.dom;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The node that stands for an expanded reference in the document: it holds the referenced
 * content, or the error of a reference that cannot be expanded.
 */
public interface ReferenceElement extends AuthorNode {
  /**
   * Places a copy of the node, and of its descendants, over a content, shifted by an offset.
   *
   * @param content The content the copy is placed in.
   * @param offset How far the offsets of the copy are shifted.
   * @param justMarkRemoved <code>true</code> to copy the style and state of the nodes.
   * @param listener A {@link NodeClonedListener} told of each copied node, or <code>null</code>.
   * @param stateOnly <code>true</code> to mark the copies as removed.
   * @return The copy.
   * @throws BadLocationException The offsets are not in the content.
   */
  ContainerNode materialize(Content content, int offset, boolean justMarkRemoved, Object listener,
      boolean stateOnly) throws BadLocationException;

  /**
   * Sets an attribute of the reference, such as its href.
   *
   * @param name The attribute name.
   * @param attrValue The value.
   */
  void setAttribute(String name, AttrValue attrValue);

  /**
   * @param document The root of the document the reference expands to.
   */
  void setDocument(ContainerNode document);
}
