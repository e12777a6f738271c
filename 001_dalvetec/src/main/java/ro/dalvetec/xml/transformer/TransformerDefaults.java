package ro.dalvetec.xml.transformer;

import java.util.Map;

import ro.dalvetec.exml.OxygenSystemProperties;

/**
 * Default properties handed to transformer child processes as environment variables: the editor's
 * home, its plugins folder and whether it runs as an Eclipse plugin, read by the child to set up
 * the same locations.
 */
public class TransformerDefaults {

  /**
   * The system properties of this process passed on to the child process.
   */
  private static final String[] PASSED_PROPERTIES = new String[] {
      OxygenSystemProperties.COM_VALTEVIK_EDITOR_HOME_URL,
      OxygenSystemProperties.COM_VALTEVIK_EDITOR_PLUGINS_DIR,
      OxygenSystemProperties.COM_VALTEVIK_IS_ECLIPSE_PLUGIN
  };

  /**
   * Private constructor.
   */
  private TransformerDefaults() {
  }

  /**
   * Adds each passed system property that is set in this process and not already in the map.
   *
   * @param properties The environment variables of the child process, by name.
   */
  public static void addDefaultProperties(Map<String, String> properties) {
    for (String name : PASSED_PROPERTIES) {
      String value = System.getProperty(name);
      if (value != null && !properties.containsKey(name)) {
        properties.put(name, value);
      }
    }
  }

  /**
   * Adds the default properties to a raw environment map.
   *
   * @param environment The environment variables of the child process, by name.
   */
  @SuppressWarnings("unchecked")
  public static void addEnvironmentDefaults(Map environment) {
    addDefaultProperties(environment);
  }
}
