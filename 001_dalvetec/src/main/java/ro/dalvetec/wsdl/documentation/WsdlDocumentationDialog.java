package ro.dalvetec.wsdl.documentation;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xsd.documentation.DocumentationDialogBase;
import ro.dalvetec.xsd.documentation.DocumentationPage;

/**
 * The WSDL Documentation dialog: the user chooses a WSDL 1.1 document; OK shows the documentation
 * of its messages, port types with their operations, bindings and services, each with the text of
 * its documentation element.
 */
public class WsdlDocumentationDialog extends DocumentationDialogBase {

  /** The WSDL 1.1 namespace. */
  static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

  /** The dialog, once created. */
  private static WsdlDocumentationDialog instance;

  /**
   * Constructor.
   */
  private WsdlDocumentationDialog() {
    super("WSDL_documentation", new String[] {"wsdl"}, "wsdl_documentation_urls");
  }

  /**
   * @return The dialog.
   */
  public static synchronized WsdlDocumentationDialog getInstance() {
    if (instance == null) {
      instance = new WsdlDocumentationDialog();
    }
    return instance;
  }

  @Override
  protected File generate(URL location) throws IOException {
    return createPage(DocumentationPage.parse(location), URLUtil.extractFileName(location.toExternalForm()))
        .write(location);
  }

  /**
   * @param wsdl A WSDL document.
   * @param title The title of the page.
   * @return The documentation page of its named components; the operations of a port type follow
   *     it, named "portType.operation".
   */
  static DocumentationPage createPage(Document wsdl, String title) {
    DocumentationPage page = new DocumentationPage(title);
    Element root = wsdl.getDocumentElement();
    page.addDescription(DocumentationPage.documentation(root, WSDL_NS, "documentation"));
    for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (isNamedWsdlElement(child)) {
        Element component = (Element) child;
        String name = component.getAttribute("name");
        page.addDeclaration(component.getLocalName(), name,
            DocumentationPage.documentation(component, WSDL_NS, "documentation"));
        if ("portType".equals(component.getLocalName())) {
          for (Node op = component.getFirstChild(); op != null; op = op.getNextSibling()) {
            if (isNamedWsdlElement(op) && "operation".equals(op.getLocalName())) {
              page.addDeclaration("operation", name + "." + ((Element) op).getAttribute("name"),
                  DocumentationPage.documentation((Element) op, WSDL_NS, "documentation"));
            }
          }
        }
      }
    }
    return page;
  }

  /**
   * @return <code>true</code> for an element of the WSDL namespace with a name.
   */
  private static boolean isNamedWsdlElement(Node node) {
    return node.getNodeType() == Node.ELEMENT_NODE && WSDL_NS.equals(node.getNamespaceURI())
        && ((Element) node).hasAttribute("name");
  }
}
