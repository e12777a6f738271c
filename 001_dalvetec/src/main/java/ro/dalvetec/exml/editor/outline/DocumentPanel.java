package ro.dalvetec.exml.editor.outline;

/**
 * A view of the resources of a data source, repainted when they change.
 */
public interface DocumentPanel {

  /**
   * Paints the view again.
   */
  void repaint();
}
