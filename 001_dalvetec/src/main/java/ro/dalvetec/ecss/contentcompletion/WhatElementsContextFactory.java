package ro.dalvetec.ecss.contentcompletion;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.xml.parser.IDValue;

/**
 * Builds, from the elements of an author document, the context in which the schema tells what
 * may be inserted: the ancestors of the insertion place (with their attributes and the namespaces
 * they declare), and the sibling elements before and after it.
 */
public class WhatElementsContextFactory {
  /** The namespace of the schema instance attributes. */
  private static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

  /** The document of the elements; its root element is the parent when none is given. */
  private final AuthorDocument document;

  /**
   * Constructor.
   *
   * @param document The document of the elements.
   * @param schemaManager The schema manager the context is asked of; the context does not depend on
   * it.
   */
  public WhatElementsContextFactory(AuthorDocument document, Object schemaManager) {
    this.document = document;
  }

  /**
   * Creates the context of an insertion.
   *
   * @param idValues The ID values of the document, offered for the IDREF values; may be
   * <code>null</code>.
   * @param element The parent the insertion goes in, or the sibling it goes beside; the root
   * element of the document when <code>null</code>.
   * @param elementIsParent <code>true</code> when the element is the parent: the insertion goes at
   * the start of its content, before all its child elements. <code>false</code> when the element
   * is a child of the parent.
   * @param afterSibling When the element is a sibling: <code>true</code> if the insertion goes
   * after it, <code>false</code> if before it.
   * @return The context; its innermost element is the parent.
   */
  public WhatElementsCanGoHereContext createContext(List<IDValue> idValues, AuthorElement element,
      boolean elementIsParent, boolean afterSibling) {
    if (element == null && document != null) {
      element = document.getRootElement();
      elementIsParent = true;
    }
    WhatElementsCanGoHereContext context = new WhatElementsCanGoHereContext();
    context.setIdValuesList(idValues);
    if (element == null) {
      context.setPrefixNamespaceMapping(new ProxyNamespaceMapping());
      return context;
    }
    AuthorElement parent = elementIsParent ? element : parentElement(element);
    // The ancestors, the root first.
    List<AuthorElement> ancestors = new ArrayList<AuthorElement>();
    for (AuthorElement current = parent; current != null; current = parentElement(current)) {
      ancestors.add(0, current);
    }
    Stack<ContextElement> stack = new Stack<ContextElement>();
    ProxyNamespaceMapping mapping = new ProxyNamespaceMapping();
    for (AuthorElement ancestor : ancestors) {
      mapping = (ProxyNamespaceMapping) mapping.clone();
      stack.push(toContextElement(ancestor, mapping));
    }
    context.setElementStack(stack);
    context.setPrefixNamespaceMapping(mapping);

    List<ContextElement> previous = new ArrayList<ContextElement>();
    List<ContextElement> next = new ArrayList<ContextElement>();
    if (parent != null) {
      boolean beforePlace = !elementIsParent;
      for (AuthorNode child : parent.getContentNodes()) {
        if (child == element && !elementIsParent) {
          // The sibling goes on the side of the place it is on.
          if (afterSibling) {
            previous.add(toContextElement((AuthorElement) child, (ProxyNamespaceMapping) mapping.clone()));
          } else {
            next.add(toContextElement((AuthorElement) child, (ProxyNamespaceMapping) mapping.clone()));
          }
          beforePlace = false;
        } else if (child.getType() == AuthorNode.NODE_TYPE_ELEMENT && child instanceof AuthorElement) {
          ContextElement sibling = toContextElement((AuthorElement) child,
              (ProxyNamespaceMapping) mapping.clone());
          if (beforePlace) {
            previous.add(sibling);
          } else {
            next.add(sibling);
          }
        }
      }
    }
    context.setPreviousSiblingElements(previous);
    context.setNextSiblingElements(next);
    return context;
  }

  /**
   * @param element An element.
   * @return Its parent element, <code>null</code> for the root.
   */
  private static AuthorElement parentElement(AuthorElement element) {
    AuthorNode parent = element.getParent();
    return parent instanceof AuthorElement && parent.getType() == AuthorNode.NODE_TYPE_ELEMENT
        ? (AuthorElement) parent : null;
  }

  /**
   * Describes an element for the schema.
   *
   * @param element The element.
   * @param mapping The namespaces in scope; receives those the element declares.
   * @return The context element.
   */
  private static ContextElement toContextElement(AuthorElement element, ProxyNamespaceMapping mapping) {
    int count = element.getAttributesCount();
    Attribute[] attributes = new Attribute[count];
    String type = null;
    for (int i = 0; i < count; i++) {
      String name = element.getAttributeAtIndex(i);
      AttrValue value = element.getAttribute(name);
      String text = value != null ? value.getValue() : null;
      String prefix = BasicXmlUtil.getProxy(name);
      attributes[i] = new Attribute(name, text, element.getAttributeNamespace(name), prefix);
      if ("xmlns".equals(name)) {
        mapping.addMapping("", text);
      } else if ("xmlns".equals(prefix)) {
        mapping.addMapping(BasicXmlUtil.getLocalName(name), text);
      } else if ("type".equals(BasicXmlUtil.getLocalName(name))
          && XSI_NAMESPACE.equals(element.getAttributeNamespace(name))) {
        type = text;
      }
    }
    ContextElement contextElement = new ContextElement();
    contextElement.setQName(element.getName());
    contextElement.setNamespace(element.getNamespace());
    contextElement.setAttributes(attributes);
    contextElement.setType(type);
    contextElement.setPnm(mapping);
    return contextElement;
  }
}
