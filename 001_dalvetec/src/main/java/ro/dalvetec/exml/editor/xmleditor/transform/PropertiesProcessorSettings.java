package ro.dalvetec.exml.editor.xmleditor.transform;

import java.util.Properties;

/**
 * The properties processor settings.
 */
public class PropertiesProcessorSettings {

  /**
   * Creates the properties processor settings.
   */
  public PropertiesProcessorSettings(Properties p) {
  }
}
