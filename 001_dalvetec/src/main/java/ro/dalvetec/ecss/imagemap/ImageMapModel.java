package ro.dalvetec.ecss.imagemap;

import java.util.List;

/**
 * An image map read from a document: the areas over its image, in document order.
 */
public interface ImageMapModel {
  /**
   * @return The areas, in document order.
   */
  List<ImageMapAreaFactory> getAreas();
}
