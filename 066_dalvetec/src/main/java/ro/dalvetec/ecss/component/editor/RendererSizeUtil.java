package ro.dalvetec.ecss.component.editor;

import java.awt.Container;
import java.awt.Dimension;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The renderer size util.
 */
public class RendererSizeUtil {
  /**
   * Gets the baseline.
   */
  public static int getBaseline(JCheckBox jCheckBox, int value, int value2) {
    return 0;
  }

  /**
   * Gets the preferred size.
   */
  public static Dimension getPreferredSize(JPanel jPanel, Container container) {
    return null;
  }
}
