package ro.dalvetec.ecss.component.editor;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Where a navigation through the editable places of a document goes.
 */
public class NavigationTarget {
  /** The node the navigation goes to. */
  public final AuthorNode node;

  /**
   * Constructor.
   *
   * @param node The node the navigation goes to.
   */
  public NavigationTarget(AuthorNode node) {
    this.node = node;
  }
}
