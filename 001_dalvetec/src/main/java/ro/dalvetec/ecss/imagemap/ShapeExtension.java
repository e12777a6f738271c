package ro.dalvetec.ecss.imagemap;

/**
 * The shape extension.
 */
public interface ShapeExtension {
  /**
   * Gets the data attributes.
   */
  Object getDataAttributes();
}
