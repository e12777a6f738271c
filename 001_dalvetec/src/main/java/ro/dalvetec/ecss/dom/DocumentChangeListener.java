package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.css.CssStyleTree;

/**
 * The document change listener.
 */
public interface DocumentChangeListener {
  /**
   * Attribute changed.
   */
  void attributeChanged(AttributeChangeEvent attributeEvent);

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
   * Container changed.
   */
  void containerChanged(ContainerNode parent);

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
