package ro.dalvetec.exml.workspace.api.standalone.ditamap;

import java.util.HashMap;
import java.util.Map;

/**
 * What is known of the target of a topic reference, by property name.
 */
public class TopicRefTargetInfo {
  /** The properties, by name. */
  private final Map<String, Object> properties = new HashMap<>();

  /**
   * @param name The name of a property.
   * @param value Its value, may be <code>null</code>.
   */
  public void setProperty(String name, Object value) {
    properties.put(name, value);
  }

  /**
   * @param name The name of a property.
   * @return Its value, or <code>null</code>.
   */
  public Object getProperty(String name) {
    return properties.get(name);
  }
}
