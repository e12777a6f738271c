package ro.dalvetec.ecss.component.editor;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A node whose content is edited in place, through a form control its styles put in the view.
 */
public class InPlaceEditTarget {
  /** The node edited in place. */
  public final AuthorNode node;

  /** <code>true</code> if its styles let it be edited. */
  private final boolean editable;

  /**
   * Constructor.
   *
   * @param node The node edited in place.
   * @param editable <code>true</code> if its styles let it be edited.
   */
  public InPlaceEditTarget(AuthorNode node, boolean editable) {
    this.node = node;
    this.editable = editable;
  }

  /**
   * @return <code>true</code> if the node may be edited in place.
   */
  public boolean isEditable() {
    return editable;
  }
}
