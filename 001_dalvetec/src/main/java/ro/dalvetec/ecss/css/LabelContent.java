package ro.dalvetec.ecss.css;

import java.util.Map;

/**
 * The label content.
 */
public interface LabelContent {
  /**
   * Gets the properties.
   */
  Map<String, Object> getProperties();
}
