package ro.dalvetec.xsl.documentation;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.util.BrowserUtil;

/**
 * Generates the documentation of a stylesheet: an HTML page listing its top-level declarations
 * (templates, functions, parameters, variables, keys...), each with the description of the
 * documentation block written before it, and shows it in the browser. The page is written next to
 * a local stylesheet, in the temporary folder otherwise.
 */
public class XslDocumentationGenerator {

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(XslDocumentationGenerator.class.getName());

  /**
   * The XSLT namespace.
   */
  private static final String XSLT_NS = "http://www.w3.org/1999/XSL/Transform";

  /**
   * The shared instance.
   */
  private static XslDocumentationGenerator instance;

  /**
   * @return The shared instance.
   */
  public static synchronized XslDocumentationGenerator getInstance() {
    if (instance == null) {
      instance = new XslDocumentationGenerator();
    }
    return instance;
  }

  /**
   * Generates the documentation of a stylesheet and shows it.
   *
   * @param stylesheet The location of the stylesheet.
   */
  public void generate(URL stylesheet) {
    try {
      BrowserUtil.openURL(write(stylesheet).toURI().toURL());
    } catch (Exception e) {
      logger.error("Cannot generate the documentation of " + stylesheet + ": " + e.getMessage(), e);
    }
  }

  /**
   * Writes the documentation of a stylesheet.
   *
   * @param stylesheet The location of the stylesheet.
   * @return The HTML page written.
   * @throws Exception When the stylesheet cannot be read or the page written.
   */
  public File write(URL stylesheet) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document document = factory.newDocumentBuilder().parse(stylesheet.toExternalForm());
    String name = URLUtil.extractFileName(stylesheet.toExternalForm());
    String baseName = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    File folder = URLUtil.getCanonicalFileFromFileUrl(stylesheet);
    folder = folder != null ? folder.getParentFile() : null;
    File output = folder != null && folder.canWrite() ? new File(folder, baseName + ".html")
        : File.createTempFile(baseName, ".html");
    try (Writer writer = new OutputStreamWriter(Files.newOutputStream(output.toPath()), StandardCharsets.UTF_8)) {
      writer.write(toHtml(document, name, baseName));
    }
    return output;
  }

  /**
   * @param document The stylesheet.
   * @param name The file name of the stylesheet.
   * @param idSuffix The suffix of the identifiers of its declarations.
   * @return The HTML page of its documentation.
   */
  private String toHtml(Document document, String name, String idSuffix) {
    Element root = document.getDocumentElement();
    DocumentationIdGenerator ids = new DocumentationIdGenerator(new ProxyNamespaceMapping(root));
    StringBuilder html = new StringBuilder();
    html.append("<!DOCTYPE html>\n<html>\n<head><meta charset=\"UTF-8\"/><title>")
        .append(BasicXmlUtil.escape(name)).append("</title></head>\n<body>\n<h1>")
        .append(BasicXmlUtil.escape(name)).append("</h1>\n");
    StringBuilder index = new StringBuilder("<ul>\n");
    StringBuilder details = new StringBuilder();
    Element doc = null;
    for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      Element element = (Element) child;
      if (XslElementNames.DOC_NS.equals(element.getNamespaceURI()) && "doc".equals(element.getLocalName())) {
        if ("stylesheet".equals(element.getAttribute("scope"))) {
          html.append("<p>").append(BasicXmlUtil.escape(describe(element))).append("</p>\n");
        } else {
          doc = element;
        }
        continue;
      }
      String type = XSLT_NS.equals(element.getNamespaceURI()) ? DeclarationUtil.getDeclarationType(element) : null;
      if (type != null) {
        String id = ids.generateId(element, idSuffix);
        String title = type + " " + label(element);
        index.append("<li><a href=\"#").append(BasicXmlUtil.escape(id)).append("\">")
            .append(BasicXmlUtil.escape(title)).append("</a></li>\n");
        details.append("<h2 id=\"").append(BasicXmlUtil.escape(id)).append("\">")
            .append(BasicXmlUtil.escape(title)).append("</h2>\n");
        if (doc != null) {
          details.append("<p>").append(BasicXmlUtil.escape(describe(doc))).append("</p>\n");
        }
      }
      doc = null;
    }
    html.append(index).append("</ul>\n").append(details).append("</body>\n</html>\n");
    return html.toString();
  }

  /**
   * @return The name of a declaration, or its match pattern (and mode) for a template rule.
   */
  private static String label(Element declaration) {
    StringBuilder label = new StringBuilder(declaration.getAttribute("name"));
    if (declaration.hasAttribute("match")) {
      label.append(label.length() > 0 ? " " : "").append("match=\"").append(declaration.getAttribute("match")).append('"');
    }
    if (declaration.hasAttribute("mode")) {
      label.append(" mode=\"").append(declaration.getAttribute("mode")).append('"');
    }
    return label.toString();
  }

  /**
   * @return The text of a documentation block, its white space collapsed.
   */
  private static String describe(Element doc) {
    return doc.getTextContent().trim().replaceAll("\\s+", " ");
  }
}
