package ro.dalvetec.document;

/**
 * Interface for providing an array of integers containing offsets.
 * 
 */
public interface OffsetsProvider {

  /**
   * Calculates and returns an array of offsets depending on the specified document. Receives as parameter the
   * requesting syntax document.
   * 
   * @param document The requesting syntax document.
   * @return An array of offsets depending on the specified document.
   */
  public int[] getOffsets(SyntaxDocumentBase document);

}
