package ro.dalvetec.ecss.webapp.attributes.highlight;

import java.io.IOException;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;

/**
 * The marker.
 */
public interface Marker {
  /**
   * Start offset.
   */
  int startOffset();

  /**
   * End offset.
   */
  int endOffset();

  /**
   * Tells if empty.
   */
  boolean isEmpty();

  /**
   * Render.
   */
  void render(HtmlWriter writer, String... parentClasses) throws IOException;

  /**
   * Render close.
   */
  void renderClose(HtmlWriter writer) throws IOException;
}
