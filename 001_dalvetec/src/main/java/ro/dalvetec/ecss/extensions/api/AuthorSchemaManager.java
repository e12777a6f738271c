package ro.dalvetec.ecss.extensions.api;

import java.util.ArrayList;
import java.util.List;
import javax.swing.text.BadLocationException;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.ecss.component.ModelState;
import ro.dalvetec.ecss.contentcompletion.CompletionContextBuilder;
import ro.dalvetec.ecss.contentcompletion.WhatElementsContextFactory;
import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The schema awareness of a visual editor's document: asks the questions about the elements of the
 * document (what may go at an offset, what attributes and values an element may have) of the
 * grammar of the document, with contexts built from the document's elements.
 */
public class AuthorSchemaManager {
  /** The document the questions are about. */
  private final AuthorEditor document;

  /** The grammar of the document that answers. */
  private final SchemaManager grammar;

  /**
   * Constructor.
   *
   * @param document The document the questions are about.
   * @param grammar The grammar of the document (its schema, DTD, or the one its document type
   * gives), that answers the questions.
   */
  public AuthorSchemaManager(AuthorEditor document, SchemaManager grammar) {
    this.document = document;
    this.grammar = grammar;
  }

  /**
   * @param element An element of the document.
   * @return <code>true</code> if any element may be inserted in it: the schema declares nothing
   * for it, or nothing about its content.
   */
  public boolean isElementInsertable(AuthorElement element) {
    CIElement declaration;
    try {
      // Just inside the start tag: the element itself is the innermost of the context.
      declaration = getElementDescription(createWhatElementsCanGoHereContext(element.getStartOffset() + 1));
    } catch (BadLocationException e) {
      declaration = null;
    }
    return declaration == null || declaration.getContentType() == CIElement.CONTENT_TYPE_NOT_DETERMINED;
  }

  /**
   * Tells if the schema allows a fragment at an offset: its elements, one after the other, where
   * they would go, and its text when it has any.
   *
   * @param fragment The fragment.
   * @param offset Where it would go.
   * @param mode How it would be inserted; every mode checks the fragment's content in order.
   * @return <code>true</code> if the schema allows the fragment there, or says nothing about the
   * element it would go in.
   * @throws BadLocationException When the offset is outside the document.
   */
  public boolean canInsertDocumentFragment(AuthorDocumentFragment fragment, int offset, short mode)
      throws BadLocationException {
    WhatElementsCanGoHereContext context = createWhatElementsCanGoHereContext(offset);
    boolean inElement = context.getElementStack() != null && !context.getElementStack().isEmpty();
    CIElement parent = inElement ? getElementDescription(context) : null;
    if (inElement && parent == null) {
      // The schema does not declare the element the fragment would go in.
      return true;
    }
    if (parent != null && hasText(fragment) && (parent.getContentType() == CIElement.CONTENT_TYPE_EMPTY
        || parent.getContentType() == CIElement.CONTENT_TYPE_ELEMENT_ONLY)) {
      return false;
    }
    List<ContextElement> previous = new ArrayList<ContextElement>();
    if (context.getPreviousSiblingElements() != null) {
      previous.addAll(context.getPreviousSiblingElements());
    }
    for (AuthorNode node : fragment.getContentNodes()) {
      if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT && node instanceof AuthorElement) {
        context.setPreviousSiblingElements(new ArrayList<ContextElement>(previous));
        if (!isAmong(node, whatElementsCanGoHere(context))) {
          return false;
        }
        // The next element of the fragment goes after this one.
        ContextElement inserted = new ContextElement();
        inserted.setQName(node.getName());
        inserted.setNamespace(node.getNamespace());
        inserted.setPnm(context.getPrefixNamespaceMapping());
        previous.add(inserted);
      }
    }
    return true;
  }

  /**
   * @param fragment A fragment.
   * @return <code>true</code> when it holds text other than white space outside its nodes.
   * @throws BadLocationException When its content cannot be read.
   */
  private static boolean hasText(AuthorDocumentFragment fragment) throws BadLocationException {
    int length = fragment.getContent().getLength();
    for (int offset = 0; offset < length; offset++) {
      for (AuthorNode node : fragment.getContentNodes()) {
        if (node.getStartOffset() <= offset && offset <= node.getEndOffset()) {
          offset = node.getEndOffset() + 1;
        }
      }
      if (offset < length) {
        char c = fragment.getContent().getString(offset, 1).charAt(0);
        if (c != '\0' && !Character.isWhitespace(c)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @param node An element.
   * @param elements Element declarations.
   * @return <code>true</code> when one of the declarations has the name and namespace of the
   * element.
   */
  private static boolean isAmong(AuthorNode node, List<CIElement> elements) {
    String localName = BasicXmlUtil.getLocalName(node.getName());
    for (CIElement element : elements) {
      if (localName.equals(BasicXmlUtil.getLocalName(element.getName()))
          && Equaler.verifyNamespaceEquals(node.getNamespace(), element.getNamespace())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates the context of the question what attributes an element may have.
   *
   * @param element An element of the document.
   * @return The context: the element with its attributes and its ancestors.
   */
  public WhatAttributesCanGoHereContext createWhatAttributesCanGoHereContext(AuthorElement element) {
    WhatElementsCanGoHereContext inElement =
        new WhatElementsContextFactory(element.getOwnerDocument(), grammar).createContext(null, element, true, true);
    return XmlContextProvider.cloneAsAttributesContext(inElement);
  }

  /**
   * Creates the context of the question what may be inserted at an offset: the element that holds
   * the offset, with its ancestors and the child elements before and after the offset.
   *
   * @param offset The offset.
   * @return The context; outside the root element, one without elements.
   * @throws BadLocationException When the offset is outside the document.
   */
  public WhatElementsCanGoHereContext createWhatElementsCanGoHereContext(int offset)
      throws BadLocationException {
    // Throws for an offset outside the document.
    document.getNodeAtOffset(offset);
    ModelState at = new ModelState();
    at.moveTo(offset);
    WhatElementsCanGoHereContext context = CompletionContextBuilder.build(document, null, at);
    return context != null ? context
        : new WhatElementsContextFactory(null, grammar).createContext(null, null, true, true);
  }

  /**
   * Creates the context of the question what values an attribute of an element may have.
   *
   * @param element An element of the document.
   * @param attributeName The qualified name of the attribute.
   * @return The context.
   */
  public WhatPossibleValuesHasAttributeContext createWhatPossibleValuesHasAttributeContext(
      AuthorElement element, String attributeName) {
    CIAttribute attribute = new CIAttribute();
    attribute.setName(attributeName);
    return XmlContextProvider.createValuesContextForAttribute(
        createWhatAttributesCanGoHereContext(element), attribute);
  }

  /**
   * @param context The context of an attribute.
   * @return The attribute's declaration, <code>null</code> when the schema does not declare it.
   */
  public CIAttribute getAttributeDescription(WhatPossibleValuesHasAttributeContext context) {
    return context != null ? grammar.getAttributeDescription(context) : null;
  }

  /**
   * @param context The context of an insertion.
   * @return The declaration of the element the insertion goes in, <code>null</code> when the
   * schema does not declare it.
   */
  public CIElement getElementDescription(WhatElementsCanGoHereContext context) {
    return context != null ? grammar.getElementDescription(context) : null;
  }

  /**
   * @param context The context of an element.
   * @return The attributes the schema allows on the element and that it does not have yet.
   */
  public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
    List<CIAttribute> attributes = grammar.whatAttributesCanGoHere(context);
    return attributes != null ? attributes : new ArrayList<CIAttribute>();
  }

  /**
   * @param context The context of an insertion.
   * @return The elements the schema allows there.
   */
  public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
    List<CIElement> elements = grammar.whatElementsCanGoHere(context);
    return elements != null ? elements : new ArrayList<CIElement>();
  }

  /**
   * @param context The context of an attribute.
   * @return The values the schema gives the attribute.
   */
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
    List<CIValue> values = grammar.whatPossibleValuesHasAttribute(context);
    return values != null ? values : new ArrayList<CIValue>();
  }

  /**
   * @param context The context of an insertion.
   * @return The values the schema gives the text of the element the insertion goes in.
   */
  public List<CIValue> whatPossibleValuesHasElement(WhatElementsCanGoHereContext context) {
    List<CIValue> values = grammar.whatPossibleValuesHasElement(context);
    return values != null ? values : new ArrayList<CIValue>();
  }
}
