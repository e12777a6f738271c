package ro.dalvetec.ecss.extensions.api.content;

/**
 * Processes a range of the document content, for
 * {@link ro.dalvetec.ecss.extensions.api.AuthorDocumentController#processContentRange(int, int, RangeProcessor)}.
 */
public interface RangeProcessor {
  /**
   * Processes the content between the offsets.
   *
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * @return <code>true</code> if all the content was processed.
   */
  boolean process(int startOffset, int endOffset);
}
