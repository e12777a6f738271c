package ro.dalvetec.ecss.component.ui.support;

import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.component.ui.view.selection.SelectionProvider;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The selection synchronizer.
 */
public class SelectionSynchronizer {
  /** The selection provider. */
  private SelectionProvider selectionProvider;

  /** The author component2. */
  private AuthorComponent2 authorComponent2;

  /**
   * Constructor.
   */
  public SelectionSynchronizer(SelectionProvider selectionProvider, AuthorComponent2 authorComponent2) {
    this.selectionProvider = selectionProvider;
    this.authorComponent2 = authorComponent2;
  }

  /**
   * Constructor.
   */
  public SelectionSynchronizer() {
  }

  /**
   * Update selection.
   */
  protected void updateSelection(ContainerNode[] nodes) {
  }
}
