package ro.dalvetec.ecss.imagemap;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.ecss.author.AuthorAccess;

/**
 * Reads the image maps of the documents of the supported frameworks.
 */
public class ImageMapFactory {
  /**
   * The instance.
   */
  private static final ImageMapFactory INSTANCE = new ImageMapFactory();

  /**
   * Binds the DITA image map, created when first needed.
   */
  private JAXBContext ditaContext;

  /**
   * @return The instance.
   */
  public static ImageMapFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Reads the image map of a framework from the serialized content around it.
   *
   * @param framework One of {@link SupportedFrameworks}.
   * @param authorAccess The access to the edited document.
   * @param defaultFontSize The font size of the content, may be <code>null</code>.
   * @param executionUrl The location of the document; the links of the areas are resolved
   * against it. May be <code>null</code>.
   * @param namespacePrefixes The prefixes of the namespaces in scope, by namespace; the serialized
   * content may use them without declaring them.
   * @param rawContexts The serialized content; the first <code>imagemap</code> element found in
   * them is read.
   * @return The image map.
   * @throws JAXBException When no image map is found or it cannot be read.
   * @throws MalformedURLException When the link of an area cannot be resolved.
   */
  public ImageMapModel getImageMap(int framework, AuthorAccess authorAccess,
      String defaultFontSize, URL executionUrl, Map<String, String> namespacePrefixes,
      String[] rawContexts) throws JAXBException, MalformedURLException {
    if (framework != SupportedFrameworks.DITA) {
      throw new IllegalArgumentException("Unsupported framework: " + framework);
    }
    for (String raw : rawContexts) {
      Element imageMap = findImageMap(raw, namespacePrefixes);
      if (imageMap != null) {
        DitaImageMap map = getDitaContext().createUnmarshaller()
            .unmarshal(imageMap, DitaImageMap.class).getValue();
        List<ImageMapAreaFactory> areas = new ArrayList<>();
        for (DitaImageMap.Area area : map.areas) {
          String href = area.xref != null ? area.xref.href : null;
          if (href != null && executionUrl != null) {
            href = new URL(executionUrl, href).toExternalForm();
          }
          areas.add(new ImageMapAreaFactory(areas.size(), area.shape, area.coords, href));
        }
        List<ImageMapAreaFactory> result = Collections.unmodifiableList(areas);
        return () -> result;
      }
    }
    throw new UnmarshalException("No image map in the given content");
  }

  /**
   * @return The JAXB context of the DITA image map.
   * @throws JAXBException When it cannot be created.
   */
  private synchronized JAXBContext getDitaContext() throws JAXBException {
    if (ditaContext == null) {
      ditaContext = JAXBContext.newInstance(DitaImageMap.class);
    }
    return ditaContext;
  }

  /**
   * Parses serialized content inside an element that declares the namespaces in scope.
   *
   * @param raw The serialized content.
   * @param namespacePrefixes The prefixes by namespace, may be <code>null</code>.
   * @return The first <code>imagemap</code> element, <code>null</code> if there is none.
   * @throws UnmarshalException When the content is not well-formed.
   */
  private static Element findImageMap(String raw, Map<String, String> namespacePrefixes)
      throws UnmarshalException {
    StringBuilder wrapped = new StringBuilder("<wrapper");
    if (namespacePrefixes != null) {
      for (Map.Entry<String, String> ns : namespacePrefixes.entrySet()) {
        String uri = ns.getKey();
        String prefix = ns.getValue();
        if (uri != null && !uri.isEmpty() && !XMLConstants.XML_NS_URI.equals(uri)) {
          wrapped.append(" xmlns").append(prefix != null && !prefix.isEmpty() ? ":" + prefix : "")
              .append("=\"")
              .append(uri.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
              .append('"');
        }
      }
    }
    wrapped.append('>').append(raw).append("</wrapper>");
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      NodeList maps = factory.newDocumentBuilder()
          .parse(new InputSource(new StringReader(wrapped.toString())))
          .getElementsByTagNameNS("*", "imagemap");
      return maps.getLength() > 0 ? (Element) maps.item(0) : null;
    } catch (SAXException | IOException | ParserConfigurationException e) {
      throw new UnmarshalException(e);
    }
  }
}
