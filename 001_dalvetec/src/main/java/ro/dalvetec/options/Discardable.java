package ro.dalvetec.options;

/**
 * Interface for objects that can be discarded.
 */
public interface Discardable {

  /**
   * Discard.
   */
  void discard();

}
