package ro.dalvetec.xsd.documentation;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.URLUtil;

/**
 * The XML Schema Documentation dialog: the user chooses a schema; OK shows the documentation of
 * its global components (elements, attributes, types, groups...) and, after each, of the elements
 * and attributes declared inside it, each with the text of its annotation.
 */
public class SchemaDocumentationDialog extends DocumentationDialogBase {

  /** The XML Schema namespace. */
  static final String XS_NS = "http://www.w3.org/2001/XMLSchema";

  /** The dialog, once created. */
  private static SchemaDocumentationDialog instance;

  /**
   * Constructor.
   */
  private SchemaDocumentationDialog() {
    super("Schema_documentation", new String[] {"xsd"}, "schema_documentation_urls");
  }

  /**
   * @return The dialog.
   */
  public static synchronized SchemaDocumentationDialog getInstance() {
    if (instance == null) {
      instance = new SchemaDocumentationDialog();
    }
    return instance;
  }

  @Override
  protected File generate(URL location) throws IOException {
    return createPage(DocumentationPage.parse(location), URLUtil.extractFileName(location.toExternalForm()))
        .write(location);
  }

  /**
   * @param schema A schema.
   * @param title The title of the page.
   * @return The documentation page of its global components and their local declarations.
   */
  static DocumentationPage createPage(Document schema, String title) {
    DocumentationPage page = new DocumentationPage(title);
    Element root = schema.getDocumentElement();
    page.addDescription(DocumentationPage.documentation(root, XS_NS, "annotation", "documentation"));
    for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE && XS_NS.equals(child.getNamespaceURI())
          && ((Element) child).hasAttribute("name")) {
        Element component = (Element) child;
        page.addDeclaration(component.getLocalName(), component.getAttribute("name"),
            DocumentationPage.documentation(component, XS_NS, "annotation", "documentation"));
        addLocalDeclarations(page, component, component.getAttribute("name"));
      }
    }
    return page;
  }

  /**
   * Adds the element and attribute declarations made inside a component, each named by its path
   * from the global component that holds it ("order/items/item", "order/items/item/@sku").
   *
   * @param page The page.
   * @param parent The component, or a part of it.
   * @param path The path of the declaration that holds the parent.
   */
  private static void addLocalDeclarations(DocumentationPage page, Element parent, String path) {
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE && XS_NS.equals(child.getNamespaceURI())
          && !"annotation".equals(child.getLocalName())) {
        Element declaration = (Element) child;
        String childPath = path;
        boolean declares = ("element".equals(declaration.getLocalName())
            || "attribute".equals(declaration.getLocalName())) && declaration.hasAttribute("name");
        if (declares) {
          childPath = path + "/" + ("attribute".equals(declaration.getLocalName()) ? "@" : "")
              + declaration.getAttribute("name");
          page.addDeclaration(declaration.getLocalName(), childPath,
              DocumentationPage.documentation(declaration, XS_NS, "annotation", "documentation"));
        }
        addLocalDeclarations(page, declaration, childPath);
      }
    }
  }
}
