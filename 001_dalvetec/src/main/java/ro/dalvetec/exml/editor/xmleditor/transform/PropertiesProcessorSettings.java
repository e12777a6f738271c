package ro.dalvetec.exml.editor.xmleditor.transform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Processor settings kept in properties, as scenarios exported to a properties file have them: a
 * list of values under a name is kept as <code>name.0</code>, <code>name.1</code> and so on.
 */
public class PropertiesProcessorSettings implements ProcessorSettings {

  /**
   * The properties.
   */
  private final Properties properties;

  /**
   * Constructor.
   *
   * @param properties The properties the settings are read from and written to.
   */
  public PropertiesProcessorSettings(Properties properties) {
    this.properties = properties;
  }

  /**
   * @see ProcessorSettings#getSetting(String)
   */
  @Override
  public String getSetting(String name) {
    return properties.getProperty(name);
  }

  /**
   * @see ProcessorSettings#setSetting(String, String)
   */
  @Override
  public void setSetting(String name, String value) {
    if (value == null) {
      properties.remove(name);
    } else {
      properties.setProperty(name, value);
    }
  }

  /**
   * @see ProcessorSettings#getSettings(String)
   */
  @Override
  public String[] getSettings(String name) {
    List<String> values = new ArrayList<>();
    for (int i = 0; properties.getProperty(name + "." + i) != null; i++) {
      values.add(properties.getProperty(name + "." + i));
    }
    if (values.isEmpty()) {
      String single = properties.getProperty(name);
      return single != null ? new String[] {single} : null;
    }
    return values.toArray(new String[0]);
  }

  /**
   * @see ProcessorSettings#mergeValues(String, String[])
   */
  @Override
  public String[] mergeValues(String name, String[] newValues) {
    // The new values come first, then the earlier ones that are not among them.
    Set<String> merged = new LinkedHashSet<>();
    if (newValues != null) {
      merged.addAll(Arrays.asList(newValues));
    }
    String[] old = getSettings(name);
    if (old != null) {
      merged.addAll(Arrays.asList(old));
    }
    return merged.toArray(new String[0]);
  }

  /**
   * @see ProcessorSettings#setValues(String, String[])
   */
  @Override
  public void setValues(String name, String[] values) {
    removeSetting(name);
    if (values != null) {
      for (int i = 0; i < values.length; i++) {
        properties.setProperty(name + "." + i, values[i] != null ? values[i] : "");
      }
    }
  }

  /**
   * @see ProcessorSettings#removeSetting(String)
   */
  @Override
  public void removeSetting(String name) {
    properties.remove(name);
    for (int i = 0; properties.remove(name + "." + i) != null; i++) {
      // Removes the values of the list one by one.
    }
  }
}
