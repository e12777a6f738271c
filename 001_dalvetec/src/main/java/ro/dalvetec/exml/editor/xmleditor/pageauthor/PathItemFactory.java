package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.outline.PathItem;

/**
 * The path item factory.
 */
public interface PathItemFactory {

  /**
   * Creates a path item.
   */
  PathItem createPathItem(AuthorNode subtreeRoot, AuthorNode stopNode, boolean current);
}
