package ro.dalvetec.exml.editor;

import java.awt.Point;
import javax.swing.text.JTextComponent;

/**
 * The drop location.
 */
public class DropLocation {

  /**
   * Creates the drop location.
   */
  public DropLocation(JTextComponent selTC, Point point) {
  }
}
