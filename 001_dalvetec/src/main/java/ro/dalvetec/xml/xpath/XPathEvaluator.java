package ro.dalvetec.xml.xpath;

import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Evaluates XPath 1.0 expressions over a document.
 */
public class XPathEvaluator {

  /** Result kind: a string. */
  private static final int STRING = 0;
  /** Result kind: a number. */
  private static final int NUMBER = 3;
  /** Result kind: a boolean. */
  private static final int BOOLEAN = 4;

  /** The document that the instance evaluates over. */
  private final Node document;

  /**
   * An evaluator over one document.
   *
   * @param document The document (or any node) to evaluate from.
   */
  public XPathEvaluator(Node document) {
    this.document = document;
  }

  /**
   * Evaluates over the document of this evaluator.
   *
   * @param expression The expression.
   * @param kind What to return: 1 or 2 the selected nodes, 0 a string, 3 a number, 4 a boolean.
   * @return The result.
   * @throws XPathException2 When the expression is not valid.
   */
  public XPathResult evaluate(String expression, int kind) throws XPathException2 {
    return evaluate(expression, null, new DOMSource(document), kind, false, null);
  }

  /**
   * @param expression The expression.
   * @param namespaces Prefix, namespace pairs it uses, or <code>null</code>.
   * @param xml The document.
   * @param kind What to return: 1 or 2 the selected nodes, 0 a string, 3 a number, 4 a boolean.
   * @param ignored Kept for the callers; no effect.
   * @param contextNode The node to evaluate from, or <code>null</code> for the document.
   * @return The result.
   * @throws XPathException2 When the document can't be read or the expression is not valid.
   */
  public static XPathResult evaluate(String expression, String[] namespaces, Source xml, int kind,
      boolean ignored, Node contextNode) throws XPathException2 {
    Node root;
    if (xml instanceof DOMSource) {
      root = ((DOMSource) xml).getNode();
    } else {
      try {
        DOMResult dom = new DOMResult();
        TransformerFactory.newInstance().newTransformer().transform(xml, dom);
        root = dom.getNode();
      } catch (TransformerException e) {
        throw new XPathException2(e.getMessage(), e);
      }
    }
    XPath xp = XPathFactory.newInstance().newXPath();
    final String[] ns = namespaces != null ? namespaces : new String[0];
    xp.setNamespaceContext(new NamespaceContext() {
      @Override
      public String getNamespaceURI(String prefix) {
        for (int i = 0; i + 1 < ns.length; i += 2) {
          if (ns[i].equals(prefix)) {
            return ns[i + 1];
          }
        }
        return XMLConstants.NULL_NS_URI;
      }

      @Override
      public String getPrefix(String uri) {
        return null;
      }

      @Override
      public java.util.Iterator<String> getPrefixes(String uri) {
        return java.util.Collections.emptyIterator();
      }
    });
    Node from = contextNode != null ? contextNode : root;
    List<Object> results = new ArrayList<Object>();
    try {
      if (kind == STRING) {
        results.add(xp.evaluate(expression, from, XPathConstants.STRING));
      } else if (kind == NUMBER) {
        results.add(xp.evaluate(expression, from, XPathConstants.NUMBER));
      } else if (kind == BOOLEAN) {
        results.add(xp.evaluate(expression, from, XPathConstants.BOOLEAN));
      } else {
        NodeList list = (NodeList) xp.evaluate(expression, from, XPathConstants.NODESET);
        for (int i = 0; i < list.getLength(); i++) {
          results.add(list.item(i));
        }
      }
    } catch (XPathExpressionException e) {
      throw new XPathException2(e.getMessage(), e);
    }
    return new XPathResult(results);
  }
}
