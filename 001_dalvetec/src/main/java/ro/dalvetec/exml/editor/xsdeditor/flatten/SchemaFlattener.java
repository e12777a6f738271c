package ro.dalvetec.exml.editor.xsdeditor.flatten;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;

/**
 * Flattens an XML schema: the components of the schemas that it includes
 * (<code>xs:include</code>), directly or through other included schemas, are copied into the main
 * schema in place of the includes, so that its own namespace stands in one file. Imports and
 * redefines stay, pointed at their original locations. The result is written, under the main
 * schema's file name, to the <code>flatten</code> folder beside it (as the JSON schema flattener
 * does) and opened in the editor.
 */
public class SchemaFlattener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaFlattener.class.getName());

  /**
   * The folder, beside the main schema, the flattened schema is written to.
   */
  private static final String FLATTEN_DIR = "flatten";

  /**
   * The XML Schema namespace.
   */
  private static final String XS = XMLConstants.W3C_XML_SCHEMA_NS_URI;

  /**
   * The schemas already read, so that a schema included twice or in a cycle is copied once.
   */
  private final Set<String> visited = new HashSet<>();

  /**
   * Flattens the schema and opens the result in the editor.
   *
   * @param schemaUrl The location of the main schema (a file).
   * @return The location of the flattened schema, <code>null</code> when it could not be made.
   */
  public URL flatten(String schemaUrl) {
    URL result = null;
    try {
      URL url = new URL(schemaUrl);
      File schemaFile = URLUtil.getCanonicalFileFromFileUrl(url);
      if (schemaFile == null) {
        throw new IOException("The schema is not a local file: " + schemaUrl);
      }
      visited.clear();
      visited.add(url.toExternalForm());
      Document main = parse(url);
      inlineIncludes(main, main.getDocumentElement(), url);

      File outputDir = new File(schemaFile.getParentFile(), FLATTEN_DIR);
      outputDir.mkdirs();
      File output = new File(outputDir, schemaFile.getName());
      Transformer serializer = TransformerFactory.newInstance().newTransformer();
      serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      serializer.transform(new DOMSource(main), new StreamResult(output));
      result = output.toURI().toURL();

      ApplicationContext context = ApplicationContext.getInstance();
      if (context != null) {
        context.openInEditor(result);
      }
    } catch (IOException | SAXException | ParserConfigurationException | TransformerException e) {
      logger.warn(e.getMessage(), e);
    }
    return result;
  }

  /**
   * Replaces the includes of a schema with the components of the included schemas.
   *
   * @param target The document the components are copied to.
   * @param schema The root of the schema whose includes are replaced.
   * @param base The location of that schema, against which its references resolve.
   * @throws IOException When an included schema cannot be read.
   * @throws SAXException When an included schema is not well-formed.
   * @throws ParserConfigurationException When no parser can be made.
   */
  private void inlineIncludes(Document target, Element schema, URL base)
      throws IOException, SAXException, ParserConfigurationException {
    Element mainRoot = target.getDocumentElement();
    for (Element child : childElements(schema)) {
      String location = child.getAttribute("schemaLocation");
      boolean include = "include".equals(child.getLocalName());
      if (location.isEmpty() || !(include || "import".equals(child.getLocalName())
          || "redefine".equals(child.getLocalName()) || "override".equals(child.getLocalName()))) {
        continue;
      }
      URL resolved = new URL(base, location);
      if (!include) {
        // Imports and redefines stay, pointing at the schema where it stands.
        child.setAttribute("schemaLocation", resolved.toExternalForm());
        if (schema != mainRoot) {
          mainRoot.insertBefore(target.importNode(child, true), firstComponent(mainRoot));
        }
        continue;
      }
      if (schema == mainRoot) {
        mainRoot.removeChild(child);
      }
      if (visited.add(resolved.toExternalForm())) {
        Element included = parse(resolved).getDocumentElement();
        copyNamespaceDeclarations(included, mainRoot);
        inlineIncludes(target, included, resolved);
        for (Element component : childElements(included)) {
          if (!isComposition(component)) {
            mainRoot.appendChild(target.importNode(component, true));
          }
        }
      }
    }
  }

  /**
   * Declares on the main schema the prefixes of an included schema that it does not declare, so
   * that the names in the copied components keep their namespaces.
   *
   * @param from The root of the included schema.
   * @param to The root of the main schema.
   */
  private static void copyNamespaceDeclarations(Element from, Element to) {
    NamedNodeMap attributes = from.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Attr attr = (Attr) attributes.item(i);
      if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI())
          && !to.hasAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attr.getLocalName())) {
        to.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attr.getName(), attr.getValue());
      }
    }
  }

  /**
   * @param element An element of a schema.
   * @return <code>true</code> for an include, import, redefine or override.
   */
  private static boolean isComposition(Element element) {
    String name = element.getLocalName();
    return XS.equals(element.getNamespaceURI()) && ("include".equals(name) || "import".equals(name)
        || "redefine".equals(name) || "override".equals(name));
  }

  /**
   * @param schema The root of a schema.
   * @return Its first child element that is no include/import/redefine/override, or
   *         <code>null</code>.
   */
  private static Node firstComponent(Element schema) {
    for (Element child : childElements(schema)) {
      if (!isComposition(child) && !"annotation".equals(child.getLocalName())) {
        return child;
      }
    }
    return null;
  }

  /**
   * @param parent An element.
   * @return Its child elements, in document order.
   */
  private static List<Element> childElements(Element parent) {
    List<Element> children = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        children.add((Element) n);
      }
    }
    return children;
  }

  /**
   * @param url The location of a schema.
   * @return Its document.
   * @throws IOException When it cannot be read.
   * @throws SAXException When it is not well-formed.
   * @throws ParserConfigurationException When no parser can be made.
   */
  private static Document parse(URL url) throws IOException, SAXException, ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().parse(url.toExternalForm());
  }
}
