package ro.dalvetec.ecss.dom;

/**
 * Listener to various content modification events.
 */
public interface NodeChangeListener extends DocumentChangeListener {
  
  /**
   * Default empty implementation.
   */
  default void attributeChanged(AttributeChangeEvent ev) {}
  
  /**
   * Default empty implementation.
   */
  default void beforeAttributeChange(AttributeChangeEvent ev) {}
  
  /**
   * Default empty implementation.
   */
  default void elementAdded(ElementNode2 element) {}
  
  /**
   * Default empty implementation.
   */
  default void elementRemoved(ElementNode2 element) {}
  
  /**
   * Default empty implementation.
   */
  default void documentReloaded() {}
  
  /**
   * Default empty implementation.
   */
  default void nodeAdded(ContainerNode node) {}

  /**
   * Default empty implementation.
   */
  default void nodeChanged(ContainerNode node) {}

  /**
   * Default empty implementation.
   */
  default void nodeStructureChanged(ContainerNode node) {}

  /**
   * Default empty implementation.
   */
  default void nodeRemoved(ContainerNode node) {}
}
