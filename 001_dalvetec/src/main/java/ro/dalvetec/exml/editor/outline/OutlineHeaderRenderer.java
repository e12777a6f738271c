package ro.dalvetec.exml.editor.outline;

import javax.swing.JLabel;

/**
 * Renders the header of the outline: the node selected and more about it.
 */
public interface OutlineHeaderRenderer {
  /**
   * @return The label of the node.
   */
  JLabel getNodeLabel();

  /**
   * @return The label of the additional information.
   */
  JLabel getAdditionalInfoLabel();
}
