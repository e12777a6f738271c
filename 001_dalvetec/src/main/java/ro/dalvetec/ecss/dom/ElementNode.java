package ro.dalvetec.ecss.dom;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * An element of the document model.
 */
public class ElementNode extends AttributedNode implements AuthorElement {

  /**
   * The <code>xmlns</code> attribute and prefix.
   */
  private static final String XMLNS = "xmlns";

  /**
   * The namespace bound to the <code>xml</code> prefix.
   */
  private static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";

  /**
   * The local name, or <code>null</code> when it is computed from the name.
   */
  private String localName;

  /**
   * Constructor.
   *
   * @param name The qualified name.
   */
  public ElementNode(String name) {
    super(name);
  }

  /**
   * Constructor.
   *
   * @param name The qualified name.
   * @param localName The name without the prefix.
   */
  public ElementNode(String name, String localName) {
    super(name);
    this.localName = localName;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getType()
   */
  @Override
  public int getType() {
    return NODE_TYPE_ELEMENT;
  }

  /**
   * @see ro.dalvetec.ecss.dom.AttributedNode#getLocalName()
   */
  @Override
  public String getLocalName() {
    return localName != null ? localName : super.getLocalName();
  }

  /**
   * Renames the element without notifying anybody.
   *
   * @param name The new qualified name.
   */
  public void setNameInternal(String name) {
    this.name = name;
    this.localName = null;
  }

  /**
   * Renames an element that is not shown in an edited document yet (a node of a fragment about to
   * be inserted): no listener is told and no undoable edit is recorded.
   *
   * @param name The new qualified name.
   */
  public void setName(String name) {
    setNameInternal(name);
  }

  /**
   * Places a node among the children, at an index, without notifying anybody.
   *
   * @param index The index of the node among the children.
   * @param node The node, already laid over the content.
   */
  public void replaceContent(int index, ContainerNode node) {
    insertChild(index, node);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorElement#setAttribute(java.lang.String, ro.dalvetec.ecss.extensions.api.node.AttrValue)
   */
  @Override
  public void setAttribute(String name, AttrValue value) {
    setAttributeInternal(name, value);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorElement#removeAttribute(java.lang.String)
   */
  @Override
  public void removeAttribute(String name) {
    removeAttributeInternal(name);
  }

  /**
   * @return The prefix of the name, empty when it has none.
   */
  private static String prefixOf(String qName) {
    int idx = qName.indexOf(':');
    return idx > 0 ? qName.substring(0, idx) : "";
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getNamespace()
   */
  @Override
  public String getNamespace() {
    return getNamespaceContext().getNamespaceForPrefix(prefixOf(getName()));
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorElement#getAttributeNamespace(java.lang.String)
   */
  @Override
  public String getAttributeNamespace(String attributeName) {
    String prefix = prefixOf(attributeName);
    // Unprefixed attributes are in no namespace.
    return prefix.length() == 0 ? null : getNamespaceContext().getNamespaceForPrefix(prefix);
  }

  /**
   * The declarations of this element and of its ancestors.
   *
   * @see ro.dalvetec.ecss.dom.ContainerNode#getNamespaceContext()
   */
  @Override
  public NamespaceContext getNamespaceContext() {
    return new NamespaceContext() {
      @Override
      public String getNamespaceForPrefix(String prefix) {
        if ("xml".equals(prefix)) {
          return XML_NAMESPACE;
        }
        String attr = prefix == null || prefix.length() == 0 ? XMLNS : XMLNS + ":" + prefix;
        for (ElementNode e = ElementNode.this; e != null; e = e.getParentElement()) {
          AttrValue value = e.getAttribute(attr);
          if (value != null) {
            String ns = value.getValue();
            return ns.length() == 0 ? null : ns;
          }
        }
        return null;
      }

      @Override
      public String getPrefixForNamespace(String namespace) {
        for (String prefix : getNamespaces()) {
          if (namespace != null && namespace.equals(getNamespaceForPrefix(prefix))) {
            return prefix;
          }
        }
        return null;
      }

      @Override
      public String[] getNamespaces() {
        Set<String> prefixes = new LinkedHashSet<String>();
        for (ElementNode e = ElementNode.this; e != null; e = e.getParentElement()) {
          for (int i = 0; i < e.getAttributesCount(); i++) {
            String attr = e.getAttributeAtIndex(i);
            if (XMLNS.equals(attr)) {
              prefixes.add("");
            } else if (attr.startsWith(XMLNS + ":")) {
              prefixes.add(attr.substring(XMLNS.length() + 1));
            }
          }
        }
        return prefixes.toArray(new String[0]);
      }
    };
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface#isEmptyCSS3()
   */
  @Override
  public boolean isEmptyCSS3() {
    for (AuthorNode child : AuthorReferenceUtil.getNodesWithText(this)) {
      int type = child.getType();
      if (type == NODE_TYPE_ELEMENT || type == NODE_TYPE_REFERENCE) {
        return false;
      }
      if (type == NODE_TYPE_TEXT && child.getEndOffset() >= child.getStartOffset()) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return <code>true</code> if the characters of the start tag are not counted when an anchor
   * is placed in it.
   */
  public boolean ignoresCharCount() {
    return false;
  }

  /**
   * @return <code>true</code> if an anchor placed after this element stays on its attributes.
   */
  public boolean anchorsOnAttribute() {
    return false;
  }

  /**
   * A copy of the element with its attributes and pseudo-classes, without children or positions.
   *
   * @see ro.dalvetec.ecss.dom.ContainerNode#copy()
   */
  @Override
  public ContainerNode copy() throws BadLocationException {
    ElementNode copy = new ElementNode(getName(), localName);
    copyAttributesTo(copy);
    return copy;
  }
}
