package ro.dalvetec.exml.modules.dita.project;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Tells the master files (DITA-OT project files, whose root is in the DITA-OT project namespace)
 * apart from the DITA maps among the context URLs.
 */
public class MasterFileUtil {
  /** The namespace of the DITA-OT project files. */
  private static final String PROJECT_NAMESPACE = "https://www.dita-ot.org/project";
  /** What was found for each URL already read. */
  private static final Map<String, Boolean> MASTER_FILES = new ConcurrentHashMap<>();

  /**
   * Is master file.
   * @param url1 A context URL.
   * @return <code>true</code> if the resource is a DITA-OT project file.
   */
  public static boolean isMasterFile(URL url1) {
    if (url1 == null) {
      return false;
    }
    return MASTER_FILES.computeIfAbsent(url1.toExternalForm(), key -> readIsProject(url1));
  }

  /**
   * @param url The resource.
   * @return <code>true</code> if its root element is in the DITA-OT project namespace;
   * <code>false</code> if it is not or cannot be read.
   */
  private static boolean readIsProject(URL url) {
    XMLInputFactory factory = XMLInputFactory.newFactory();
    factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    try (InputStream in = url.openStream()) {
      XMLStreamReader reader = factory.createXMLStreamReader(in);
      try {
        while (reader.hasNext()) {
          if (reader.next() == XMLStreamConstants.START_ELEMENT) {
            return PROJECT_NAMESPACE.equals(reader.getNamespaceURI());
          }
        }
      } finally {
        reader.close();
      }
    } catch (Exception e) {
      // Not readable or not XML: not a project file.
    }
    return false;
  }

  /**
   * Get display name.
   * @param url1 A master file URL.
   * @return Its file name, or the whole URL when it has none.
   */
  public static String getDisplayName(URL url1) {
    String name = URLUtil.extractFileName(url1);
    return name != null && !name.isEmpty() ? name : url1.toExternalForm();
  }

  /**
   * Get key definition url.
   * @param keyDef A topic reference of a master file.
   * @return The URL of the map that defines its keys (its input), <code>null</code> if not set.
   */
  public static URL getKeyDefinitionUrl(MasterFileTopic keyDef) {
    return keyDef.getUrl();
  }
}
