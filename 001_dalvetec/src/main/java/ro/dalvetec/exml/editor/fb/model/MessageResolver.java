package ro.dalvetec.exml.editor.fb.model;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.componentscollector.ResourceComponents;
import ro.dalvetec.exml.editor.fb.ComponentsCollectorWrapper;

/**
 * Finds the message of a port type operation in the WSDL documents of the working set, for the
 * parts referred from a binding of another document.
 */
public class MessageResolver {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MessageResolver.class.getName());

  /**
   * The WSDL 1.1 namespace.
   */
  private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

  /**
   * Private constructor.
   */
  private MessageResolver() {
  }

  /**
   * Finds the message of an operation input or output.
   *
   * @param portType The qualified name of the port type.
   * @param operation The name of the operation.
   * @param input <code>true</code> for the input message, <code>false</code> for the output one.
   * @param owner Gives the documents of the working set.
   * @return The qualified name of the message, <code>null</code> when none is found.
   */
  public static QualifiedName findOperationMessage(QualifiedName portType, String operation,
      boolean input, ComponentsCollectorWrapper owner) {
    IEditorWorkingSetCollector<?, ?> collector = owner.getWrappedCollector();
    QualifiedName message = null;
    if (collector != null && collector.getAllResourceComponents() != null) {
      for (ResourceComponents<?, ?> resource : collector.getAllResourceComponents()) {
        if (resource.getUrl() != null) {
          message = findInDocument(resource.getUrl(), portType, operation, input ? "input" : "output");
          if (message != null) {
            break;
          }
        }
      }
    }
    return message;
  }

  /**
   * Looks for the message in one WSDL document.
   *
   * @param url The document.
   * @param portType The qualified name of the port type.
   * @param operation The name of the operation.
   * @param messageElement "input" or "output".
   * @return The qualified name of the message, <code>null</code> when the document has none.
   */
  private static QualifiedName findInDocument(URL url, QualifiedName portType, String operation,
      String messageElement) {
    QualifiedName message = null;
    try (InputStream in = url.openStream()) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(in, url.toExternalForm());
      Element definitions = doc.getDocumentElement();
      String targetNamespace = definitions.getAttribute("targetNamespace");
      if (targetNamespace.equals(portType.namespace == null ? "" : portType.namespace)) {
        Element op = findChild(findChild(definitions, "portType", portType.localName), "operation", operation);
        Element msg = findChild(op, messageElement, null);
        if (msg != null && msg.hasAttribute("message")) {
          String ref = msg.getAttribute("message");
          String prefix = BasicXmlUtil.getProxy(ref);
          message = new QualifiedName(BasicXmlUtil.getLocalName(ref),
              msg.lookupNamespaceURI(prefix == null || prefix.isEmpty() ? null : prefix));
        }
      }
    } catch (Exception e) {
      // A document that can not be read or parsed holds no message.
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    return message;
  }

  /**
   * @param parent The parent element, may be <code>null</code>.
   * @param localName The local name of the WSDL child.
   * @param name The value of its name attribute, <code>null</code> for any.
   * @return The first such child, <code>null</code> when there is none.
   */
  private static Element findChild(Element parent, String localName, String name) {
    if (parent != null) {
      for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element && WSDL_NS.equals(n.getNamespaceURI())
            && localName.equals(n.getLocalName())
            && (name == null || name.equals(((Element) n).getAttribute("name")))) {
          return (Element) n;
        }
      }
    }
    return null;
  }
}
