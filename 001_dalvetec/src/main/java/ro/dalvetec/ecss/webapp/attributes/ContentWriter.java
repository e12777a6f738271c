package ro.dalvetec.ecss.webapp.attributes;

import java.io.IOException;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;

/**
 * The content writer.
 */
public class ContentWriter {
  /**
   * Write content.
   */
  public void writeContent(HtmlWriter hw) throws IOException {
  }

  /**
   * Tells if placeholder.
   */
  public boolean isPlaceholder() {
    return false;
  }

  /**
   * Render.
   */
  public Object render(HtmlWriter htmlWriter) {
    return null;
  }
}
