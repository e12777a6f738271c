package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The DITAVAL files a DITA content is filtered with. Several files are merged into one when a
 * single file is needed.
 */
public class DitavalFilter {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DitavalFilter.class.getName());

  /**
   * The DITAVAL files.
   */
  private URL[] ditavalURLs = new URL[0];

  /**
   * The display name, may be <code>null</code>.
   */
  private String name;

  /**
   * The merged file, once written.
   */
  private URL merged;

  /**
   * Creates a filter with no files; they are set later.
   */
  public DitavalFilter() {
  }

  /**
   * @param file A DITAVAL file.
   * @param name The display name, <code>null</code> for the name of the file.
   */
  public DitavalFilter(File file, String name) {
    this.name = name != null ? name : file.getName();
    try {
      this.ditavalURLs = new URL[] {file.toURI().toURL()};
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * Resolves the location of a DITAVAL file.
   *
   * @param location The location: a URL or a path, relative or absolute, may hold editor
   *          variables.
   * @param base The URL relative locations are resolved against, may be <code>null</code>.
   * @return The URL, <code>null</code> for an empty or invalid location.
   */
  public static URL resolveDitavalURL(String location, String base) {
    if (location == null || location.trim().isEmpty()) {
      return null;
    }
    String expanded = EditorVariables.expandEditorVariables(location.trim(), base);
    File file = new File(expanded);
    try {
      if (file.isAbsolute()) {
        return file.toURI().toURL();
      }
      return base == null ? new URL(expanded) : new URL(new URL(base), expanded.replace('\\', '/'));
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @param urls The DITAVAL files.
   */
  public void setDitavalURLs(URL[] urls) {
    this.ditavalURLs = urls == null ? new URL[0] : urls.clone();
    this.merged = null;
  }

  /**
   * @param urls The DITAVAL files.
   */
  public void setDitavals(URL[] urls) {
    setDitavalURLs(urls);
  }

  /**
   * @return The DITAVAL files.
   */
  public URL[] getDitavalURLs() {
    return ditavalURLs.clone();
  }

  /**
   * @return The display name, may be <code>null</code>.
   */
  public String getName() {
    return name;
  }

  /**
   * Gives the single DITAVAL file of the filter: the file itself, or a temporary file holding the
   * rules of all the files, in their order.
   *
   * @return The file, <code>null</code> if the filter has no files or they cannot be read.
   */
  public URL getOutputUrl() {
    if (ditavalURLs.length == 0) {
      return null;
    }
    if (ditavalURLs.length == 1) {
      return ditavalURLs[0];
    }
    if (merged == null) {
      merged = merge(ditavalURLs);
    }
    return merged;
  }

  /**
   * Writes the rules of several DITAVAL files into one.
   *
   * @param urls The files.
   * @return The URL of the merged file, <code>null</code> if it cannot be written.
   */
  private static URL merge(URL[] urls) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document result = builder.newDocument();
      Element val = result.createElement("val");
      result.appendChild(val);
      for (URL url : urls) {
        try (InputStream in = url.openStream()) {
          Document ditaval = builder.parse(in, url.toExternalForm());
          for (Node child = ditaval.getDocumentElement().getFirstChild(); child != null;
              child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
              val.appendChild(result.importNode(child, true));
            }
          }
        } catch (IOException | SAXException e) {
          logger.warn("Cannot read the DITAVAL file " + url + ": " + e.getMessage());
        }
      }
      File file = File.createTempFile("merged", ".ditaval");
      file.deleteOnExit();
      Transformer serializer = TransformerFactory.newInstance().newTransformer();
      serializer.setOutputProperty(OutputKeys.INDENT, "yes");
      serializer.transform(new DOMSource(result), new StreamResult(file));
      return file.toURI().toURL();
    } catch (ParserConfigurationException | IOException | TransformerException e) {
      logger.error("Cannot merge the DITAVAL files: " + e.getMessage(), e);
      return null;
    }
  }
}
