package ro.dalvetec.exml.view.core;

/**
 * A node of a grid editor.
 */
public interface GridNode {

  /**
   * @return <code>true</code> when the node can be edited in place.
   */
  boolean isEditable();
}
