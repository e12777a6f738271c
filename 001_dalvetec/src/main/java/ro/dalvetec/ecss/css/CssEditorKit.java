package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * What computes the styles of a document's nodes from its style sheets.
 */
public interface CssEditorKit {
  /**
   * Computes again the styles of a node and of its descendants.
   *
   * @param node The node.
   */
  void refreshStyles(AuthorParentNode node);

  /**
   * @param stylesFilter Changes the computed styles of each node, <code>null</code> for none.
   */
  void setStylesFilter(StylesFilter stylesFilter);
}
