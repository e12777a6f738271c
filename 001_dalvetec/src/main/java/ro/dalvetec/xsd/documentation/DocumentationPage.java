package ro.dalvetec.xsd.documentation;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * The HTML documentation page of a schema, a WSDL or an XQuery module: the declarations of the
 * document, each with its kind, its name and the description written for it. The page is written
 * next to a local document, in the temporary folder otherwise.
 */
public class DocumentationPage {

  /** The title of the page. */
  private final String title;

  /** Descriptions of the document itself. */
  private final List<String> descriptions = new ArrayList<>();

  /** The declarations: kind, name and description (null for none). */
  private final List<String[]> declarations = new ArrayList<>();

  /**
   * @param title The title of the page.
   */
  public DocumentationPage(String title) {
    this.title = title;
  }

  /**
   * @param description A description of the document itself; empty ones are skipped.
   */
  public void addDescription(String description) {
    if (description != null && !description.isEmpty()) {
      descriptions.add(description);
    }
  }

  /**
   * @param kind The kind of the declaration ("element", "function"...).
   * @param name Its name.
   * @param description What was written for it, null or empty for nothing.
   */
  public void addDeclaration(String kind, String name, String description) {
    declarations.add(new String[] {kind, name, description});
  }

  /**
   * @return The number of declarations added.
   */
  public int getDeclarationCount() {
    return declarations.size();
  }

  /**
   * @return The HTML of the page: an index of the declarations, then each with its description.
   */
  public String toHtml() {
    StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head><meta charset=\"UTF-8\"/><title>")
        .append(BasicXmlUtil.escape(title)).append("</title></head>\n<body>\n<h1>")
        .append(BasicXmlUtil.escape(title)).append("</h1>\n");
    for (String description : descriptions) {
      html.append("<p>").append(BasicXmlUtil.escape(description)).append("</p>\n");
    }
    StringBuilder details = new StringBuilder();
    html.append("<ul>\n");
    for (int i = 0; i < declarations.size(); i++) {
      String[] declaration = declarations.get(i);
      String heading = BasicXmlUtil.escape(declaration[0] + " " + declaration[1]);
      html.append("<li><a href=\"#d").append(i).append("\">").append(heading).append("</a></li>\n");
      details.append("<h2 id=\"d").append(i).append("\">").append(heading).append("</h2>\n");
      if (declaration[2] != null && !declaration[2].isEmpty()) {
        details.append("<p>").append(BasicXmlUtil.escape(declaration[2])).append("</p>\n");
      }
    }
    return html.append("</ul>\n").append(details).append("</body>\n</html>\n").toString();
  }

  /**
   * Writes the page next to the documented file (same name, "html" extension) when that folder
   * can be written, in a temporary file otherwise.
   *
   * @param documented The location of the documented file.
   * @return The file written.
   * @throws IOException When the page cannot be written.
   */
  public File write(URL documented) throws IOException {
    String name = URLUtil.extractFileName(documented.toExternalForm());
    String baseName = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    File folder = URLUtil.getCanonicalFileFromFileUrl(documented);
    folder = folder != null ? folder.getParentFile() : null;
    File output = folder != null && folder.canWrite() ? new File(folder, baseName + ".html")
        : File.createTempFile(baseName, ".html");
    try (Writer writer = new OutputStreamWriter(Files.newOutputStream(output.toPath()), StandardCharsets.UTF_8)) {
      writer.write(toHtml());
    }
    return output;
  }

  /**
   * @param location The location of an XML document.
   * @return The document, namespace aware.
   * @throws IOException When it cannot be read or is not well-formed.
   */
  public static Document parse(URL location) throws IOException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      return factory.newDocumentBuilder().parse(location.toExternalForm());
    } catch (ParserConfigurationException | SAXException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * @param parent An element.
   * @param namespace The namespace of the documentation elements.
   * @param path The local names leading from the parent to the documentation elements
   *     ("annotation", "documentation" for a schema).
   * @return The text of the documentation elements under the parent, white space collapsed.
   */
  public static String documentation(Element parent, String namespace, String... path) {
    StringBuilder text = new StringBuilder();
    collect(parent, namespace, path, 0, text);
    return text.toString().trim().replaceAll("\\s+", " ");
  }

  /**
   * Adds the text of the elements at the end of the path to the text.
   */
  private static void collect(Element parent, String namespace, String[] path, int step, StringBuilder text) {
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE && namespace.equals(child.getNamespaceURI())
          && path[step].equals(child.getLocalName())) {
        if (step == path.length - 1) {
          text.append(' ').append(child.getTextContent());
        } else {
          collect((Element) child, namespace, path, step + 1, text);
        }
      }
    }
  }
}
