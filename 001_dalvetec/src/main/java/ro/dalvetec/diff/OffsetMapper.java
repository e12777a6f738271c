package ro.dalvetec.diff;

/**
 * Maps the absolute offsets of a compared view to the offsets of its document.
 */
public interface OffsetMapper {

  /**
   * @param offset An absolute offset in the compared view.
   * @return The matching offset in the document.
   */
  int mapOffset(int offset);
}
