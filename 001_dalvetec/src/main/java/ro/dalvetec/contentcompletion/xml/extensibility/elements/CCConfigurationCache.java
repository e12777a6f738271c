package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the content completion configurations read so far, by the location of their file, until
 * they are cleared.
 */
public class CCConfigurationCache {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CCConfigurationCache.class.getName());

  /**
   * The instance.
   */
  private static final CCConfigurationCache instance = new CCConfigurationCache();

  /**
   * The configurations by the location of their file.
   */
  private final Map<String, CCConfiguration> configurations = new HashMap<String, CCConfiguration>();

  /**
   * @return The instance.
   */
  public static CCConfigurationCache getInstance() {
    return instance;
  }

  /**
   * Gives the configuration of a file, reading it the first time.
   *
   * @param id The URL of the configuration file.
   * @return The configuration; an empty one, which configures nothing, if the file can't be read.
   */
  public synchronized CCConfiguration getConfiguration(String id) {
    CCConfiguration configuration = configurations.get(id);
    if (configuration == null) {
      configuration = new CCConfiguration();
      if (id != null) {
        try {
          URL url = new URL(id);
          SAXParserFactory factory = SAXParserFactory.newInstance();
          factory.setNamespaceAware(true);
          // No translations are known here: the keys resolve to their fallback text.
          factory.newSAXParser().parse(url.toString(),
              new CCFilterConfigHandler(configuration, url, Translator.fromProperties(new Properties())));
        } catch (Exception e) {
          logger.warn("Cannot read the content completion configuration " + id + ": " + e.getMessage(), e);
          configuration = new CCConfiguration();
        }
      }
      configurations.put(id, configuration);
    }
    return configuration;
  }

  /**
   * Forgets a configuration, so the next request reads its file again.
   *
   * @param key The URL of the configuration file.
   */
  public synchronized void clear(String key) {
    configurations.remove(key);
  }
}
