package ro.dalvetec.exml.workspace.api.standalone.ditamap;

import java.util.HashMap;
import java.util.Map;

/**
 * Identifies a topic reference of a DITA map by its properties (resolved location, href, ID path,
 * key scopes, base URL); two references with the same properties are the same.
 */
public class TopicRefInfo {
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

  @Override
  public boolean equals(Object obj) {
    return obj instanceof TopicRefInfo && properties.equals(((TopicRefInfo) obj).properties);
  }

  @Override
  public int hashCode() {
    return properties.hashCode();
  }

  @Override
  public String toString() {
    return properties.toString();
  }
}
