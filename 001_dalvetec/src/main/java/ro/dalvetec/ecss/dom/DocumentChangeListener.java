package ro.dalvetec.ecss.dom;

import javax.swing.event.DocumentEvent;
import ro.dalvetec.ecss.css.CssStyleTree;

/**
 * Notifications of the changes of an author document. Each has an empty default, so a listener
 * overrides only those it follows.
 */
public interface DocumentChangeListener {
  /**
   * Document replaced.
   */
  default void documentReplaced(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument) {
  }

  /**
   * Model changed.
   */
  default void modelChanged() {
  }

  /**
   * Nodes inserted.
   */
  default void nodesInserted(AuthorEvent authorEvent) {
  }

  /**
   * Nodes deleted.
   */
  default void nodesDeleted(AuthorEvent authorEvent) {
  }

  /**
   * Node changed.
   */
  default void nodeChanged(AuthorNodeEvent authorNodeEvent) {
  }

  /**
   * Node changing.
   */
  default void nodeChanging(AuthorNodeEvent authorNodeEvent) {
  }

  /**
   * Attribute changed.
   */
  default void attributeChanged(AuthorAttributeEvent authorAttributeEvent) {
  }

  /**
   * Styles changed.
   */
  default void stylesChanged(CssStyleTree oldStyleTree, CssStyleTree newStyleTree) {
  }

  /**
   * Layout updated.
   */
  default void layoutUpdated(boolean fullLayoutWasRebuilt) {
  }

  /**
   * On auto layout changed.
   */
  default void onAutoLayoutChanged(boolean newValue) {
  }

  /**
   * On style sheet changed.
   */
  default void onStyleSheetChanged(CssStyleTree cssStyleRes, CssStyleTree cssStyleRes2) {
  }

  /**
   * On attribute changed.
   */
  default void onAttributeChanged(AttributeChangeEvent eve) {
  }

  /**
   * An attribute changed.
   */
  default void attributeChanged(AttributeChangeEvent attributeEvent) {
  }

  /**
   * On node moved.
   */
  default void onNodeMoved(AuthorDocumentImpl oldDoc, AuthorDocumentImpl newNode) {
  }

  /**
   * On structure changed.
   */
  default void onStructureChanged() {
  }

  /**
   * On node inserted.
   */
  default void onNodeInserted(ElementNode2 eve) {
  }

  /**
   * On node removed.
   */
  default void onNodeRemoved(ElementNode2 eve) {
  }

  /**
   * On text changed.
   */
  default void onTextChanged(NodeStyleHolder node) {
  }

  /**
   * On node renamed.
   */
  default void onNodeRenamed(ContainerNode node) {
  }

  /**
   * On attribute removed.
   */
  default void onAttributeRemoved(AttributeChangeEvent eve) {
  }

  /**
   * After change.
   */
  default void afterChange(DocumentEvent e) {
  }

  /**
   * Before change.
   */
  default void beforeChange(DocumentEvent e) {
  }

  /**
   * Container changed.
   */
  default void containerChanged(ContainerNode containerNode) {
  }

  /**
   * Changes flushed.
   */
  default void changesFlushed() {
  }

  /**
   * Document changed.
   */
  default void documentChanged(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument) {
  }

  /**
   * Element structure changed.
   */
  default void elementStructureChanged(ElementNode2 elementInfo) {
  }

  /**
   * Before attribute change.
   */
  default void beforeAttributeChange(AttributeChangeEvent attributeEvent) {
  }

  /**
   * Node style changed.
   */
  default void nodeStyleChanged(NodeStyleHolder nodeStyle) {
  }

  /**
   * Element content changed.
   */
  default void elementContentChanged(ElementNode2 elementInfo) {
  }

  /**
   * Styles refreshed.
   */
  default void stylesRefreshed(boolean styleSheetChanged) {
  }

  /**
   * Style tree changed.
   */
  default void styleTreeChanged(CssStyleTree oldTree, CssStyleTree newTree) {
  }
}
