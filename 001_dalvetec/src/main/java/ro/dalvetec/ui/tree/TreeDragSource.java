package ro.dalvetec.ui.tree;

/**
 * A tree whose nodes are dragged: it tells what the drag is about.
 */
public interface TreeDragSource {

  /**
   * @return The context of the drag (as the document or the schema the nodes come from), may be
   *         null.
   */
  Object getDragContext();

  /**
   * @return The flags of the drag (as the tree defines them).
   */
  int getDragFlags();
}
