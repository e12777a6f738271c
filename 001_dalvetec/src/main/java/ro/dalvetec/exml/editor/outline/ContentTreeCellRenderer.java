package ro.dalvetec.exml.editor.outline;

import javax.swing.tree.TreeCellRenderer;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;

/**
 * Renderer for the nodes in the content tree
 */
public interface ContentTreeCellRenderer extends TreeCellRenderer {
  
  /**
   * This setter and setDocument give the renderer the node model and the document the tree is
   * drawn from.
   */
  public void setNodeModel(ComponentRegistry nodeModel);
  
  public void setDocument(SyntaxDocumentBase document);

  /**
   * Gives the renderer the problems of the items of the tree, see
   * {@link #setNodeModel(ComponentRegistry)}.
   *
   * @param outlineSettings The problems of the items.
   */
  default void setOutlineSettings(ComponentRegistry outlineSettings) {
    setNodeModel(outlineSettings);
  }

}
