package ro.dalvetec.xsd.ui.diagram;

import java.util.List;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The expansion, the selection and the scroll position of a schema diagram, kept as index paths of
 * views from the root view, so that they can be restored after the diagram is reloaded.
 */
public class IndexPathModelState {
  /** The index paths of the expanded views. */
  private final List<int[]> expandedPathIndices;
  /** The index paths of the selected views. */
  private final List<int[]> selectedPathIndices;
  /** The index path of the lead selected view, or <code>null</code>. */
  private final int[] currentSelectedPathIndices;
  /** The visible part of the viewport. */
  private final Rectangle viewportBounds;

  /**
   * Constructor.
   *
   * @param expandedPathIndices The index paths of the expanded views.
   * @param selectedPathIndices The index paths of the selected views.
   * @param currentSelectedPathIndices The index path of the lead selected view, or <code>null</code>.
   * @param viewportBounds The visible part of the viewport.
   */
  public IndexPathModelState(List<int[]> expandedPathIndices, List<int[]> selectedPathIndices,
      int[] currentSelectedPathIndices, Rectangle viewportBounds) {
    this.expandedPathIndices = expandedPathIndices;
    this.selectedPathIndices = selectedPathIndices;
    this.currentSelectedPathIndices = currentSelectedPathIndices;
    this.viewportBounds = viewportBounds;
  }

  /**
   * @return The index paths of the expanded views.
   */
  public List<int[]> getExpandedPathIndices() {
    return expandedPathIndices;
  }

  /**
   * @return The index paths of the selected views.
   */
  public List<int[]> getSelectedPathIndices() {
    return selectedPathIndices;
  }

  /**
   * @return The index path of the lead selected view, or <code>null</code>.
   */
  public int[] getCurrentSelectedPathIndices() {
    return currentSelectedPathIndices;
  }

  /**
   * @return The visible part of the viewport.
   */
  public Rectangle getViewportBounds() {
    return viewportBounds;
  }
}
