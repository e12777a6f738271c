package ro.dalvetec.exml.serialize.state;

/**
 * The element states.
 */
public interface ElementStates {
  /**
   * Use content completion context.
   * @return The use content completion context.
   */
  boolean useContentCompletionContext();

  /**
   * Get.
   * @param elementKey The element key.
   * @return The get.
   */
  ElementState get(ElementKey elementKey);
}
