package ro.dalvetec.contentcompletion.external.ant.doc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

/**
 * A repository for deserialised element documentation files,
 * loaded from the resources listed in the tasks properties file.
 */
public class DocElementRepository {
  /**
   * Logger for logging.
   */
  private static final Logger logger = Logger.getLogger(DocElementRepository.class.getName());

  /**
   * Properties file where we can find all the tasks descriptor files.
   */
  private static final String TASKS_PROPERTIES = "/tasks.properties";

  /**
   * Singleton instance.
   */
  private static DocElementRepository instance = null;
  
  /**
   * Returns the (singleton) repository instance.
   * @return The one and only instance it is this repository.
   */
  public static DocElementRepository getInstance() {
    // Lazy creation is not synchronized, so concurrent first calls may each build their own
    // instance.
    if (instance == null) {
      instance = new DocElementRepository();
    }
    return instance;
  }

  /**
   * Tasks documentation cache: name/element
   */
  private Map<String, DocElement> docElements = null;
  
  /**
   * Create the DocElement for tag passed as parameter
   * @param u The URL of the element descriptor file.
   * @return The deserialized element, or null if it could not be read.
   */
  protected DocElement createDocElement(URL u) {
    DocElement elem = null;
    JAXBContext jc;
    try {
      jc = JAXBContext.newInstance(DocElement.class);
      Unmarshaller unmarshaller = jc.createUnmarshaller();
      // The JAXB context is created again on every call, once for each descriptor file.
      elem = (DocElement)unmarshaller.unmarshal(u);
    } catch (JAXBException e) {
      // A bad descriptor is only printed, and the caller then skips it.
      e.printStackTrace();
    }
    return elem;
  }
  
  /**
   * Loads all docs.
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_DEFAULT_ENCODING")
  private void loadElementsDocumentation() {
    
    // The path begins with "/", so it is resolved from the classpath root rather than from this
    // package.
    URL propUrl = getResource(TASKS_PROPERTIES);
    if (propUrl != null) {
      Properties props = new Properties();
      try {
        InputStream is = propUrl.openStream();
        if (is != null) {
          // Reads with the platform default charset, which the findbugs suppression acknowledges.
          Reader reader = new InputStreamReader(is);
          try {
            props.load(reader);
          } finally {
            reader.close();
          }
        }
      } catch (IOException e) {
        // A read failure is logged only in debug mode; the empty properties still create an empty
        // cache.
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
      }
  
      // The cache is created only when the properties file exists; otherwise it stays null.
      docElements = new HashMap<String, DocElement>();

      // iterate through all files whose names are loaded into properties.
      Set<Map.Entry<Object, Object>> entrySet = props.entrySet();
      for (Iterator<Map.Entry<Object, Object>> iterator = entrySet.iterator(); iterator.hasNext();) {
        Map.Entry<Object, Object> entry = iterator.next();
        // Keys are ignored; each value is a resource path, and the element's own name becomes its
        // cache key.
        String path = (String) entry.getValue();
        URL u = getResource(path);
        if (u != null) {
          DocElement docElem = createDocElement(u);
          // put the elements in the internal cache
          if (docElem != null) {
            // Two descriptors with the same name overwrite each other, so the last one read wins.
            docElements.put(docElem.getName(), docElem);
          }
        }
      }
    }
  }

  /**
   * Gets a resource relative to this class.
   * 
   * @param path Path to resource.
   * @return Resource as URL.
   */
  private static URL getResource(String path) {
    return DocElementRepository.class.getResource(path);
  }

  /**
   * Fetches (and if necessary loads) the documentation for the specified element.
   * 
   * @param elementName Name of the desired element.
   * @return First docElement identified by the provided elementName.
   */
  public DocElement getDocumentation(String elementName) {
    if (docElements == null) {
      // Loading happens only once, on the first lookup. If the properties resource is missing,
      // docElements stays null and the next line throws.
      loadElementsDocumentation();
    }
    // The lookup is case-sensitive, unlike the child and attribute searches in DocElement.
    return docElements.get(elementName);
  }
}
