package ro.dalvetec.contentcompletion;

/**
 * A completion item filter. 
 *
 */
public interface ItemFilter {

  /**
   * Checks if a completion item meets specific criteria.
   * 
   * @param type The type of the item.
   * @return <code>true</code> if accepted.
   */
  boolean accepts(int type);

}
