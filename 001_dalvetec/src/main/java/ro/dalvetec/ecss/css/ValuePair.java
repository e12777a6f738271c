package ro.dalvetec.ecss.css;

/**
 * The value pair.
 */
public interface ValuePair {
  /**
   * Gets the first.
   */
  Object getFirst();

  /**
   * Gets the second.
   */
  Object getSecond();
}
