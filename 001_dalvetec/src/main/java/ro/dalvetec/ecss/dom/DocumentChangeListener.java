package ro.dalvetec.ecss.dom;

import javax.swing.event.DocumentEvent;
import ro.dalvetec.ecss.css.CssStyleTree;

/**
 * The document change listener.
 */
public interface DocumentChangeListener {
  /**
   * Document replaced.
   */
  void documentReplaced(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument);

  /**
   * Model changed.
   */
  void modelChanged();

  /**
   * Nodes inserted.
   */
  void nodesInserted(AuthorEvent authorEvent);

  /**
   * Nodes deleted.
   */
  void nodesDeleted(AuthorEvent authorEvent);

  /**
   * Node changed.
   */
  void nodeChanged(AuthorNodeEvent authorNodeEvent);

  /**
   * Node changing.
   */
  void nodeChanging(AuthorNodeEvent authorNodeEvent);

  /**
   * Attribute changed.
   */
  void attributeChanged(AuthorAttributeEvent authorAttributeEvent);

  /**
   * Styles changed.
   */
  void stylesChanged(CssStyleTree oldStyleTree, CssStyleTree newStyleTree);

  /**
   * Layout updated.
   */
  void layoutUpdated(boolean fullLayoutWasRebuilt);

  /**
   * On auto layout changed.
   */
  void onAutoLayoutChanged(boolean newValue);

  /**
   * On style sheet changed.
   */
  void onStyleSheetChanged(CssStyleTree cssStyleRes, CssStyleTree cssStyleRes2);

  /**
   * On attribute changed.
   */
  void onAttributeChanged(AttributeChangeEvent eve);

  /**
   * On node moved.
   */
  void onNodeMoved(AuthorDocumentImpl oldDoc, AuthorDocumentImpl newNode);

  /**
   * On structure changed.
   */
  void onStructureChanged();

  /**
   * On node inserted.
   */
  void onNodeInserted(ElementNode2 eve);

  /**
   * On node removed.
   */
  void onNodeRemoved(ElementNode2 eve);

  /**
   * On text changed.
   */
  void onTextChanged(NodeStyleHolder node);

  /**
   * On node renamed.
   */
  void onNodeRenamed(ContainerNode node);

  /**
   * On attribute removed.
   */
  void onAttributeRemoved(AttributeChangeEvent eve);

  /**
   * After change.
   */
  void afterChange(DocumentEvent e);

  /**
   * Before change.
   */
  void beforeChange(DocumentEvent e);

  /**
   * Container changed.
   */
  void containerChanged(ContainerNode containerNode);

  /**
   * Changes flushed.
   */
  void changesFlushed();

  /**
   * Document changed.
   */
  void documentChanged(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument);

  /**
   * Element structure changed.
   */
  void elementStructureChanged(ElementNode2 elementInfo);

  /**
   * Before attribute change.
   */
  void beforeAttributeChange(AttributeChangeEvent attributeEvent);

  /**
   * Node style changed.
   */
  void nodeStyleChanged(NodeStyleHolder nodeStyle);

  /**
   * Element content changed.
   */
  void elementContentChanged(ElementNode2 elementInfo);

  /**
   * Styles refreshed.
   */
  void stylesRefreshed(boolean styleSheetChanged);

  /**
   * Style tree changed.
   */
  void styleTreeChanged(CssStyleTree oldTree, CssStyleTree newTree);
}
