package ro.dalvetec.ecss.extensions.api.webapp.imagemap;

import java.util.List;
import java.util.Optional;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The webapp image map support.
 */
public interface WebappImageMapSupport {
  /**
   * Gets the areas.
   */
  List<WebappAreaView> getAreas(int index);

  /**
   * Gets the image size.
   */
  Optional<Rectangle> getImageSize(int index);
}
