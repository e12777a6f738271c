package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * A range of the document painted in a special way, with the data of whoever added it.
 */
public interface Highlight {
  /**
   * @return The data attached when the highlight was added, or <code>null</code>.
   */
  Object getAdditionalData();

  /**
   * @param key The key of a piece of data.
   * @return The data kept under the key, or <code>null</code>.
   */
  Object getAdditionalData(String key);

  /**
   * @return The last offset of the range.
   */
  int getEndOffset();

  /**
   * @return Paints the highlight.
   */
  HighlightPainter getPainter();

  /**
   * @return The first offset of the range.
   */
  int getStartOffset();
}
