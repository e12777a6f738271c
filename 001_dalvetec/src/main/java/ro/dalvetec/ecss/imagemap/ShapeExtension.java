package ro.dalvetec.ecss.imagemap;

import java.util.Map;

/**
 * The shape extension.
 */
public interface ShapeExtension {
  /**
   * Gets the data attributes.
   */
  Map<String,Object> getDataAttributes();
}
