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

  /**
   * A pseudo class of an element changed; the event names the pseudo class. Empty by default.
   */
  default void pseudoClassChanged(AttributeChangeEvent ev) {}

  /**
   * Content is about to be inserted. Empty by default.
   */
  default void beforeContentInsert(ElementNode2 change) {}

  /**
   * Content was inserted. Empty by default.
   */
  default void contentInserted(ElementNode2 change) {}

  /**
   * Content is about to be deleted. Empty by default.
   */
  default void beforeContentDelete(ElementNode2 change) {}

  /**
   * Content was deleted. Empty by default.
   */
  default void contentDeleted(ElementNode2 change) {}

  /**
   * The document type declaration changed. Empty by default.
   */
  default void doctypeChanged() {}

  /**
   * A node was renamed. Empty by default.
   */
  default void nodeRenamed(ContainerNode node) {}

  /**
   * The children of a node changed. Empty by default.
   */
  default void structureChanged(NodeStyleHolder node) {}

  /**
   * The style sheet of the document was replaced. Empty by default.
   */
  default void styleSheetChanged(ro.dalvetec.ecss.css.CssStyleTree oldStyleSheet,
      ro.dalvetec.ecss.css.CssStyleTree newStyleSheet) {}

  /**
   * An edit ended. Empty by default.
   *
   * @param undoableEditHappened <code>true</code> when the edit was recorded for undo.
   */
  default void editFinished(boolean undoableEditHappened) {}
}
