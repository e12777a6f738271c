package ro.dalvetec.contentcompletion.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.OutlineSaxReader;
import ro.dalvetec.xml.parser.IDValue;

/**
 * The context of a content completion request in an XML document: the ancestors of the caret
 * (the element stack, the root first), the siblings before and after it, the prefix mappings in
 * scope, the attribute being edited and the document it comes from.
 */
public class Context implements Cloneable {

  private static final Logger logger = LoggerFactory.getLogger(Context.class.getName());

  /** The siblings around the caret. */
  protected static class SiblingState implements Cloneable {
    List<ContextElement> previousSiblingElements;
    List<ContextElement> nextSiblingElements;
  }

  /** The attribute being edited and the text before the caret. */
  protected static class StackState implements Cloneable {
    String attributeName;
    String attributeValue;
    String currentValuePrefix;
    String currentValueBeforeActivationChar;
  }

  /** What clones of a context share: the document and the helpers that read it. */
  protected static class SharedState {
    OutlineSaxReader xmlReader;
    AdditionalContextProvider additionalContextInformationProvider;
    SyntaxDocumentBase doc;
    int positionInDoc;
    List<IDValue> idValuesList;
  }

  /** The ancestors, the root first. */
  protected Stack<ContextElement> elementStack = new Stack<ContextElement>();
  /** The prefix mappings in scope. */
  protected ProxyNamespaceMapping prefixNamespaceMapping;
  /** The siblings. */
  protected SiblingState siblingState = new SiblingState();
  /** The attribute state. */
  protected StackState stackState = new StackState();
  /** The shared state. */
  protected SharedState sharedState = new SharedState();
  /** The provider of the document. */
  protected AdditionalContextProvider additionalContextInformationProvider;

  /** @return The ancestors, the root first. */
  public Stack<ContextElement> getElementStack() {
    return elementStack;
  }

  /** @param elementStack The ancestors, the root first. */
  public void setElementStack(Stack<ContextElement> elementStack) {
    this.elementStack = elementStack;
  }

  /** @return The innermost ancestor, or <code>null</code>. */
  public ContextElement getParentElement() {
    return elementStack == null || elementStack.isEmpty() ? null : elementStack.peek();
  }

  /**
   * Makes an element the innermost ancestor.
   *
   * @param contextElement The element.
   * @param previousSiblingElements Its children before the caret.
   */
  public void pushContextElement(ContextElement contextElement, List<ContextElement> previousSiblingElements) {
    elementStack.push(contextElement);
    setPreviousSiblingElements(previousSiblingElements);
  }

  /** @return The attributes of the root element, never <code>null</code>. */
  public Attribute[] getRootAttributes() {
    Attribute[] atts = null;
    if (elementStack != null && !elementStack.isEmpty() && elementStack.get(0) != null) {
      atts = elementStack.get(0).getAttributes();
    }
    return atts == null ? new Attribute[0] : atts;
  }

  /** @return The prefix mappings in scope. */
  public ProxyNamespaceMapping getPrefixNamespaceMapping() {
    return prefixNamespaceMapping;
  }

  /** @param prefixNamespaceMapping The prefix mappings in scope. */
  public void setPrefixNamespaceMapping(ProxyNamespaceMapping prefixNamespaceMapping) {
    this.prefixNamespaceMapping = prefixNamespaceMapping;
  }

  /** @return The children of the parent before the caret. */
  public List<ContextElement> getPreviousSiblingElements() {
    return siblingState.previousSiblingElements;
  }

  /** @param previous The children of the parent before the caret. */
  public void setPreviousSiblingElements(List<ContextElement> previous) {
    siblingState.previousSiblingElements = previous;
  }

  /** @return The children of the parent after the caret, or <code>null</code>. */
  public List<ContextElement> getNextSiblingElements() {
    return siblingState.nextSiblingElements;
  }

  /** @param next The children of the parent after the caret. */
  public void setNextSiblingElements(List<ContextElement> next) {
    siblingState.nextSiblingElements = next;
  }

  /** @return The name of the attribute being edited. */
  public String getAttributeName() {
    return stackState.attributeName;
  }

  /** @param attributeName The name of the attribute being edited. */
  public void setAttributeName(String attributeName) {
    stackState.attributeName = attributeName;
  }

  /** @return The value of the attribute being edited. */
  public String getAttributeValue() {
    return stackState.attributeValue;
  }

  /** @param attributeValue The value of the attribute being edited. */
  public void setAttributeValue(String attributeValue) {
    stackState.attributeValue = attributeValue;
  }

  /** @return The part of the value before the caret. */
  public String getCurrentValuePrefix() {
    return stackState.currentValuePrefix;
  }

  /** @param prefix The part of the value before the caret. */
  public void setCurrentValuePrefix(String prefix) {
    stackState.currentValuePrefix = prefix;
  }

  /** @return The part of the value before the place completion was asked at. */
  public String getCurrentValueBeforeActivationChar() {
    return stackState.currentValueBeforeActivationChar;
  }

  /** @param value The part of the value before the place completion was asked at. */
  public void setCurrentValueBeforeActivationChar(String value) {
    stackState.currentValueBeforeActivationChar = value;
  }

  /** @param xmlReader The reader that parses the edited document. */
  public void setXMLReader(OutlineSaxReader xmlReader) {
    sharedState.xmlReader = xmlReader;
  }

  /** @param provider The provider of the document. */
  public void setAdditionalContextInformationProvider(AdditionalContextProvider provider) {
    this.additionalContextInformationProvider = provider;
    sharedState.additionalContextInformationProvider = provider;
  }

  /** @return The system ID of the edited document, or <code>null</code> when no provider gives it. */
  public String getSystemID() {
    AdditionalContextProvider provider = sharedState.additionalContextInformationProvider;
    return provider != null ? provider.getSourceName() : null;
  }

  /** @param doc The edited document. */
  public void setDoc(SyntaxDocumentBase doc) {
    sharedState.doc = doc;
  }

  /** @param position The caret offset. */
  public void setPositionInDoc(int position) {
    sharedState.positionInDoc = position;
  }

  /** @return The ID values of the document. */
  public List<IDValue> getIdValuesList() {
    return sharedState.idValuesList;
  }

  /** @param idValuesList The ID values of the document. */
  public void setIdValuesList(List<IDValue> idValuesList) {
    sharedState.idValuesList = idValuesList;
  }

  /**
   * @param context A context.
   * @return Its prefix mappings as prefix, namespace pairs in one array.
   */
  public static String[] getProxyNamespaceMapping(Context context) {
    List<String> result = new ArrayList<String>();
    ProxyNamespaceMapping pnm = context.getPrefixNamespaceMapping();
    if (pnm != null) {
      for (String prefix : pnm.getProxies()) {
        result.add(prefix);
        result.add(pnm.getNamespaceForPrefix(prefix));
      }
    }
    return result.toArray(new String[0]);
  }

  /**
   * @return An XPath that selects the innermost ancestor, such as "/a/b[1]/c[2]"; empty when there
   * is none. For the parent of attributes, the last step counts its previous siblings of the same
   * name; the other steps are [1].
   */
  public String computeContextXPathExpression() {
    StringBuilder sb = new StringBuilder();
    List<ContextElement> path = new ArrayList<ContextElement>(elementStack);
    ContextElement parent = getParentElement();
    if (parent != null && (path.isEmpty() || path.get(path.size() - 1) != parent)) {
      path.add(parent);
    }
    for (int i = 0; i < path.size(); i++) {
      ContextElement el = path.get(i);
      if (el == null) {
        continue;
      }
      sb.append('/').append(el.getQName());
      if (i > 0) {
        int index = 1;
        List<ContextElement> prev = i == path.size() - 1 && this instanceof ParentElementContext
            ? getPreviousSiblingElements() : null;
        if (prev != null) {
          for (ContextElement p : prev) {
            if (p != el && p.getQName() != null && p.getQName().equals(el.getQName())) {
              index++;
            }
          }
        }
        sb.append('[').append(index).append(']');
      }
    }
    return sb.toString();
  }

  /**
   * Evaluates an XPath over the edited document.
   *
   * @param xpath The expression.
   * @param namespaces Prefix, namespace pairs it uses, or <code>null</code>.
   * @return The string values of what it selects; empty when the document can't be read.
   */
  public <T> List<T> executeXPath(String xpath, String[] namespaces) {
    return executeXPath(xpath, namespaces, true);
  }

  /**
   * Evaluates an XPath over the edited document.
   *
   * @param xpath The expression.
   * @param namespaces Prefix, namespace pairs it uses, or <code>null</code>.
   * @param asStrings <code>true</code> for string values, <code>false</code> for the DOM nodes.
   * @return What it selects; empty when the document can't be read.
   */
  @SuppressWarnings("unchecked")
  public <T> List<T> executeXPath(String xpath, String[] namespaces, boolean asStrings) {
    List<T> result = new ArrayList<T>();
    AdditionalContextProvider provider = sharedState.additionalContextInformationProvider;
    if (provider == null) {
      return result;
    }
    try {
      SAXSource source = provider.getSAXSource();
      if (sharedState.xmlReader != null && source.getXMLReader() == null) {
        source.setXMLReader(sharedState.xmlReader);
      }
      DOMResult dom = new DOMResult();
      TransformerFactory.newInstance().newTransformer().transform(source, dom);
      XPath xp = XPathFactory.newInstance().newXPath();
      xp.setNamespaceContext(new PairsNamespaceContext(namespaces));
      NodeList nodes = (NodeList) xp.evaluate(xpath, dom.getNode(), XPathConstants.NODESET);
      for (int i = 0; i < nodes.getLength(); i++) {
        Node node = nodes.item(i);
        result.add((T) (asStrings ? node.getTextContent() : node));
      }
    } catch (Exception e) {
      logger.debug(e.getMessage(), e);
    }
    return result;
  }

  /** Resolves the prefixes given as prefix, namespace pairs. */
  private static final class PairsNamespaceContext implements NamespaceContext {
    private final String[] pairs;

    PairsNamespaceContext(String[] pairs) {
      this.pairs = pairs == null ? new String[0] : pairs;
    }

    @Override
    public String getNamespaceURI(String prefix) {
      for (int i = 0; i + 1 < pairs.length; i += 2) {
        if (pairs[i].equals(prefix)) {
          return pairs[i + 1];
        }
      }
      return XMLConstants.NULL_NS_URI;
    }

    @Override
    public String getPrefix(String namespaceURI) {
      for (int i = 0; i + 1 < pairs.length; i += 2) {
        if (pairs[i + 1].equals(namespaceURI)) {
          return pairs[i];
        }
      }
      return null;
    }

    @Override
    public java.util.Iterator<String> getPrefixes(String namespaceURI) {
      String p = getPrefix(namespaceURI);
      return p == null ? java.util.Collections.<String>emptyIterator() : java.util.Collections.singletonList(p).iterator();
    }
  }

  /**
   * Takes the whole state of another context (shared, not copied).
   *
   * @param other The context.
   */
  protected void copyFrom(Context other) {
    elementStack = other.elementStack;
    prefixNamespaceMapping = other.prefixNamespaceMapping;
    siblingState = other.siblingState;
    stackState = other.stackState;
    sharedState = other.sharedState;
    additionalContextInformationProvider = other.additionalContextInformationProvider;
  }

  @Override
  public Object clone() {
    try {
      Context c = (Context) super.clone();
      c.elementStack = new Stack<ContextElement>();
      c.elementStack.addAll(elementStack);
      c.siblingState = new SiblingState();
      c.siblingState.previousSiblingElements = siblingState.previousSiblingElements;
      c.siblingState.nextSiblingElements = siblingState.nextSiblingElements;
      c.stackState = new StackState();
      c.stackState.attributeName = stackState.attributeName;
      c.stackState.attributeValue = stackState.attributeValue;
      c.stackState.currentValuePrefix = stackState.currentValuePrefix;
      c.stackState.currentValueBeforeActivationChar = stackState.currentValueBeforeActivationChar;
      return c;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
