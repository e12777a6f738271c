package ro.dalvetec.svn.graph;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * The component that shows a revision graph.
 */
public interface RevisionGraphView {

  /**
   * @return The graph, an IRevisionGraph component.
   */
  JComponent getGraphComponent();

  /**
   * @return The panel painted when the graph is printed or saved as an image.
   */
  Component getGraphPanel();

  /**
   * @return The component dialogs are shown on.
   */
  Component getDialogParent();
}
