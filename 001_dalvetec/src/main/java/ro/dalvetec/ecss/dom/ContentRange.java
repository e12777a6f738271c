package ro.dalvetec.ecss.dom;

/**
 * Interval of document content based on offsets.
 */
public interface ContentRange {

  /**
   * @return <code>true</code> if the range is empty.
   */
  boolean isEmpty();
  
  /**
   * @return <code>true</code> if the range is valid.
   */
  boolean isValid();
  
  /**
   * @return The range start offset in the document content.
   */
  int getStart();
  
  /**
   * @return The range end offset in the document content.
   */
  int getEnd();
  /**
   * @return <code>true</code> if the content of the range may be edited.
   */
  boolean isEditable();

  /**
   * @return <code>true</code> if the range is inside an element, not directly in the document.
   */
  boolean isInElement();
}
