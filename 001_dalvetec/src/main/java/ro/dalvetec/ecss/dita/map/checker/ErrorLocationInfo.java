package ro.dalvetec.ecss.dita.map.checker;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.DitaContentDetector;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyMapWrapper;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A location that references are searched for: an element with an ID, or the resource an image
 * references.
 */
public interface ErrorLocationInfo {

  /**
   * @return The ID of the element, or <code>null</code>.
   */
  String getId();

  /**
   * @return The class of the element, or <code>null</code>.
   */
  String getElementClass();

  /**
   * An element of a document, or the resource an image references.
   */
  public static class ErrorLocation implements ErrorLocationInfo {
    /** The document of the element, or the resource of the image. */
    private final URL url;
    /** The element. */
    private final AuthorNode node;
    /** <code>true</code> when the location is the resource an image references. */
    private final boolean imageHref;
    /** The name of the key when the location is a key definition, else <code>null</code>. */
    private final String keyName;

    /**
     * Constructor.
     *
     * @param url The document of the element.
     * @param node The element.
     */
    public ErrorLocation(URL url, AuthorNode node) {
      this(url, node, false);
    }

    /**
     * Constructor.
     *
     * @param url The document of the element, or the resource of the image.
     * @param node The element.
     * @param imageHref <code>true</code> when the location is the resource an image references.
     */
    public ErrorLocation(URL url, AuthorNode node, boolean imageHref) {
      this.url = url;
      this.node = node;
      this.imageHref = imageHref;
      this.keyName = null;
    }

    /**
     * Constructor of the location of a key definition: the key references of the key point to it.
     *
     * @param key The key.
     */
    public ErrorLocation(KeyInfo key) {
      this.url = key.getDefinitionLocation();
      this.node = null;
      this.imageHref = false;
      this.keyName = key.getKeyName();
    }

    /**
     * @param name An attribute name.
     * @return The element's value of the attribute, or <code>null</code>.
     */
    private String attribute(String name) {
      if (node instanceof AuthorElement) {
        AttrValue value = ((AuthorElement) node).getAttribute(name);
        return value != null ? value.getValue() : null;
      }
      return null;
    }

    @Override
    public String getId() {
      if (keyName != null) {
        return keyName;
      }
      return imageHref ? URLUtil.extractFileName(url) : attribute("id");
    }

    @Override
    public String getElementClass() {
      return attribute("class");
    }

    /**
     * @return The document of the element, or the resource of the image.
     */
    public URL getUrl() {
      return url;
    }

    /**
     * @return The element.
     */
    public AuthorNode getNode() {
      return node;
    }

    /**
     * @return <code>true</code> when the location is the resource an image references.
     */
    public boolean isImageHref() {
      return imageHref;
    }

    /**
     * Tells if a reference points to this location.
     *
     * @param target The referenced document, without anchor.
     * @param idPath The referenced ID path ("topicId/elementId" or "topicId"), may be <code>null</code>.
     * @return <code>true</code> if the reference points here.
     */
    boolean isReferencedBy(URL target, String idPath) {
      if (keyName != null) {
        // A key definition is referenced by the name of its key only.
        return false;
      }
      String here = URLUtil.removeAnchor(url).toString();
      if (!here.equals(target.toString())) {
        return false;
      }
      if (imageHref) {
        return true;
      }
      String id = getId();
      if (id == null || idPath == null) {
        return false;
      }
      return idPath.equals(id) || idPath.endsWith("/" + id);
    }
  }

  /**
   * Tells that no location can be made from a node.
   */
  public static class LocationException extends Exception {
    /**
     * Constructor.
     *
     * @param message The message for the user.
     */
    public LocationException(String message) {
      super(message);
    }
  }

  /**
   * Searches a map and the documents it references for references to locations.
   */
  public static class ReferenceChecker {
    /** Logger. */
    private static final Logger logger = LoggerFactory.getLogger(ReferenceChecker.class.getName());

    /** The attributes that reference other documents or elements. */
    private static final String[] REFERENCE_ATTRIBUTES = {"href", "conref", "keyref", "conkeyref"};

    /**
     * Reports, for each reference to one of the locations in the documents reached from a map, a
     * problem placed at the reference.
     *
     * @param startUrl The map.
     * @param reporter Receives the references found and the documents that cannot be read.
     * @param keys Resolves the keys of key references, may be <code>null</code>.
     * @param locations The searched locations.
     */
    public void check(URL startUrl, ReferenceErrorReporter reporter, KeyMapWrapper keys, ErrorLocation[] locations) {
      Map<String, DocumentPositionedInfo> loadErrors = new LinkedHashMap<>();
      Set<String> visited = new HashSet<>();
      Deque<URL> toVisit = new ArrayDeque<>();
      toVisit.add(URLUtil.removeAnchor(startUrl));
      // As with the map checker's sinks, a reporter that is enabled has been cancelled.
      while (!toVisit.isEmpty() && !reporter.isAborted() && !reporter.isEnabled()) {
        URL url = toVisit.poll();
        if (!visited.add(url.toString())) {
          continue;
        }
        reporter.beginCheck(url);
        try {
          scan(url, reporter, keys, locations, toVisit, loadErrors);
        } catch (IOException | SAXException | ParserConfigurationException e) {
          DocumentPositionedInfo error = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_WARN,
              "Cannot read " + url + ": " + e.getMessage(), url.toString());
          loadErrors.put(url.toString(), error);
          reporter.reportWarning(error);
        }
      }
    }

    /**
     * Scans a document: reports its references to the locations and queues the DITA documents it
     * references.
     */
    private static void scan(URL url, ReferenceErrorReporter reporter, KeyMapWrapper keys,
        ErrorLocation[] locations, Deque<URL> toVisit, Map<String, DocumentPositionedInfo> loadErrors)
        throws IOException, SAXException, ParserConfigurationException {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(false);
      factory.setValidating(false);
      try (InputStream in = url.openStream()) {
        InputSource source = new InputSource(in);
        source.setSystemId(url.toString());
        factory.newSAXParser().parse(source, new DefaultHandler() {
          private Locator locator;

          @Override
          public void setDocumentLocator(Locator locator) {
            this.locator = locator;
          }

          @Override
          public InputSource resolveEntity(String publicId, String systemId) {
            // The DTDs are not needed to find the references.
            return new InputSource(new StringReader(""));
          }

          @Override
          public void startElement(String uri, String localName, String qName, Attributes atts) {
            for (String name : REFERENCE_ATTRIBUTES) {
              String value = atts.getValue(name);
              if (value == null || value.isEmpty()) {
                continue;
              }
              if (name.endsWith("keyref")) {
                int slash = value.indexOf('/');
                String refKey = slash > 0 ? value.substring(0, slash) : value;
                for (ErrorLocation location : locations) {
                  if (refKey.equals(location.keyName)) {
                    reporter.reportReferenceError(createInfo(qName, name, value, url, locator), location, loadErrors);
                  }
                }
              }
              String[] target = resolve(url, name, value, keys);
              if (target == null) {
                continue;
              }
              URL targetUrl;
              try {
                targetUrl = URLUtil.removeAnchor(new URL(target[0]));
              } catch (MalformedURLException e) {
                continue;
              }
              for (ErrorLocation location : locations) {
                if (location.isReferencedBy(targetUrl, target[1])) {
                  reporter.reportReferenceError(createInfo(qName, name, value, url, locator), location, loadErrors);
                }
              }
              String scope = atts.getValue("scope");
              if (("href".equals(name) || "keyref".equals(name)) && !"external".equals(scope)
                  && !"peer".equals(scope) && DitaContentDetector.isDitaUrl(targetUrl.getPath())) {
                toVisit.add(targetUrl);
              }
            }
          }
        });
      }
    }

    /**
     * Creates the problem that shows a reference found.
     *
     * @param qName The name of the referencing element.
     * @param name The name of the reference attribute.
     * @param value The value of the reference attribute.
     * @param url The referencing document.
     * @param locator The location in the referencing document, may be <code>null</code>.
     * @return The problem.
     */
    private static DocumentPositionedInfo createInfo(String qName, String name, String value, URL url, Locator locator) {
      return new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_INFO, qName + " " + name + "=\"" + value + "\"",
          url.toString(), locator != null ? locator.getLineNumber() : 0,
          locator != null ? locator.getColumnNumber() : 0);
    }

    /**
     * Resolves a reference.
     *
     * @return The referenced document and ID path, or <code>null</code> when it cannot be resolved.
     */
    private static String[] resolve(URL base, String attribute, String value, KeyMapWrapper keys) {
      if (attribute.endsWith("keyref")) {
        String keyName = value;
        String idPath = null;
        int slash = value.indexOf('/');
        if (slash > 0) {
          keyName = value.substring(0, slash);
          idPath = value.substring(slash + 1);
        }
        KeyInfo key = keys != null ? keys.resolveKey(keyName) : null;
        if (key == null || key.getHrefLocation() == null) {
          return null;
        }
        String href = key.getHrefLocation().toString();
        int hash = href.indexOf('#');
        String keyIdPath = hash >= 0 ? href.substring(hash + 1) : null;
        if (idPath != null) {
          keyIdPath = keyIdPath != null ? keyIdPath + "/" + idPath : idPath;
        }
        return new String[] {hash >= 0 ? href.substring(0, hash) : href, keyIdPath};
      }
      try {
        URL target = new URL(base, value);
        String ref = target.getRef();
        return new String[] {URLUtil.removeAnchor(target).toString(), ref};
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
        return null;
      }
    }
  }
}
