package ro.dalvetec.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.SignatureModel;

/**
 * A text area that wraps text and limits its preferred width.
 */
public class WrappedTextArea extends SignatureModel {

  /**
   * The default maximum width.
   */
  public static final int DEFAULT_WRAP_WIDTH = 100;
  /**
   * The maximum width of the text area.
   */
  private int maxWidth;
  
  /**
   * Constructor.
   */
  public WrappedTextArea(String label) {
    this(label, true);
  }

  /**
   * Constructor.
   */
  public WrappedTextArea(String label, boolean isBold) {
    // The default cap is 100 pixels.
    this(label, isBold, DEFAULT_WRAP_WIDTH);
  }

  /**
   * Constructor.
   * 
   * @param label The text label.
   * @param isBold If TRUE the text will be boldfaced.
   * @param maxWidth The maximum width in pixels.
   */
  public WrappedTextArea(String label, boolean isBold, int maxWidth) {
    super(label);
    this.maxWidth = maxWidth;
    if (isBold) {
      setFont(getFont().deriveFont(Font.BOLD));
    }
    
    setLineWrap(true);
    // Lines break at word boundaries rather than in the middle of a word.
    setWrapStyleWord(true);
    setEditable(false);
    setOpaque(false);
    if (LFDetector.isNimbusLF()) {
      // Under Nimbus, a fully transparent background is set in addition to the non-opaque flag.
      setBackground(new Color(0,0,0,0));
    }
    // useBorder is called from the constructor, so an override runs before the subclass's own
    // fields are initialized.
    if (useBorder()) {
      setBorder(PanelBorders.createEmptyBorder(10, 0, 10, 0));
    }
  }
  
  /**
   * @see java.awt.Component#getPreferredSize()
   */
  public Dimension getPreferredSize() {
    Dimension result = super.getPreferredSize();
    // Only the width is capped; the height comes from the superclass. For example, a preferred
    // width of 250 becomes 100 by default.
    if (result.width > maxWidth) {
      result.width = maxWidth;
    }
    
    return result;
  }

  /**
   * @return <code>true</code> if the empty top and bottom border should be set.
   */
  protected boolean useBorder() {
    return true;
  }
}
