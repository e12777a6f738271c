package ro.dalvetec.ecss.dita.keys.loader;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

import ro.dalvetec.ecss.dita.mapeditor.model.MapModel;

/**
 * Loads a DITA map for the command-line completeness check: its document and its location.
 */
public class MapModelLoader {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(MapModelLoader.class.getName());

  /**
   * Utility class.
   */
  private MapModelLoader() {
  }

  /**
   * @param mapUrl The location of the map.
   * @return The map's model, <code>null</code> when the map cannot be read.
   */
  public static MapModel load(URL mapUrl) {
    Document document = parse(mapUrl);
    return document != null ? new LoadedMap(mapUrl, document) : null;
  }

  /**
   * @param url The location of a map.
   * @return Its document, without its DTD, <code>null</code> when it cannot be read.
   */
  static Document parse(URL url) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      return builder.parse(url.toExternalForm());
    } catch (Exception e) {
      logger.warn("Cannot load the map " + url + ": " + e.getMessage());
      return null;
    }
  }

  /**
   * A map as the loader read it.
   */
  static final class LoadedMap implements MapModel {

    /** The location of the map. */
    final URL url;

    /** The document of the map. */
    final Document document;

    /**
     * @param url The location of the map.
     * @param document The document of the map.
     */
    LoadedMap(URL url, Document document) {
      this.url = url;
      this.document = document;
    }
  }
}
