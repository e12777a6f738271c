package ro.dalvetec.ecss.component;

import java.util.Arrays;

/**
 * Content dropped or pasted into the author page that is not the page's own copied content: its
 * plain text and, when it was asked for, its XHTML form.
 */
public class AuthorTransferredObject {
  /** The transferred content as plain text. */
  private final String text;

  /** The transferred content as XHTML, or <code>null</code> when it was not read. */
  private final String xhtml;

  /** The parts of the content that only the author format carries, in the order given. */
  private final Object[] authorParts;

  /**
   * Constructor.
   *
   * @param text The transferred content as plain text.
   * @param xhtml The transferred content as XHTML, or <code>null</code>.
   * @param authorParts The parts that only the author format carries; <code>null</code> each
   * for content that comes as text.
   */
  public AuthorTransferredObject(String text, String xhtml, Object... authorParts) {
    this.text = text;
    this.xhtml = xhtml;
    this.authorParts = authorParts == null ? new Object[0] : Arrays.copyOf(authorParts, authorParts.length);
  }
}
