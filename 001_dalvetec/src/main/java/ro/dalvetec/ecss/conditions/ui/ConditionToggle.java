package ro.dalvetec.ecss.conditions.ui;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import ro.dalvetec.ui.application.PanelBorders;

/**
 * A toggle button with a custom label that may have an associated style.
 */
public class ConditionToggle extends JPanel {
  /** The custom label that may have an associated style. */
  private JLabel label;
  
  /**
   * Constructor.
   * @param button The toggle button.
   * @param style The style for the label. 
   */
  public ConditionToggle(final JToggleButton button, final ConditionStyle style) {
    setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    setOpaque(false);
    String text = button.getText();
    // The text moves to the separate label, so the button shows only its indicator and the label
    // can carry the style and decorations.
    button.setText("");
    add(button);

    label = new JLabel(text) {
      @Override
      public void paint(Graphics g) {
        super.paint(g);
        ConditionLabels.paintDecorations(this, g, style);
      }

      @Override
      public void setOpaque(boolean opaque) {
        // Once the label is opaque it stays opaque, so a background set by applyStyle is not
        // switched off by later calls.
        if (!isOpaque())
          super.setOpaque(opaque);
      }
    };
    
    label.setToolTipText(button.getToolTipText());
    label.setFont(button.getFont());
    ConditionLabels.applyStyle(label, style, true);

    label.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        // Clicking the label toggles the button like clicking the button itself; a disabled button
        // ignores it.
        if (SwingUtilities.isLeftMouseButton(e) && button.isEnabled())
          button.setSelected(!button.isSelected());
      }
    });

    label.setBorder(PanelBorders.createBorder(0, 2, 2, 2));
    
    add(label);
  }

  /**
   * @return The custom label that may have an associated style.
   */
  public JLabel getLabel() {
    return label;
  }
}
