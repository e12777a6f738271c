package ro.dalvetec.ecss.webapp.attributes;

import java.io.IOException;

import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;

/**
 * Static content that writes its own HTML: placeholders of empty nodes and folding toggles. Its
 * type is {@link #NODE_CONTENT}, which the pseudo content formatter hands back to the writer.
 */
public abstract class ContentWriter implements StaticContent {
  /**
   * The type of the content written by a content writer.
   */
  public static final int NODE_CONTENT = -1;

  /**
   * Writes the content.
   *
   * @param hw The HTML writer.
   * @throws IOException When writing fails.
   */
  public abstract void writeContent(HtmlWriter hw) throws IOException;

  /**
   * @return <code>true</code> when the content is the placeholder of an empty node, which the
   * markers surround.
   */
  public abstract boolean isPlaceholder();

  @Override
  public int getType() {
    return NODE_CONTENT;
  }
}
