package ro.dalvetec.ecss.dom.content;

import ro.dalvetec.ecss.dom.text.ContentCharIterator;
import ro.dalvetec.ecss.extensions.api.Content;

/**
 * A forward iterator over a content, from an offset to its end.
 */
public class ContentIterator extends ContentCharIterator {

  /**
   * Constructor.
   *
   * @param content The content.
   * @param offset The offset of the first character returned.
   */
  public ContentIterator(Content content, int offset) {
    super(content, offset);
  }
}
